/*
 * Delivers a list of GalvilixMarker objects, plus a flag telling whether the search came from
 * voice.
 */
package galvilix.obtedex.com.galvilix.code.ws;

import java.util.ArrayList;

import galvilix.obtedex.com.galvilix.code.common.GalvilixMarker;

public interface MarkerCallback {
    void onTaskCompleted(ArrayList<GalvilixMarker> listaMarker, boolean voiceSearch);
}
