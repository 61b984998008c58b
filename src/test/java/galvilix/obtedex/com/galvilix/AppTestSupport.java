/*
 * Base of the app tests: before each test it resets the server's data with a POST and replaces the
 * app-wide Galvilix fields, so no user or stored data carries over. Its helpers log a user in,
 * give that user's "email:password" pair, set a GPS fix and poll until asynchronous work shows a
 * result.
 */
package galvilix.obtedex.com.galvilix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.db.DatabaseHelper;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.http.AuthenticationParameters;
import galvilix.obtedex.com.galvilix.code.ws.WSHelper;

/**
 * Runs against the stand-ins of stubs/ (started by stubs/start.sh), reset to their data file
 * before each test, with the app set up as Splash leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    static final String API = "https://api.carshare.example:8023/v2/";
    static final String MARIO = "mario.rossi@example.com", ANNA = "anna.bianchi@example.com";

    @Before
    public void setUpApp() throws Exception {
        new Api(null).doPost("https://api.carshare.example:8023/__reset");
        // A new DatabaseHelper on Robolectric's fresh application gives a store with no saved
        // user.
        Galvilix.helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Galvilix.authenticationParameters = new AuthenticationParameters();
        Galvilix.wsHelper = new WSHelper();
        Galvilix.user = null;
    }

    static void login(String email, String password) {
        // The returned user becomes the current one, which the screens read from Galvilix.user.
        Galvilix.user = Galvilix.wsHelper.Login(email, password, true);
    }

    static String credentials() {
        // With no one logged in Galvilix.user is null and this throws.
        return Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword();
    }

    // a GPS fix near the stand-in's cars
    static void setLocation(double lat, double lon) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The provider is enabled before the fix is sent, so GPS listeners receive it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    // lets background tasks and the main looper run until the condition holds (at most 20 s)
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of 20 ms, checked before each sleep; real sleeps let background
        // threads move on, and idling the main looper then runs what they posted.
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return;
            }
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("timed out");
    }

    static Intent nextStartedActivity() throws Exception {
        final Intent[] next = new Intent[1];
        // The array holds the intent because the lambda cannot assign a local; each call takes an
        // intent off Robolectric's record, so it is not returned again.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static String dialogText(int id) throws Exception {
        // Waits for a dialog holding the view, since dialogs may open from a background result.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
