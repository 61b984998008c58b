/*
 * Dialog anchored at the bottom of the screen with yes and no buttons. Yes starts the Splash
 * activity with FLAG_ACTIVITY_CLEAR_TOP, and no only dismisses. Close finishes the host activity
 * and then ends the whole process. Views and listeners are bound in onCreate, so the public button
 * fields stay null until the dialog is first shown.
 */
package galvilix.obtedex.com.galvilix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import galvilix.obtedex.com.galvilix.R;
import galvilix.obtedex.com.galvilix.Splash;

public class ConnectionCheckDialog extends Dialog implements View.OnClickListener {

    public Button btn_connection_check_no;
    public Button btn_connection_check_yes;
    private Context context;

    public ConnectionCheckDialog(Context mContext)
    {
        super(mContext);
        this.context = mContext;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.connection_check_dialog);
        btn_connection_check_yes = (Button) findViewById(R.id.btn_connection_check_yes);
        btn_connection_check_no = (Button) findViewById(R.id.btn_connection_check_no);

        btn_connection_check_yes.setOnClickListener(this);
        btn_connection_check_no.setOnClickListener(this);

        // A transparent window background lets the layout's own background show; touches outside
        // the dialog do not cancel it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With BOTTOM gravity, y is measured up from the bottom edge, so the dialog sits 100
        // pixels above it, centred horizontally.
        wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wmlp.y=100;
        getWindow().setAttributes(wmlp);
    }

    /**
     * The Context passed to the constructor must be an Activity, otherwise this cast throws
     * ClassCastException.
     */
    public void Close()
    {
            ((Activity) context).finish();
            System.exit(0);
    }

    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_connection_check_yes:
                Intent it= new Intent(context, Splash.class);
                // CLEAR_TOP closes any activities above an existing Splash in the task so Splash
                // comes to the front; this branch does not dismiss the dialog.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(it);
                break;

            case R.id.btn_connection_check_no:

                dismiss();
                break;

            default:
                break;
        }
    }
}
