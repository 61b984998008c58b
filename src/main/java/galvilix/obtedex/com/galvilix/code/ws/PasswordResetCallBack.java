/*
 * Receives the response string when a password reset completes.
 */
package galvilix.obtedex.com.galvilix.code.ws;

public interface PasswordResetCallBack {
    void OnPasswordResetCompleted(String response);
}
