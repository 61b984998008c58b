/*
 * Fetches the user's trips on a background thread, turns each JSON entry into a Corsa, and hands
 * the list to a TripInfoCallback on the UI thread. doInBackground reads the credentials from
 * params[0] and a mode from params[1]. The mode picks the query string and is stored as the code
 * of a MyCallback, and onPostExecute uses that code to choose one of two listener methods. Any
 * mode other than "1" or "2" still sends the request, but without a query, and leaves the code at
 * 0, so no listener method is called.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Corsa;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.TripInfoCallback;

public class RetrieveTripInfo extends AsyncTask<String, Integer, RetrieveTripInfo.MyCallback> {

    private TripInfoCallback listener;

    public RetrieveTripInfo(TripInfoCallback listener) {
        this.listener = listener;
    }

    @Override
    protected MyCallback doInBackground(String... params) {
        Log.e("DEVLOG", "in doInBackground di RetrieveTripInfo");
        // The code and list carried in this holder are the only output of the background work; the
        // list is set just before the final return.
        MyCallback myc = new MyCallback();
        ArrayList<Corsa> ll = new ArrayList<Corsa>();

        try {
            String userCredentials = params[0].trim();
            String url = "https://api.carsharing.example:8023/v2/trips";

            // called for an active trip which is not ended yet
            if (params[1].equalsIgnoreCase("1")) {
                url = url + "?active=true";
                myc.setCode(1);
            }
            // This is a separate check, not an else branch; for example, params {"cred", "2"}
            // gives ".../trips?active=false" and code 2, which later routes to
            // onTripStoricoCallback.
            if (params[1].equalsIgnoreCase("2")) {
                url = url + "?active=false";
                myc.setCode(2);
            }

            Log.e("DEVLOG", "url: " + url);
            Api exampleApi = new Api(Galvilix.authenticationParameters);
            Log.e("DEVLOG", "dopo exampleApi");

            String result = exampleApi.doGet(url, userCredentials);

            Log.e("APILOG", "ACTIVE RESERVATION: " + result);
            int responseCode = exampleApi.getLastResponseCode();
            Log.e("DEVLOG", "responseCode: " + responseCode);

            // A non-200 status skips parsing, so the listener gets an empty list with the code
            // already set.
            if (responseCode == 200) {
                Log.e("DEVLOG", "blocco1");
                JSONObject jsonResponse = new JSONObject(result);

                Log.e("DEVLOG", "blocco2");
                // isNull is true whether "data" is missing or JSON null; returning here skips
                // setList, which is how the list ends up null.
                if (jsonResponse.isNull("data")) {
                    Log.e("DEVLOG", "blocco3");
                    // The listener of the code gets null for this response.
                    return myc;
                }
                JSONArray joTrips = jsonResponse.getJSONArray("data");

                for (int i = 0; i < joTrips.length(); i++) {
                    JSONObject jo = joTrips.getJSONObject(i);
                    Corsa corsa = new Corsa();
                    // Start fields are required: a missing or mistyped one throws and ends the
                    // whole parse in the catch below.
                    corsa.setId(jo.getInt("id"));
                    corsa.setTarga(jo.getString("car_plate"));
                    corsa.setDataInizioCorsa(Util.getDate(jo.getLong("timestamp_start")));
                    corsa.setKmStart(jo.getInt("km_start"));
                    corsa.setLatStart(jo.getString("lat_start"));
                    corsa.setLonStart(jo.getString("lon_start"));

                    // End fields are optional because a trip still in progress has none; they are
                    // set only when present and non-null.
                    if (!jo.isNull("timestamp_end")) corsa.setDataFineCorsa(Util.getDate(jo.getLong("timestamp_end")));
                    if (!jo.isNull("km_end")) corsa.setKmEnd(jo.getInt("km_end"));
                    if (!jo.isNull("lat_end")) corsa.setLatEnd(jo.getString("lat_end"));
                    if (!jo.isNull("lon_end")) corsa.setLonEnd(jo.getString("lon_end"));
                    if (!jo.isNull("park_seconds")) corsa.setParkSeconds(jo.getInt("park_seconds"));

                    // The server "time" comes from the top-level response, not the trip entry, so
                    // every Corsa in one response gets the same value.
                    if (!jsonResponse.isNull("time")) corsa.setDataAttualeTimeStamp(jsonResponse.getLong("time"));

                    ll.add(corsa);
                }
            }
        } catch (Exception e1) {
            Log.e("APILOG", "ACTIVE ERROR: " + e1.getMessage());
            // A failure partway through the loop drops the trips already parsed, so the listener
            // never gets a partial list.
            ll.clear();
        }

        myc.setList(ll);
        return myc;
    }

    @Override
    protected void onPostExecute(MyCallback result) {
        super.onPostExecute(result);
        try {
            // getList() is null when "data" was null, and empty when the request failed or
            // returned nothing.
            switch (result.getCode()) {
                case 1:
                    listener.onTripInfoCallback(result.getList());
                    break;
                case 2:
                    listener.onTripStoricoCallback(result.getList());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // it does nothing.
        }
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

    /**
     * Carries the parsed list and the mode code from doInBackground to onPostExecute; code stays 0
     * unless setCode is called.
     */
    class MyCallback {

        private ArrayList<Corsa> list;
        private int code;

        public MyCallback() {

        }

        public ArrayList<Corsa> getList() {
            return list;
        }

        public void setList(ArrayList<Corsa> list) {
            this.list = list;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
