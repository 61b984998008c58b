/*
 * Receives loaded trip data as a string and whether this was the first load.
 */
package galvilix.obtedex.com.galvilix.code.ws;

public interface TripCallback {
    void onTripLoadDataCompleted(String data, boolean first_load);
}
