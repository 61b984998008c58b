/*
 * Dialog whose yes button opens the system location settings screen and then dismisses, while no
 * only dismisses. Its window has a transparent background, no dimming, and cannot be cancelled by
 * a touch outside.
 */
package galvilix.obtedex.com.galvilix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import galvilix.obtedex.com.galvilix.R;

public class GpsCheckDialog extends Dialog implements View.OnClickListener {

    public Button btn_gps_check_no;
    public Button btn_gps_check_yes;
    private Context context;

    public GpsCheckDialog(Context mContext)
    {
        super(mContext);
        this.context = mContext;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.gps_check_dialog);
        btn_gps_check_yes = (Button) findViewById(R.id.btn_gps_check_yes);
        btn_gps_check_no = (Button) findViewById(R.id.btn_gps_check_no);

        btn_gps_check_yes.setOnClickListener(this);
        btn_gps_check_no.setOnClickListener(this);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        // The screen behind stays undimmed; no gravity is set, so the window keeps its default
        // position.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_gps_check_yes:

                // The settings screen is started before the dismiss, so when the user comes back
                // from settings the host screen shows without the dialog.
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(i);
                dismiss();
                break;

            case R.id.btn_gps_check_no:

                dismiss();
                break;

            default:
                break;
        }
    }
}
