#!/usr/bin/env bash
# Starts stubs/server.py, the stand-in for the outside servers, used only for tests and local runs.
# Usage: bash stubs/start.sh [data.json]   (works from any directory)
# Makes a fresh self-signed certificate and a Java truststore in stubs/run/ (never committed),
# stops a server started earlier, starts a new one and waits until all three ports answer.
set -euo pipefail
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$DIR/run"
DATA="${1:-$DIR/data.json}"
[ -f "$DATA" ] || { echo "no data file: $DATA" >&2; exit 1; }
DATA="$(cd "$(dirname "$DATA")" && pwd)/$(basename "$DATA")"
mkdir -p "$RUN"

# Stop the server started last time (only if that pid really is our server.py).
if [ -f "$RUN/server.pid" ]; then
  pid="$(cat "$RUN/server.pid")"
  if [ -n "$pid" ] && grep -qa "server.py" "/proc/$pid/cmdline" 2>/dev/null; then
    kill "$pid" 2>/dev/null || true
    for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -9 "$pid" 2>/dev/null || true
  fi
  rm -f "$RUN/server.pid"
fi

# Fresh self-signed certificate for all stubbed host names, and a PKCS12 truststore holding it.
rm -f "$RUN/cert.pem" "$RUN/key.pem" "$RUN/truststore.p12"
openssl req -x509 -newkey rsa:2048 -nodes -days 30 -sha256 \
  -keyout "$RUN/key.pem" -out "$RUN/cert.pem" -subj "/CN=api.carshare.example" \
  -addext "subjectAltName=DNS:api.carshare.example,DNS:api.carsharing.example,DNS:api.service.example,DNS:www.carshare.example,DNS:maps.googleapis.com" \
  >"$RUN/cert.log" 2>&1 || { cat "$RUN/cert.log" >&2; exit 1; }
keytool -importcert -noprompt -storetype PKCS12 -storepass changeit -alias stubs \
  -file "$RUN/cert.pem" -keystore "$RUN/truststore.p12" >>"$RUN/cert.log" 2>&1 || { cat "$RUN/cert.log" >&2; exit 1; }

nohup python3 -u "$DIR/server.py" "$DATA" >"$RUN/server.log" 2>&1 </dev/null &
pid=$!
echo "$pid" >"$RUN/server.pid"

up() {
  local c=(curl -sf -o /dev/null --max-time 2 --cacert "$RUN/cert.pem")
  "${c[@]}" --resolve api.carshare.example:8023:127.0.0.1 "https://api.carshare.example:8023/v2/cars" &&
  "${c[@]}" --resolve www.carshare.example:80:127.0.0.1 "http://www.carshare.example/maps/api/geocode/json?latlng=0,0" &&
  "${c[@]}" --resolve maps.googleapis.com:443:127.0.0.1 \
    "https://maps.googleapis.com/maps/api/distancematrix/json?origins=0,0&destinations=0,0&mode=walking"
}
for _ in $(seq 40); do
  if up; then
    echo "stub server running (pid $pid, data $DATA, log $RUN/server.log)"
    exit 0
  fi
  kill -0 "$pid" 2>/dev/null || break
  sleep 0.5
done
echo "stub server did not come up; log follows:" >&2
cat "$RUN/server.log" >&2
exit 1
