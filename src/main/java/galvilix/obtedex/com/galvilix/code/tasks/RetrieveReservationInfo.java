/*
 * Loads the user's reservations on a background thread, filtered by params[1] into active ("1") or
 * past ("2") ones. Each JSON entry becomes a Prenotazione, and the list is returned with the
 * filter code in a MyCallback holder. onPostExecute sends the list to one of two
 * ReservationInfoCallback methods depending on that code. Both the code and the list live in the
 * task's own myc field, written in doInBackground and read back in onPostExecute.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Prenotazione;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.ReservationInfoCallback;

public class RetrieveReservationInfo extends AsyncTask <String, Integer, RetrieveReservationInfo.MyCallback> {

    private ReservationInfoCallback listener;
    /**
     * Shared by doInBackground and onPostExecute. onPostExecute reads this field instead of its
     * parameter, so a null return from doInBackground still delivers myc's current list.
     */
    private MyCallback myc=new MyCallback();

    public RetrieveReservationInfo(ReservationInfoCallback listener){
        this.listener=listener;
    }


    /**
     * params[0] holds the credentials and params[1] the filter. Any other filter value leaves code
     * 0 and the URL unfiltered, and onPostExecute then calls neither listener method.
     */
    @Override
    protected MyCallback doInBackground(String... params) {
        Log.e("APPDEBUG","in doInBackground di RetrieveReservationInfo");
        ArrayList<Prenotazione> ll = new ArrayList<Prenotazione>();

        try	{
            //remove white spaces before and after real string
            String userCredentials = params[0].trim();

            String url = "https://api.carshare.example:8023/v2/reservations";

            // "1" requests the active reservations, "2" the past ones
            if(params[1].equalsIgnoreCase("1")){
                url+="?active=true";
                myc.setCode(1);
            }

            if(params[1].equalsIgnoreCase("2")){
                url+="?active=false";
                myc.setCode(2);
            }

            Log.e("APPTRACE","ACTIVE RESERVATION query: "+url);

            Api exampleApi = new Api(Galvilix.authenticationParameters);
            //Parse call response into json string
            String result = exampleApi.doGet(url, userCredentials);
            Log.e("APPTRACE","ACTIVE RESERVATION: "+result);
            //returns last response code for rest api call
            int responseCode = exampleApi.getLastResponseCode();
            // A status other than 200 passes the empty list on.
            if (responseCode == 200) {
                // parse json
                JSONObject jsonResponse = new JSONObject(result);
                if (jsonResponse.isNull("data") == false) {
                    //The json response contains a single object so it is possible to retrieve an array of json objects using json.getJSONArray(arrayName)
                    JSONArray joReservation = jsonResponse.getJSONArray("data");
                    //loop over array(Indexes starting from 0)

                    for (int i = 0; i < joReservation.length(); i++) {
                        //retrieve reservation json object
                        JSONObject obj = joReservation.getJSONObject(i);
                        Prenotazione prenotazione=new Prenotazione();
                        prenotazione.setId(obj.getInt("id"));
                        // 1800 is added to reservation_timestamp before formatting, e.g. 1000
                        // becomes 2800. timestamp_start is stored both formatted and raw.
                        prenotazione.setDate(Util.getDate(obj.getLong("reservation_timestamp")+1800));
                        prenotazione.setTo(Util.getDate(obj.getLong("timestamp_start")));
                        prenotazione.setStartTimeStamp(obj.getLong("timestamp_start"));
                        prenotazione.setActive(obj.getBoolean("is_active"));
                        prenotazione.setTarga(obj.getString("car_plate"));
                        prenotazione.setLength(obj.getInt("length"));
                        // "time" is read from the top-level response, so every reservation gets
                        // the same current timestamp.
                        if(jsonResponse.isNull("time")==false){
                            prenotazione.setAttualeTimeStamp(jsonResponse.getLong("time"));
                        }
                        ll.add(prenotazione);
                    }
                } else {
                    // setList is skipped, but onPostExecute still uses myc, which keeps its
                    // initial empty list and the code already set.
                    return null;
                }
            }


        }catch(Exception e){
            Log.e("APPTRACE","ACTIVE ERROR: "+e.getMessage());
            // Clears rather than nulls, so the listener gets an empty list; entries parsed before
            // the failure are dropped.
            ll.clear();
        }
        myc.setList(ll);
        return myc;
    }

    @Override
    protected void onPostExecute(MyCallback result) {
        super.onPostExecute(result);

        try{
            // Code 0 matches no case, so no listener method runs.
            switch(myc.getCode()){
                case 1:
                    listener.onReservationInfoCallback(myc.getList());
                    break;
                case 2:
                    listener.onReservationStoricoCallback(myc.getList());
                    break;
            }
        }catch(Exception ex){
            // Exceptions thrown by the listener are caught and logged here instead of reaching the
            // UI thread.
            ex.printStackTrace();
            Log.e("APPTRACE","ERRORE: "+ex.getMessage()+" result: "+myc+" listener: "+listener);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e("APPDEBUG","RetrieveReservationInfo onCancelled");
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
     * Inner holder for the result list and the filter code. The code defaults to 0 until
     * doInBackground sets 1 or 2.
     */
    class MyCallback{
        private ArrayList<Prenotazione> list=new ArrayList<Prenotazione>();
        private int code;

        @Override
        public String toString() {
            return "MyCallback{" +
                    "list=" + list +
                    ", code=" + code +
                    '}';
        }

        public MyCallback(){}

        public ArrayList<Prenotazione> getList() {
            return list;
        }

        public void setList(ArrayList<Prenotazione> list) {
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
