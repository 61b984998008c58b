/*
 * Posts a forgot-password request for the email given as the first execute parameter and hands the
 * response body to the PasswordResetCallBack on the UI thread. The callback receives null when the
 * status is not 200 or any step throws.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URLEncoder;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.PasswordResetCallBack;

public class ForgetPasswordTask extends AsyncTask<String, Integer, String> {

    private PasswordResetCallBack listener;
    public ForgetPasswordTask(PasswordResetCallBack ac) {
        super();
        this.listener = ac;
    }

    @Override
    protected String doInBackground(String... s){
        String out=null;
        try {
            String url = "https://www.carshare.example/forgot-password?email="+URLEncoder.encode(String.valueOf(s[0]), "UTF-8");
            Api exampleApi = new Api(Galvilix.authenticationParameters);
            String result = exampleApi.doPost(url);
            int responseCode = exampleApi.getLastResponseCode();
            Log.e("Tolven","POST PASSWORD: "+result);
            if(responseCode==200)
                out=result;
        }catch (Exception E){Log.e("Tolven","POST PASSWORD FAILED", E);}
        return out;

    }

    @Override
    protected void onPostExecute(String st)
    {
        super.onPostExecute(st);
        // Called even when the result is null, so the listener must handle that case.
        listener.OnPasswordResetCompleted(st);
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
