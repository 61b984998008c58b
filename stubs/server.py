#!/usr/bin/env python3
# Stand-in for the outside servers the app talks to (the car-sharing /v2 API, the
# forgot-password page and the Google geocoding / distance-matrix services).
# Used only for tests and local runs. Standard library only.
# Usage: python3 server.py [data.json]   (TLS cert/key are read from run/cert.pem, run/key.pem)
# Ports on 127.0.0.1: 8023 HTTPS (API), 80 HTTP (geocoder only), 443 HTTPS (forgot-password, distance matrix).
import base64, json, math, os, re, ssl, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_FILE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, "data.json"))
RUN_DIR = os.path.join(HERE, "run")

CAR_FIELDS = ("plate", "model", "manufactures", "latitude", "longitude", "int_cleanliness",
              "ext_cleanliness", "status", "battery", "km", "active", "busy", "hidden", "running", "parking")
CAR_DETAIL_FIELDS = CAR_FIELDS + (
    "rpm", "speed", "obc_in_use", "obc_wl_size", "soc", "label", "notes", "damages", "location",
    "firmware_version", "software_version", "mac", "imei", "last_contact", "last_location_time", "vin", "key_status")
POI_FIELDS = ("id", "type", "code", "name", "brand", "address", "town", "zip_code", "province", "lat", "lon", "update")
USER_FIELDS = ("name", "surname", "address", "country", "discount_rate", "email", "gender", "mobile", "phone",
               "pin", "province", "town", "zip_code")
RESERVATION_FIELDS = ("id", "reservation_timestamp", "timestamp_start", "is_active", "car_plate", "length")
TRIP_FIELDS = ("id", "car_plate", "timestamp_start", "km_start", "lat_start", "lon_start",
               "timestamp_end", "km_end", "lat_end", "lon_end", "park_seconds")
WALKING_METRES_PER_SECOND = 5000 / 3600

lock = threading.RLock()
state = {}


def load():
    """(Re)loads the data file into memory; next ids continue after the highest id in the data."""
    with open(DATA_FILE, encoding="utf-8") as f:
        data = json.load(f)
    for key in ("users", "cars", "pois", "reservations", "trips", "addresses"):
        data.setdefault(key, [])
    data["next_reservation_id"] = max((r["id"] for r in data["reservations"]), default=0) + 1
    data["next_trip_id"] = max((t["id"] for t in data["trips"]), default=0) + 1
    with lock:
        state.clear()
        state.update(data)


def now():
    return int(time.time())


def pick(obj, fields):
    return {k: obj.get(k) for k in fields}


def same(a, b):
    return a is not None and b is not None and a.lower() == b.lower()


def find_car(plate):
    return next((c for c in state["cars"] if same(c["plate"], plate)), None)


def answer(status, reason, **extra):
    """A refusal or confirmation carried in the body of an HTTP 200 answer."""
    return 200, dict(status=status, reason=reason, **extra)


def coord(value):
    return None if value is None else str(value)


def active_reservations(user):
    return [r for r in state["reservations"] if same(r["user"], user["email"]) and r["is_active"]]


def active_trips(user):
    return [t for t in state["trips"] if same(t["user"], user["email"]) and t["timestamp_end"] is None]


def listing(items, fields, active, flag):
    """The user's items, newest first, filtered by ?active=true|false (all without the parameter), plus the server time."""
    items = sorted(items, key=lambda i: i["timestamp_start"], reverse=True)
    if active in ("true", "false"):
        items = [i for i in items if flag(i) == (active == "true")]
    return 200, {"data": [pick(i, fields) for i in items], "time": now()}


