/*
 * Single no-argument callback signalling that some task has finished.
 */
package galvilix.obtedex.com.galvilix.code.ws;

public interface OnTaskCompleted {

    void onTaskCompleted();
}
