/*
 * Loads the user profile from the user endpoint off the UI thread while a ProgressDialog shows,
 * then maps the response's "data" object into a User. onPreExecute shows the dialog with the
 * message given to the constructor. This task never dismisses the dialog; it hands it to
 * ProfileCallback along with the User, or with null on any failure.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.User;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.ProfileCallback;

public class RetrieveUserInfoAsync extends AsyncTask<String,Integer,User>{

    private ProgressDialog dialog;
    private ProfileCallback listener;
    private String message;

    public RetrieveUserInfoAsync(ProfileCallback listener, Context context, String message){
        this.listener = listener;
        this.message = message;
        dialog = new ProgressDialog(context);
    }

    @Override
    protected User doInBackground(String... params){
        User user = new User();
        try {
            // An empty params array throws here; the catch turns that into a null result.
            String userCredentials = params[0].trim();
            Api exampleApi = new Api(Galvilix.authenticationParameters);
            String result = exampleApi.doGet("https://api.carsharing.example:8023/v2/user",userCredentials);

            int responseCode = exampleApi.getLastResponseCode();

            if (responseCode == 200) {

                JSONObject jsonUser = new JSONObject(result);
                // getJSONObject throws if "data" is missing or null, which also yields a null
                // user.
                JSONObject joUser = jsonUser.getJSONObject("data");

                // Text fields that are JSON null or missing become "", so these setters never get
                // null.
                user.setName(joUser.isNull("name") ? "" : joUser.getString("name"));
                user.setAddress(joUser.isNull("address") ? "" : joUser.getString("address"));
                user.setCountry(joUser.isNull("country") ? "" : joUser.getString("country"));
                user.setDiscount_rate(joUser.isNull("discount_rate") ? "" : joUser.getString("discount_rate"));
                user.setEmail(joUser.isNull("email") ? "" : joUser.getString("email"));
                user.setGender(joUser.isNull("gender") ? "" : joUser.getString("gender"));
                user.setMobile(joUser.isNull("mobile") ? "" : joUser.getString("mobile"));
                user.setPhone(joUser.isNull("phone") ? "" : joUser.getString("phone"));
                // "pin" is required, unlike the text fields: if it is missing or not an integer,
                // the whole profile is discarded as null.
                user.setPin(joUser.getInt("pin"));
                user.setProvince(joUser.isNull("province") ? "" : joUser.getString("province"));
                user.setSurname(joUser.isNull("surname") ? "" : joUser.getString("surname"));
                user.setTown(joUser.isNull("town") ? "" : joUser.getString("town"));
                user.setZip_code(joUser.isNull("zip_code") ? "" : joUser.getString("zip_code"));

            } else {
                // Any status other than 200 is treated as failure, so callers must handle a null
                // User.
                user = null;
            }
        } catch (Exception e) {
            user = null;
        }
        return user;
    }

    @Override
    protected void onPostExecute(User result) {
        super.onPostExecute(result);
        // The dialog still showing from onPreExecute is passed along with the User.
        listener.onProfileUserCompleted(result,dialog);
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
