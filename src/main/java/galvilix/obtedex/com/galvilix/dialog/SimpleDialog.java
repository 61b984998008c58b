/*
 * Message-only dialog with no buttons whose background marks it as info or error. The constructor
 * stores the type and text, and onCreate fills in the text and picks the background. A type of 1
 * gives dialog_info, and any other value, such as 0 or 2, gives dialog_error.
 */
package galvilix.obtedex.com.galvilix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import galvilix.obtedex.com.galvilix.R;

public class SimpleDialog extends Dialog {

    private Context context;
    private LinearLayout simple_dialog_layout;
    private int dialogType; //else => ERROR DIALOG
    private String message;
    private TextView txt_simpledialog;

    public SimpleDialog(Context mContext, int type, String message)
    {
        super(mContext);
        this.context = mContext;
        this.dialogType = type;
        this.message = message;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.simple_dialog);
        simple_dialog_layout = (LinearLayout) findViewById(R.id.simple_dialog_layout);
        txt_simpledialog = (TextView) findViewById(R.id.txt_simpledialog);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog sets no buttons and no outside-touch rule, so closing it is left to the
        // default Dialog cancel behaviour or to the caller.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        txt_simpledialog.setText(this.message);

        // Only an exact 1 selects the info style, so every unexpected type value falls through to
        // the error background.
        if(dialogType != 1)
        {
            simple_dialog_layout.setBackgroundResource(R.drawable.dialog_error);
        }
        else
        {
            simple_dialog_layout.setBackgroundResource(R.drawable.dialog_info);
        }
    }
}
