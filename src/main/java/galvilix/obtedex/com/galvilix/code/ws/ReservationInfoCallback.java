/*
 * Delivers lists of Prenotazione objects through two methods, one for each kind of reservation
 * query.
 */
package galvilix.obtedex.com.galvilix.code.ws;

import java.util.ArrayList;

import galvilix.obtedex.com.galvilix.code.common.Prenotazione;

public interface ReservationInfoCallback {
    void onReservationInfoCallback(ArrayList<Prenotazione> lista);
    void onReservationStoricoCallback(ArrayList<Prenotazione> lista);
}
