/*
 * Performs one call to a path under the v2 base URL and returns the raw response body, with no
 * dialog. params[0] holds the credentials, params[1] the path, and an optional params[2] that,
 * when present, sends the request through doGenericCall instead of doPost. onPostExecute passes
 * the body, or null, to TripCallback along with the isRefresh flag given to the constructor, which
 * this class does not change.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.TripCallback;

public class TripRetrieveData extends AsyncTask<String,Integer,String>{

    private TripCallback listener;
    private boolean isRefresh;

    public TripRetrieveData(TripCallback listener, boolean isRefresh ){
        this.listener = listener;
        this.isRefresh = isRefresh;
    }

    @Override
    protected String doInBackground(String... params){

        // ret stays null on a non-200 status or any exception, so the listener cannot tell these
        // cases apart.
        String ret = null;
        try {
            String userCredentials = params[0].trim();
            String url = "https://api.carsharing.example:8023/v2/";
            url += params[1];

            Log.e("APILOG", "POST URL: " + url);

            Api exampleApi = new Api(Galvilix.authenticationParameters);
            String result;
            // With only two params, the request is sent through doPost.
            if(params.length >= 3)
                result = exampleApi.doGenericCall(url, userCredentials, params[2]);
            else
                result = exampleApi.doPost(url, userCredentials);


            int responseCode = exampleApi.getLastResponseCode();
            Log.e("ApiLog", "POST DETAIL: " + result);

            if (responseCode == 200)
                ret = result;
        } catch (Exception e) {
            // nothing
        }

        return ret;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // isRefresh is passed back unchanged so the listener can tell a refresh from a first load.
        listener.onTripLoadDataCompleted(result, isRefresh);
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
