/*
 * Callback that receives a Car once a load of all cars completes.
 */
package galvilix.obtedex.com.galvilix.code.ws;

import galvilix.obtedex.com.galvilix.code.common.Car;

public interface AllCarCallback {
    void OnAllCarCompleted(Car c);
}
