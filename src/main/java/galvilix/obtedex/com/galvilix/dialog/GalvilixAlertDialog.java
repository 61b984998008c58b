/*
 * Yes/no confirmation dialog that shows a title and message supplied by the caller. Yes dismisses
 * it and passes the stored id to the GalvilixDialogCallback; no only dismisses. After either
 * button, if chiamante equals "prenotazione" ignoring case, the host activity is finished as well,
 * so the context must be an Activity in that case.
 */
package galvilix.obtedex.com.galvilix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import galvilix.obtedex.com.galvilix.R;
import galvilix.obtedex.com.galvilix.code.ws.GalvilixDialogCallback;

public class GalvilixAlertDialog extends Dialog implements View.OnClickListener {

    public Button btn_yes;
    public Button btn_no;
    public TextView dialog_message;
    public TextView dialog_title;
    public String message;
    public String title;
    private int id;
    private Context context;
    private GalvilixDialogCallback listener;
    private String chiamante;

    /**
     * IDPrenotazione is kept only to be handed back to listener on yes; chiamante must not be
     * null, because onClick calls equalsIgnoreCase on it.
     */
    public GalvilixAlertDialog(Context mContext, GalvilixDialogCallback listener, String title, String message,int IDPrenotazione, String chiamante) {
        super(mContext);
        this.context = mContext;
        this.title = title;
        this.message = message;
        this.id = IDPrenotazione;
        this.listener = listener;
        this.chiamante=chiamante;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.galvilix_alert_dialog);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_no = (Button) findViewById(R.id.btn_no);
        dialog_message = (TextView) findViewById(R.id.dialog_message);
        dialog_title = (TextView) findViewById(R.id.dialog_title);

        dialog_title.setText(title);
        dialog_message.setText(message);
        btn_yes.setOnClickListener(this);
        btn_no.setOnClickListener(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not cancel, so the user has to choose one of the buttons.
        setCanceledOnTouchOutside(false);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With CENTER gravity, y is an offset from the centre, so the dialog is shifted vertically
        // by 100 pixels.
        wmlp.gravity = Gravity.CENTER;
        wmlp.y = 100;
        getWindow().setAttributes(wmlp);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                // Dismiss runs before the callback, so the dialog is already closing when the
                // listener acts on the id.
                dismiss();
                listener.onDeleteDialogCompleted(id);
                break;

            case R.id.btn_no:
                dismiss();
                break;

            default:
                break;


        }
        // This check runs after every click, including the default branch, so a "prenotazione"
        // caller's activity closes whether yes or no was pressed.
        if (this.chiamante.equalsIgnoreCase("prenotazione")) {
            ((Activity) this.context).finish();
        }

    }
}
