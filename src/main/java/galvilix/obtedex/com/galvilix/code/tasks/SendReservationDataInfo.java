/*
 * Sends a reservation request to the reservations endpoint while a progress dialog shows, and
 * reports the outcome to a CorsaCallback as a ReservationCallback. params[0] holds the
 * credentials, params[1] a suffix for the URL, params[2] a value passed to doGenericCall, and
 * params[3] a code. The code chooses the listener method: 1 starts a reservation and 2 deletes
 * one. The response body is stored only on HTTP 200.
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

public class SendReservationDataInfo extends AsyncTask<String,Integer,ReservationCallback>{

    private CorsaCallback listener;
    private String message;
    private ProgressDialog dialog;

    public SendReservationDataInfo(CorsaCallback listener, Context context, String message){
        this.listener = listener;
        this.message = message;
        this.dialog = new ProgressDialog(context);
    }

    @Override
    protected ReservationCallback doInBackground(String... params){

        ReservationCallback callback = new ReservationCallback();

        try {
            String userCredentials = params[0].trim();
            String url = "https://api.carsharing.example:8023/v2/reservations";

            // The code is parsed before any request is made; a missing or non-numeric params[3]
            // throws, and the catch returns the callback without a request.
            callback.setCode(Integer.parseInt(params[3]));
            // The suffix is appended as given; for example, "/42" gives ".../reservations/42".
            url += params[1];
            Api exampleApi = new Api(Galvilix.authenticationParameters);
            String result;
            if(params.length >= 3)
                result = exampleApi.doGenericCall(url, userCredentials, params[2]);
            else
                result = exampleApi.doPost(url, userCredentials);


            int responseCode = exampleApi.getLastResponseCode();

            Log.e("APILOG", "POST URL: " + url);
            Log.e("ApiLog", "POST DETAIL: " + result);

            // On a non-200 status, or on any exception, no result is set on the callback.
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
            // Codes other than 1 or 2 call no listener, so the dialog shown in onPreExecute stays
            // up.
            switch (result.getCode()) {
                case 1:
                    listener.onStartReservation(result,dialog);
                    break;
                case 2:
                    listener.onDeleteReservation(result,dialog);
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
        dialog.setMessage(message);
        // The dialog is not dismissed in this class; it is passed to the listener instead.
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
