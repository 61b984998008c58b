/*
 * Logs a user in against the remote user endpoint and saves the result locally. Login builds a
 * "username:password" credential, with the password optionally MD5-hashed, runs RetrieveUserInfo
 * with it and waits for the parsed User. The task sends an authenticated GET and, on HTTP 200,
 * copies the response's data object into a new User; any other status or any exception gives null.
 * On success Login sets the password form it sent on the User and inserts it through
 * Galvilix.helper.
 */
package galvilix.obtedex.com.galvilix.code.ws;

import android.os.AsyncTask;

import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.User;
import galvilix.obtedex.com.galvilix.code.http.Api;

public class WSHelper {

    /**
     * Returns the saved User or null; hash_password decides whether the MD5 digest or the plain
     * password is both sent and stored.
     */
    public User Login(String username, String password, boolean hash_password) {
        User miouser = null;

        String credenziali = "";
        if(hash_password)
            credenziali = username + ":" + Util.md5(password);
        else
            credenziali = username + ":" + password;
        try {
            // get() waits for the background task, so Login returns only after the request ends;
            // any exception here is swallowed and leaves miouser null.
            miouser = new RetrieveUserInfo().execute(credenziali).get();
        }catch (Exception e){}

        if(miouser != null) {
            // The parsed User gets no password from the response, so the same form that went into
            // the credentials is stored with it.
            if(hash_password)
                miouser.setPassword(Util.md5(password));
            else
                miouser.setPassword(password);
            Galvilix.helper.InsertUser(miouser);
        }
        return miouser;
    }

    private class RetrieveUserInfo extends AsyncTask<String, Integer, User> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected User doInBackground(String... params) {
            User mUser = new User();

            try{

                // trim() strips whitespace only from the start of the username and the end of the
                // password part, not around the colon.
                String credenziali = params[0].trim();
                Api exampleApi = new Api(Galvilix.authenticationParameters);
                String urlUsers  = "https://api.service.example:8023/v2/user";
                String jsonUser = exampleApi.doGet(urlUsers, credenziali);

                // Only status 200 is parsed; any other code makes the task return null.
                if (exampleApi.getLastResponseCode() == 200) {

                    JSONObject jo = new JSONObject(jsonUser);
                    JSONObject joUser = jo.getJSONObject("data");

                    // isNull is true for both missing and JSON-null keys, so those fields become
                    // empty strings instead of throwing.
                    String name = (joUser.isNull("name")?"":joUser.getString("name"));
                    String address = (joUser.isNull("address")?"":joUser.getString("address"));
                    String country = (joUser.isNull("country")?"":joUser.getString("country"));
                    String discountRate = (joUser.isNull("discount_rate") ? "" : joUser.getString("discount_rate"));
                    String mail = (joUser.isNull("email")?"":joUser.getString("email"));
                    String gender = (joUser.isNull("gender")?"":joUser.getString("gender"));
                    String mobile = (joUser.isNull("mobile")?"":joUser.getString("mobile"));
                    String phone = (joUser.isNull("phone")?"":joUser.getString("phone"));
                    // pin has no null check: a missing or non-numeric pin throws JSONException,
                    // which the catch below turns into a null result.
                    int pin = joUser.getInt("pin");
                    String province = (joUser.isNull("province")?"":joUser.getString("province"));
                    String surname = (joUser.isNull("surname")?"":joUser.getString("surname"));
                    String town = (joUser.isNull("town")?"":joUser.getString("town"));
                    String zipCode = (joUser.isNull("zip_code")?"":joUser.getString("zip_code"));

                    mUser.setName(name);
                    mUser.setSurname(surname);
                    mUser.setMobile(mobile);
                    mUser.setAddress(address);
                    mUser.setGender(gender);
                    mUser.setEmail(mail);
                    mUser.setCountry(country);
                    mUser.setZip_code(zipCode);
                    mUser.setTown(town);
                    mUser.setProvince(province);
                    mUser.setDiscount_rate(discountRate);
                    mUser.setPhone(phone);
                    mUser.setPin(pin);


                } else {

                  mUser=null;
                }
            }

            catch (Exception e)
            {
                mUser=null;
            }

            return mUser;
        }


        @Override
        protected void onPostExecute (User o)
        {
            super.onPostExecute(o);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
