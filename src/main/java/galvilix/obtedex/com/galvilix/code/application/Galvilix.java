/*
 * Application subclass holding process-wide static state: network and database helpers, the
 * current user, a fragment list, authentication parameters and certificate material. Each task in
 * the document builds its Api from authenticationParameters, so whatever that field holds when a
 * task runs is what the task uses.
 */
package galvilix.obtedex.com.galvilix.code.application;

import android.app.Application;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import galvilix.obtedex.com.galvilix.code.common.User;
import galvilix.obtedex.com.galvilix.code.db.DatabaseHelper;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.http.AuthenticationParameters;
import galvilix.obtedex.com.galvilix.code.ws.WSHelper;

public class Galvilix extends Application {
    public static Api api;
    public static WSHelper wsHelper;
    public static DatabaseHelper helper;
    public static User user;
    /**
     * Created once, when the class loads; it starts empty and is shared by all users of the class.
     */
    public static ArrayList<Fragment> fragments=new ArrayList<>();
    public static AuthenticationParameters authenticationParameters;
    public static String caCertificate;
    public static String clientCertPassword;
    public static File clientCertFile;
}
