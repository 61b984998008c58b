/*
 * Logs the user in and offers a password reset for the typed email. The login button calls the
 * web-service helper right away. On success it puts the user in the shared Galvilix.user and
 * closes the screen, and Home reads that field when it resumes. The reset button starts
 * ForgetPasswordTask, and its answer is handled in OnPasswordResetCompleted.
 */
package galvilix.obtedex.com.galvilix;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.User;
import galvilix.obtedex.com.galvilix.code.tasks.ForgetPasswordTask;
import galvilix.obtedex.com.galvilix.code.ws.PasswordResetCallBack;
import galvilix.obtedex.com.galvilix.dialog.SimpleDialog;

/**
 * Log in with email and password, or ask for a password reset.
 */
public class LoginActivity extends ActionBarActivity implements PasswordResetCallBack {

    private EditText txt_login_email, txt_login_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setTitle("Accedi");
        txt_login_email = (EditText) findViewById(R.id.txt_login_email);
        txt_login_password = (EditText) findViewById(R.id.txt_login_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed but the password is sent as typed; a null user is taken to
                // mean the credentials were rejected.
                User user = Galvilix.wsHelper.Login(txt_login_email.getText().toString().trim(),
                        txt_login_password.getText().toString(), true);
                if (user == null) {
                    new SimpleDialog(LoginActivity.this, 2, "Email o password non corretti").show();
                } else {
                    Galvilix.user = user;
                    finish();
                }
            }
        });
        findViewById(R.id.btn_password_dimenticata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ForgetPasswordTask(LoginActivity.this).execute(txt_login_email.getText().toString().trim());
            }
        });
    }

    @Override
    public void OnPasswordResetCompleted(String response) {
        // A null response counts as failure; any other text is the server's message and is shown
        // unchanged.
        if (response == null) {
            new SimpleDialog(this, 2, "Impossibile reimpostare la password di questa email").show();
        } else {
            new SimpleDialog(this, 1, response).show();
        }
    }
}
