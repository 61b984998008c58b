/*
 * Delivers lists of Corsa objects through two methods, one for each kind of trip query.
 */
package galvilix.obtedex.com.galvilix.code.ws;

import java.util.ArrayList;

import galvilix.obtedex.com.galvilix.code.common.Corsa;

public interface TripInfoCallback {
    void onTripInfoCallback(ArrayList<Corsa> lista);
    void onTripStoricoCallback(ArrayList<Corsa> lista);
}
