/*
 * Receives the loaded User along with the ProgressDialog shown while loading.
 */
package galvilix.obtedex.com.galvilix.code.ws;

import android.app.ProgressDialog;

import galvilix.obtedex.com.galvilix.code.common.User;

public interface ProfileCallback {
    void onProfileUserCompleted(User utente, ProgressDialog pr);
}
