/*
 * Receives the reservation id when yes is pressed in GalvilixAlertDialog.
 */
package galvilix.obtedex.com.galvilix.code.ws;

public interface GalvilixDialogCallback {
    void onDeleteDialogCompleted(int id);
}