def haversine(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def parse_point(text):
    lat, lon = (float(x) for x in text.split(","))  # ValueError on anything but "lat,lon"
    if not (-90 <= lat <= 90 and -180 <= lon <= 180):
        raise ValueError(text)
    return lat, lon


def nearest_address(lat, lon):
    return min(state["addresses"], key=lambda a: haversine(lat, lon, float(a["lat"]), float(a["lon"])), default=None)


# ---- handlers: f(user, query, *path_groups) -> (http_code, json_object) ----

def reset(user, q):
    load()
    return 200, {"status": 200}


def list_cars(user, q):
    return 200, {"data": [pick(c, CAR_FIELDS) for c in state["cars"] if not c["busy"] and not c["hidden"]]}


def car_detail(user, q, plate):
    car = find_car(plate)
    return 200, {"data": pick(car, CAR_DETAIL_FIELDS) if car else None}


def list_pois(user, q):
    return 200, {"data": [pick(p, POI_FIELDS) for p in state["pois"]]}


def get_user(user, q):
    return 200, {"data": pick(user, USER_FIELDS)}


def list_reservations(user, q):
    mine = [r for r in state["reservations"] if same(r["user"], user["email"])]
    return listing(mine, RESERVATION_FIELDS, q.get("active"), lambda r: r["is_active"])


def reserve(user, q):
    if active_reservations(user):
        return answer(409, "Hai già una prenotazione attiva", data=None)
    if active_trips(user):
        return answer(409, "Hai già una corsa attiva", data=None)
    car = find_car(q.get("plate"))
    if car is None:
        return answer(404, "Auto non trovata", data=None)
    if car["busy"] or car["hidden"]:
        return answer(409, "Auto non disponibile", data=None)
    rid, t = state["next_reservation_id"], now()
    state["next_reservation_id"] += 1
    state["reservations"].append({"id": rid, "user": user["email"], "car_plate": car["plate"],
                                  "reservation_timestamp": t, "timestamp_start": t, "is_active": True, "length": 30})
    car["busy"] = True
    return answer(200, "Prenotazione effettuata", data={"reservation_id": rid})


def cancel_reservation(user, q, rid):
    res = next((r for r in active_reservations(user) if str(r["id"]) == rid), None)
    if res is None:
        return answer(404, "Prenotazione non trovata")
    res["is_active"] = False
    car = find_car(res["car_plate"])
    if car:
        car["busy"] = False
    return answer(200, "Prenotazione cancellata")


def car_action(user, q, plate):
    action, car = q.get("action"), find_car(plate)
    if action == "open":
        res = next((r for r in active_reservations(user) if same(r["car_plate"], plate)), None)
        if res is None or car is None:
            return answer(403, "Nessuna prenotazione attiva per questa auto")
        res["is_active"] = False
        state["trips"].append({"id": state["next_trip_id"], "user": user["email"], "car_plate": car["plate"],
                               "timestamp_start": now(), "km_start": car["km"],
                               "lat_start": coord(car["latitude"]), "lon_start": coord(car["longitude"]),
                               "timestamp_end": None, "km_end": None, "lat_end": None, "lon_end": None,
                               "park_seconds": None})
        state["next_trip_id"] += 1
        car.update(busy=True, running=True, parking=False)
        return answer(200, "Corsa avviata")
    if action == "unpark":
        if car is None or not any(same(t["car_plate"], plate) for t in active_trips(user)):
            return answer(403, "Auto non associata a una tua corsa attiva")
        if not car["parking"]:
            return answer(409, "L'auto non è in sosta")
        car.update(parking=False, running=True)
        return answer(200, "Corsa ripresa")
    return answer(400, "Azione non valida")


def list_trips(user, q):
    mine = [t for t in state["trips"] if same(t["user"], user["email"])]
    return listing(mine, TRIP_FIELDS, q.get("active"), lambda t: t["timestamp_end"] is None)


def current_trips(user, q):
    return listing(active_trips(user), TRIP_FIELDS, None, None)


def forgot_password(user, q):
    email = q.get("email", "")
    if not any(same(u["email"], email) for u in state["users"]):
        return 404, "Email non registrata"
    return 200, "Abbiamo inviato a %s le istruzioni per reimpostare la password" % email


def geocode(user, q):
    try:
        lat, lon = parse_point(q.get("latlng", ""))
    except ValueError:
        return 200, {"status": "INVALID_REQUEST", "results": []}
    best = nearest_address(lat, lon)
    if best is None:
        return 200, {"status": "ZERO_RESULTS", "results": []}
    return 200, {"status": "OK", "results": [{"formatted_address": best["formatted_address"]}]}


def distance_matrix(user, q):
    try:
        origins = [parse_point(p) for p in q.get("origins", "").split("|")]
        destinations = [parse_point(p) for p in q.get("destinations", "").split("|")]
    except ValueError:
        return 200, {"status": "INVALID_REQUEST", "rows": []}

    def element(o, d):
        metres = round(haversine(*o, *d))
        seconds = round(metres / WALKING_METRES_PER_SECOND)
        text = "%d m" % metres if metres < 1000 else "%.1f km" % (metres / 1000)
        return {"status": "OK", "distance": {"value": metres, "text": text},
                "duration": {"value": seconds, "text": "%d min" % max(1, round(seconds / 60))}}

    return 200, {"status": "OK", "rows": [{"elements": [element(o, d) for d in destinations]} for o in origins]}


# (method, path regex, needs auth, handler)
ROUTES = [(m, re.compile(p + "/?$"), auth, f) for m, p, auth, f in [
    ("POST", r"/__reset", False, reset),
    ("GET", r"/v2/cars", False, list_cars),
    ("GET", r"/v2/cars/([^/]+)", False, car_detail),
    ("GET", r"/v2/pois", False, list_pois),
    ("GET", r"/v2/user", True, get_user),
    ("GET", r"/v2/reservations", True, list_reservations),
    ("POST", r"/v2/reservations", True, reserve),
    ("DELETE", r"/v2/reservations/([^/]+)", True, cancel_reservation),
    ("PUT", r"/v2/cars/([^/]+)", True, car_action),
    ("GET", r"/v2/trips", True, list_trips),
    ("GET", r"/v2/trips/current", True, current_trips),
    ("POST", r"/forgot-password", False, forgot_password),
    ("GET", r"/maps/api/geocode/json", False, geocode),
    ("GET", r"/maps/api/distancematrix/json", False, distance_matrix),
]]


def authenticate(header):
    """HTTP Basic "email:md5hex" -> the matching user, or None."""
    try:
        scheme, token = (header or "").split(None, 1)
        email, password = base64.b64decode(token).decode("utf-8").split(":", 1)
    except ValueError:
        return None
    if scheme.lower() != "basic":
        return None
    return next((u for u in state["users"] if same(u["email"], email) and same(u["password"], password)), None)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    timeout = 60

    def do_GET(self): self.dispatch("GET")
    def do_POST(self): self.dispatch("POST")
    def do_PUT(self): self.dispatch("PUT")
    def do_DELETE(self): self.dispatch("DELETE")

    def dispatch(self, method):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if (self.headers.get("Content-Type") or "").startswith("application/x-www-form-urlencoded"):
            for k, v in parse_qs(body, keep_blank_values=True).items():
                query.setdefault(k, v[0])
        try:
            code, obj = self.route(method, url.path, query)
        except Exception as e:  # a bug in the stand-in must not kill the connection silently
            self.log_error("error: %r", e)
            code, obj = 500, {"status": 500, "reason": "Errore interno: %s" % e}
        text = isinstance(obj, str)  # the forgot-password page answers in plain text
        payload = (obj if text else json.dumps(obj)).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "text/plain; charset=utf-8" if text else "application/json")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def route(self, method, path, query):
        if not self.server.tls and not path.startswith("/maps/"):  # plain HTTP serves the maps alone
            return 403, {"status": 403, "reason": "HTTPS richiesto"}
        with lock:
            for m, pattern, needs_auth, handler in ROUTES:
                match = pattern.match(path)
                if m == method and match:
                    user = authenticate(self.headers.get("Authorization")) if needs_auth else None
                    if needs_auth and user is None:
                        return 401, {"status": 401, "reason": "Credenziali non valide"}
                    return handler(user, query, *match.groups())
        return 404, {"status": 404, "reason": "Risorsa non trovata: %s %s" % (method, path)}


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, port, tls=None):
        self.tls = tls
        super().__init__(("127.0.0.1", port), Handler)

    def get_request(self):
        sock, addr = super().get_request()
        if self.tls:  # the TLS handshake then runs in the request thread, on first read
            sock = self.tls.wrap_socket(sock, server_side=True, do_handshake_on_connect=False)
        return sock, addr

    def handle_error(self, request, client_address):
        print("connection error from %s: %r" % (client_address, sys.exc_info()[1]), file=sys.stderr)


def main():
    load()
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(os.path.join(RUN_DIR, "cert.pem"), os.path.join(RUN_DIR, "key.pem"))
    servers = [Server(8023, tls), Server(80), Server(443, tls)]
    for s in servers[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    print("stand-in serving %s on 127.0.0.1:8023 (https), :80 (http), :443 (https)" % DATA_FILE, file=sys.stderr)
    servers[0].serve_forever()


if __name__ == "__main__":
    main()
