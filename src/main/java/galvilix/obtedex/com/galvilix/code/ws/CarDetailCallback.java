/*
 * Callback for car lookups: car details, a trip's car, an address resolved from coordinates, and a
 * distance result as text.
 */
package galvilix.obtedex.com.galvilix.code.ws;

import galvilix.obtedex.com.galvilix.code.common.Car;

public interface CarDetailCallback {
    void onTaskCompleted(Car c);
    void onAddressFromCoordinates(String address);
    void onTripCarCompleted(Car c);
    void onDistanceCalculationComplete(String stringa);
}
