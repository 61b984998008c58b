/*
 * Fetches one car's detail record and builds a Car from its base fields plus telemetry and text
 * fields. On the UI thread it passes that car, or null, to CarDetailCallback.onTaskCompleted. The
 * first parameter is trimmed credentials. The second is appended directly to the cars endpoint
 * with no separator, so "/42" targets ".../v2/cars/42". The result is null when the status is not
 * 200, data is null, either coordinate is missing, or any parse or setter step throws.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Car;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.CarDetailCallback;

public class RetrieveCarDetailInfo extends AsyncTask<String, Integer, Car> {

    private CarDetailCallback listener;

    public RetrieveCarDetailInfo(CarDetailCallback ll) {
        super();
        listener = ll;
    }

    @Override
    protected Car doInBackground(String... params) {
        Log.e("PARDEX", "in RetrieveCarDetailInfo");
        // Stays null unless a 200 answer gives the car with its position.
        Car car = null;
        try {
            String userCredentials = params[0].trim();
            String url = "https://api.carshare.example:8023/v2/cars";
            // Fewer than two parameters returns null before any request is made.
            if (params.length <= 1)
                return null;
            else
                url += params[1];
            Log.e("PARDEX", "in url: "+url);
            Api exampleApi = new Api(Galvilix.authenticationParameters);
            String result = exampleApi.doGet(url, userCredentials);
            int responseCode = exampleApi.getLastResponseCode();
            // Any other status skips parsing and leaves car null.
            if (responseCode == 200) {
                JSONObject jsonResponse = new JSONObject(result);
                if (jsonResponse.isNull("data")) return null;
                JSONObject obj = jsonResponse.getJSONObject("data");
                String plate = obj.getString("plate");
                String model = obj.getString("model");
                String maker = obj.getString("manufactures");
                // Null or absent coordinates become empty strings, so the position check below
                // leaves car null instead of throwing.
                String latitude = obj.isNull("latitude") ? "" : obj.getString("latitude");
                String longitude = obj.isNull("longitude") ? "" : obj.getString("longitude");
                String int_cleanliness = obj.getString("int_cleanliness");
                String ext_cleanliness = obj.getString("ext_cleanliness");
                String status = obj.getString("status");
                int battery = obj.getInt("battery");
                int km = obj.getInt("km");
                boolean active = obj.getBoolean("active");
                boolean busy = obj.getBoolean("busy");
                boolean hidden = obj.getBoolean("hidden");
                boolean running = obj.getBoolean("running");
                boolean parking = obj.getBoolean("parking");
                // These integer fields are required: getInt throws when one is missing or
                // non-numeric. The outer catch then returns null, so one bad telemetry field drops
                // the car even when its position is valid.
                int rpm = obj.getInt("rpm");
                int speed = obj.getInt("speed");
                int obc_in_use = obj.getInt("obc_in_use");
                int obc_wl_size = obj.getInt("obc_wl_size");
                int soc = obj.getInt("soc");
                // The optional text fields default to an empty string when absent or JSON null, so
                // none of them reaches a setter as null.
                String label = obj.isNull("label") ? "" : obj.getString("label");
                String notes = obj.isNull("notes") ? "" : obj.getString("notes");
                String damages = obj.isNull("damages") ? "" : obj.getString("damages");
                String location = obj.isNull("location") ? "" : obj.getString("location");
                String firmware_version = obj.isNull("firmware_version") ? "" : obj.getString("firmware_version");
                String software_version = obj.isNull("software_version") ? "" : obj.getString("software_version");
                String mac = obj.isNull("mac") ? "" : obj.getString("mac");
                String imei = obj.isNull("imei") ? "" : obj.getString("imei");
                String last_contact = obj.isNull("last_contact") ? "" : obj.getString("last_contact");
                String last_location_time = obj.isNull("last_location_time") ? "" : obj.getString("last_location_time");
                String vin = obj.isNull("vin") ? "" : obj.getString("vin");
                String key_status = obj.isNull("key_status") ? "" : obj.getString("key_status");

                if (latitude.length() > 0 && longitude.length() > 0) {
                    // parseDouble throws on non-numeric coordinates, which the outer catch turns
                    // into null.
                    car = new Car(model, latitude + "_" + longitude, -1, battery, plate, maker, Double.parseDouble(latitude), Double.parseDouble(longitude));
                    // Any setter failure discards the partly filled car and returns null, never a
                    // partial object.
                    try {
                        car.setInt_cleanliness(int_cleanliness);
                        car.setExt_cleanliness(ext_cleanliness);
                        car.setKm(km);
                        car.setStatus(status);
                        car.setActive(active);
                        car.setHidden(hidden);
                        car.setBusy(busy);
                        car.setRunning(running);
                        car.setParking(parking);
                        // detailed
                        car.setLabel(label);
                        car.setNotes(notes);
                        car.setDamages(damages);
                        car.setLocation(location);
                        car.setFirmware_version(firmware_version);
                        car.setSoftware_version(software_version);
                        car.setMac(mac);
                        car.setImei(imei);
                        car.setLast_contact(last_contact);
                        car.setLast_location_time(last_location_time);
                        car.setVin(vin);
                        car.setKey_status(key_status);
                        car.setRpm(rpm);
                        car.setSpeed(speed);
                        car.setObc_in_use(obc_in_use);
                        car.setObc_wl_size(obc_wl_size);
                        car.setSoc(soc);
                    } catch (Exception e2) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return car;
    }

    @Override
    protected void onPostExecute(Car ll){
        super.onPostExecute(ll);
        // Called once per run, with null on every failure path.
        listener.onTaskCompleted(ll);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
