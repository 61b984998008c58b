/*
 * Fills LoginActivity's email and password fields and presses its buttons, checking the current
 * user, the local store and the dialog texts.
 */
package galvilix.obtedex.com.galvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;

public class LoginTest extends AppTestSupport {

    private LoginActivity form(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.txt_login_password)).setText(password);
        return login;
    }

    @Test
    public void logInStoresTheUserForTheNextStart() {
        LoginActivity login = form(ANNA, "password2");
        // A good login sets the current user, closes the screen and stores the email with the MD5
        // of the password rather than the password itself.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Anna", Galvilix.user.getName());
        assertTrue(login.isFinishing());
        assertEquals(ANNA, Galvilix.helper.getUser().getEmail());
        assertEquals(Util.md5("password2"), Galvilix.helper.getUser().getPassword());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        LoginActivity login = form(ANNA, "password3");
        login.findViewById(R.id.btn_login).performClick();
        // A refused login leaves both the current user and the store empty.
        assertNull(Galvilix.user);
        assertNull(Galvilix.helper.getUser());
        assertEquals("Email o password non corretti", dialogText(R.id.txt_simpledialog));
    }

    @Test
    public void aForgottenPasswordIsSentToKnownEmailsOnly() throws Exception {
        form(MARIO, "").findViewById(R.id.btn_password_dimenticata).performClick();
        assertEquals("Abbiamo inviato a " + MARIO + " le istruzioni per reimpostare la password",
                dialogText(R.id.txt_simpledialog));
        form("nessuno@example.com", "").findViewById(R.id.btn_password_dimenticata).performClick();
        // The first dialog may still be the latest one, so the text is polled until the answer for
        // the unknown address replaces it.
        waitUntil(() -> dialogText(R.id.txt_simpledialog).startsWith("Impossibile"));
    }
}
