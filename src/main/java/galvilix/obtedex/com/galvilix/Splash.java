/*
 * Runs the splash screen: it checks network access first, then GPS, before moving on. With no
 * connection, a dialog is shown and dismissing it closes the activity. When GPS hardware is
 * present but turned off, a dialog is shown and dismissing it starts the timer. In every other
 * case the timer starts at once. startTimer waits three seconds on a background thread, then fills
 * the shared static state in Galvilix: the database helper, the client certificate file and
 * password, the CA certificate, the authentication parameters and the web-service helper. It then
 * logs in any stored user and opens Home.
 */
package galvilix.obtedex.com.galvilix;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.os.Bundle;

import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.User;
import galvilix.obtedex.com.galvilix.code.db.DatabaseHelper;
import galvilix.obtedex.com.galvilix.code.http.AuthenticationParameters;
import galvilix.obtedex.com.galvilix.code.http.IOUtil;
import galvilix.obtedex.com.galvilix.code.ws.WSHelper;
import galvilix.obtedex.com.galvilix.dialog.ConnectionCheckDialog;
import galvilix.obtedex.com.galvilix.dialog.GpsCheckDialog;

public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        Log.e("AppLog", "onCreate di Splash");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Without a connection the timer never starts; the only way out is dismissing the dialog,
        // which finishes the activity.
        if (!Util.CheckConnection(getApplicationContext()))
        {
            ConnectionCheckDialog dialog = new ConnectionCheckDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

            dialog.show();
        }
        else
        {
            // Devices without GPS hardware skip the GPS check and go straight to the timer.
            boolean hasGps = getApplicationContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);

            if (hasGps)
            {
                LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

                if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    GpsCheckDialog dialog = new GpsCheckDialog(this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            startTimer();
                        }
                    });

                    // Anchors the dialog at the bottom centre; with bottom gravity, y = 100 lifts
                    // it 100 pixels above the bottom edge.
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.gravity = Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
                    wmlp.y = 100;
                    dialog.getWindow().setAttributes(wmlp);

                    dialog.show();
                }
                else
                {
                    startTimer();
                }

            }
            else
            {
                startTimer();
            }

        }
    }

    /**
     * All setup sits in the finally block, so it still runs if the three-second sleep is
     * interrupted. The work runs off the main thread, which is where the network login at the end
     * happens.
     */
    public void startTimer()
    {
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // The helper is created only once and reused on later runs.
                    if (Galvilix.helper == null) {
                        Galvilix.helper = new DatabaseHelper(getApplicationContext());
                    }

                    // Any failure is swallowed, and clientCertFile keeps whatever value it had
                    // before.
                    try {
                        Galvilix.clientCertFile = getClientCertFile();
                    } catch (Exception e) {
                    }

                    Galvilix.clientCertPassword = getResources().getString(
                            R.string.client_cert_password);
                    try {
                        Galvilix.caCertificate = readCaCert();
                    } catch (Exception e) {
                    }

                    // Built fresh on each run from the three fields set just above, so it must
                    // come after them.
                    Galvilix.authenticationParameters = new AuthenticationParameters();

                    Galvilix.authenticationParameters.setClientCertificate(Galvilix.clientCertFile);
                    Galvilix.authenticationParameters.setClientCertificatePassword(Galvilix.clientCertPassword);
                    Galvilix.authenticationParameters.setCaCertificate(Galvilix.caCertificate);

                    if (Galvilix.wsHelper == null) {
                        Galvilix.wsHelper = new WSHelper();
                    }

                    // Login runs only when a user is stored in the database; Galvilix.user becomes
                    // whatever Login returns.
                    User user = Galvilix.helper.getUser();

                    if (user != null) {
                        Log.e("AppLog", "USER: " + user.getEmail());

                        Galvilix.user = Galvilix.wsHelper.Login(user.getEmail(), user.getPassword(), false);
                        Log.e("AppLog", "GALVILIX USER: " + Galvilix.user);
                    }


                    // Home is started from the background thread once all shared state is set.
                    Intent intent = new Intent(Splash.this, Home.class);
                    startActivity(intent);

                }
            }
        };

        timer.start();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Copies the client certificate asset, named by a string resource, into a file, because the
     * certificate is handed on as a File.
     */
    private File getClientCertFile() throws Exception {
        String clientCertificateName = getResources().getString(
                R.string.client_cert_file_name);
        AssetManager assetManager = getAssets();
        InputStream inputStream = assetManager.open(clientCertificateName);
        return createFileFromInputStream(inputStream);
    }

    /**
     * Reads the whole CA certificate asset, named by a string resource, into a string.
     */
    private String readCaCert() throws Exception {
        String caCertificateName = getResources().getString(
                R.string.server_cert_asset_name);
        AssetManager assetManager = getAssets();
        InputStream inputStream = assetManager.open(caCertificateName);
        return IOUtil.readFully(inputStream);
    }


    /**
     * Copies the stream in 1024-byte chunks into "cas.p12" in the app's internal files directory,
     * overwriting any earlier copy. The loop ends when read returns 0 or -1. It returns null if an
     * IOException occurs.
     */
    private File createFileFromInputStream(InputStream inputStream) {

        File f = null;

        try {
            File folder = getFilesDir();

            f = new File(folder, "cas.p12");
            OutputStream outputStream = new FileOutputStream(f);
            byte buffer[] = new byte[1024];
            int length = 0;

            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();

        } catch (IOException e) {
            f = null;
        }

        return f;
    }

}
