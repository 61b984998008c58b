/*
 * Callbacks for starting a reservation, starting a trip or deleting one; each receives a
 * ReservationCallback plus the ProgressDialog shown while the request runs.
 */
package galvilix.obtedex.com.galvilix.code.ws;

import android.app.ProgressDialog;

import galvilix.obtedex.com.galvilix.code.common.ReservationCallback;

public interface CorsaCallback {
    void onStartReservation(ReservationCallback resc, ProgressDialog dialog);
    void onStartTrip(ReservationCallback resc, ProgressDialog dialog);
    void onDeleteReservation(ReservationCallback resc, ProgressDialog dialog);
}
