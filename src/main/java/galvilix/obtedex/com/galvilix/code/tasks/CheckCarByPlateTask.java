/*
 * Fetches the whole car list over HTTPS in the background and keeps only cars that have both
 * coordinates. Back on the UI thread, it picks the first car whose plate equals the constructor's
 * plate, ignoring case, and passes that car or null to the AllCarCallback. The first execute
 * parameter must be the user credentials, which are trimmed and sent with the GET.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Car;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.AllCarCallback;

public class CheckCarByPlateTask extends AsyncTask<String, Integer, ArrayList<Car>> {

    private AllCarCallback listener;
    private String plate;

    public CheckCarByPlateTask(AllCarCallback ac, String plate) {
        super();
        this.listener = ac;
        this.plate=plate;
    }

    @Override
    protected ArrayList<Car> doInBackground(String... params) {
        // Starts empty, so a non-200 answer or an empty data array gives an empty list, and
        // onPostExecute then reports null.
        ArrayList<Car> ll = new ArrayList<>();
        try {
            // With no execute parameters this throws ArrayIndexOutOfBoundsException, which the
            // catch below turns into a null result.
            String userCredentials = params[0].trim();
            String url = "https://api.carshare.example:8023/v2/cars";
            Log.e("TOLVEN", "RETRIEVE ALL CARS");
            Api exampleApi = new Api(Galvilix.authenticationParameters);
            String result = exampleApi.doGet(url, userCredentials);
            Log.e("PARDEX", "RETRIEVE ALL CARS result: "+result );
            int responseCode = exampleApi.getLastResponseCode();
            if (responseCode == 200) {
                JSONObject jsonResponse = new JSONObject(result);
                // A JSON null or absent data field ends the task with null, skipping the list.
                if(jsonResponse.isNull("data")) return null;
                JSONArray joCars = jsonResponse.getJSONArray("data");
                for (int i = 0; i < joCars.length(); i++) {
                    JSONObject obj = joCars.getJSONObject(i);
                    String plate = obj.getString("plate");
                    String model = obj.getString("model");
                    String maker = obj.getString("manufactures");
                    // Null or absent coordinates become empty strings, so the check below skips
                    // that car. The other fields are read with getString, getInt and getBoolean,
                    // which throw when a field is missing, and one such throw discards the whole
                    // list through the catch.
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
                    if (latitude.length() > 0 && longitude.length() > 0) {
                        // The second argument joins the coordinates, for example "45.1" and "9.2"
                        // give "45.1_9.2". parseDouble throws on non-numeric text, which also
                        // discards every car.
                        Car car = new Car(model, latitude + "_" + longitude, -1, battery, plate, maker, Double.parseDouble(latitude), Double.parseDouble(longitude));
                        car.setInt_cleanliness(int_cleanliness);
                        car.setExt_cleanliness(ext_cleanliness);
                        car.setKm(km);
                        car.setStatus(status);
                        car.setActive(active);
                        car.setHidden(hidden);
                        car.setBusy(busy);
                        car.setRunning(running);
                        car.setParking(parking);
                        ll.add(car);
                    }
                }
            }
        }catch (Exception e){
            Log.e("TOLVEN","ERRORERetrieve: "+e.getMessage());
            // Any failure makes the result null rather than a partial list.
            ll=null;
        }
        return ll;

    }

    @Override
    protected void onPostExecute(ArrayList<Car> ll){
        super.onPostExecute(ll);
        // c stays null when the list is null or empty or no plate matches; break keeps the first
        // match.
        Car c=null;
        if (ll != null)
            for (Car car:ll)
                if(car.getTarga().equalsIgnoreCase(plate))
                {
                    c=car;
                    break;
                }
        // Called exactly once per run, with null on every failure path.
        listener.OnAllCarCompleted(c);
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
