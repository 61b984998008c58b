/*
 * Sends a request to a path under the v2 API base and returns the response body on status 200,
 * otherwise null. The first parameter is trimmed credentials and the second is appended to the
 * base. With a third parameter, doGenericCall receives it, otherwise a POST is made. onPostExecute
 * does nothing with the result.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.http.Api;

public class GenericCallDataRetrieve extends AsyncTask<String, Integer, String> {

    @Override
    protected String doInBackground(String... params) {
        String out=null;
        try {
            String userCredentials = params[0].trim();
            String url = "https://api.carshare.example:8023/v2/";
            // Fewer than two parameters returns null before any request; ("cred", "cars") targets
            // ".../v2/cars".
            if(params.length<=1)
                return null;
            else
                url+=params[1];
            Api exampleApi = new Api(Galvilix.authenticationParameters);
            String result;
            if(params.length>=3)
                result = exampleApi.doGenericCall(url, userCredentials,params[2]);
            else
                result = exampleApi.doPost(url,userCredentials);
            int responseCode = exampleApi.getLastResponseCode();
            Log.e("TOLVEN","POST URL: "+url);
            Log.e("Tolven","POST DETAIL: "+result);
            // Non-200 answers and exceptions both leave out null.
            if(responseCode==200)
                out=result;

        }catch (Exception E){Log.e("Tolven","POST FAILED", E);}
        return out;
    }

    @Override
    protected void onPostExecute(String st){
        super.onPostExecute(st);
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
