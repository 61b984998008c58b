/*
 * Reads a single last known position at construction, GPS first and network second, and never
 * updates it; canGetLocation tells whether a position was found.
 */
package galvilix.obtedex.com.galvilix.code;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known position of the first enabled provider, GPS before network.
 */
public class GPSTracker {
    private Location location;

    public GPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Once GPS yields a position the network provider is skipped; if GPS has no last
                // fix, its null lets the network provider be tried.
                if (location == null && manager.isProviderEnabled(provider)) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // location permission not granted: no position
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Call only when canGetLocation is true; without a position this throws NullPointerException.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
