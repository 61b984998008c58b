/*
 * Sends a trip or reservation request to an endpoint chosen by params[1] under the v2 base URL,
 * while a progress dialog shows. The parameters are the same as for the reservation task:
 * credentials, path, a value for doGenericCall, and a numeric code. The result is kept only on
 * HTTP 200. onPostExecute routes the ReservationCallback to a CorsaCallback method by code: 1
 * starts a reservation, 2 deletes one and 3 starts a trip.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.ReservationCallback;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.CorsaCallback;

public class SendTripDataInfo extends AsyncTask<String,Integer,ReservationCallback> {

    private CorsaCallback listener;
    private String message;
    private ProgressDialog dialog;

    public SendTripDataInfo(CorsaCallback listener, Context context, String message){
        this.listener = listener;
        this.message = message;
        this.dialog = new ProgressDialog(context);
    }

    @Override
    protected ReservationCallback doInBackground(String... params){
        ReservationCallback callback = new ReservationCallback();
        try {
            String userCredentials = params[0].trim();
            String url = "https://api.carsharing.example:8023/v2/";

            // A missing or non-numeric params[3] throws before the request, and the callback is
            // returned unchanged.
            callback.setCode(Integer.parseInt(params[3]));
            // The base URL ends at "/v2/", so params[1] must carry the resource path, for example
            // "trips" or "reservations/42".
            url += params[1];
            Api exampleApi = new Api(Galvilix.authenticationParameters);
            String result;
            if(params.length >= 3)
                result = exampleApi.doGenericCall(url, userCredentials, params[2]);
            else
                result = exampleApi.doPost(url, userCredentials);


            int responseCode = exampleApi.getLastResponseCode();

            Log.e("APILOG", "AVVIA CORSA: " + result);
            Log.e("APILOG", "AVVIA CORSA: " + url);

            // Any other status leaves the callback without a result, and the listener still runs.
            if (responseCode == 200) {
                callback.setResult(result);
            }
        } catch (Exception e) {
            // nothing
        }

        return callback;
    }

    @Override
    protected void onPostExecute(ReservationCallback result) {
        super.onPostExecute(result);
        try {
            Log.e("DEVLOG","result.getCode(): " + result.getCode());
            switch (result.getCode()) {
                case 1:
                    listener.onStartReservation(result,dialog);
                    // Only code 1 dismisses the dialog in this task, and only after the listener
                    // returns; for codes 2 and 3 this task never closes it.
                    dialog.dismiss();
                    break;
                case 2:
                    listener.onDeleteReservation(result,dialog);
                    break;
                case 3:
                    listener.onStartTrip(result,dialog);
                    break;
                // Unknown codes leave the dialog showing.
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
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
