/*
 * Checks what Splash does at start: it logs the stored user back in and opens Home, asks to retry
 * when offline, and asks about GPS when it is off; it also checks that the local store keeps one
 * user. Screens and dialogs are reached through Robolectric's shadows and recorded intents.
 */
package galvilix.obtedex.com.galvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.User;
import galvilix.obtedex.com.galvilix.dialog.ConnectionCheckDialog;
import galvilix.obtedex.com.galvilix.dialog.GpsCheckDialog;

public class StartTest extends AppTestSupport {

    @Test
    public void splashLogsTheStoredUserInAgainAndOpensHome() throws Exception {
        login(MARIO, "segreta");
        // login() also saves the user locally; clearing Galvilix.user leaves Splash to restore it
        // from the store.
        Galvilix.user = null;
        Robolectric.buildActivity(Splash.class).setup();
        Intent next = nextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals(MARIO, Galvilix.user.getEmail());
        assertEquals("Mario", Galvilix.user.getName());
    }

    @Test
    public void offlineSplashAsksToRetryOrCloses() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No active network makes Splash show ConnectionCheckDialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        ConnectionCheckDialog dialog = (ConnectionCheckDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_connection_check_yes).performClick();
        // Yes starts Splash again; no, then clicked on the same dialog, finishes the current
        // Splash.
        assertEquals(Splash.class.getName(), nextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.btn_connection_check_no).performClick();
        waitUntil(splash::isFinishing);
    }

    @Test
    public void gpsOffAsksFirstThenGoesOn() throws Exception {
        // The device reports GPS hardware but the provider is off, so Splash shows GpsCheckDialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(Splash.class).setup();
        GpsCheckDialog dialog = (GpsCheckDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_gps_check_no).performClick();
        // Declining still leads to Home, with nobody logged in.
        assertEquals(Home.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertNull(Galvilix.user);
    }

    @Test
    public void theStoreKeepsOnlyTheLastUser() {
        // The store starts empty, since AppTestSupport gives each test a new DatabaseHelper.
        assertNull(Galvilix.helper.getUser());
        User a = new User();
        a.setEmail(ANNA);
        a.setPassword("x");
        Galvilix.helper.InsertUser(a);
        User m = new User();
        m.setEmail(MARIO);
        m.setPassword(Util.md5("segreta"));
        Galvilix.helper.InsertUser(m);
        // After two inserts only the second user comes back, with its password as inserted.
        assertEquals(MARIO, Galvilix.helper.getUser().getEmail());
        assertEquals(Util.md5("segreta"), Galvilix.helper.getUser().getPassword());
    }
}
