/*
 * Shows the detail screen for one point of interest. onCreate builds a custom action bar, reads
 * the point's id from the "targa" extra, binds the text views in SetFonts and starts
 * RetrievePoisInfo with this activity as its MarkerCallback. When the markers come back,
 * onTaskCompleted picks the one whose id matches, and RenderPois fills in the address and type. If
 * a location is available, RenderPois then starts a walking-distance request whose answer is
 * written by onDistanceCalculationComplete. The Car-related callbacks are left empty.
 */
package galvilix.obtedex.com.galvilix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import galvilix.obtedex.com.galvilix.code.GPSTracker;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Car;
import galvilix.obtedex.com.galvilix.code.common.PuntoInteresse;
import galvilix.obtedex.com.galvilix.code.common.GalvilixMarker;
import galvilix.obtedex.com.galvilix.code.tasks.GoogleGeocoderTask;
import galvilix.obtedex.com.galvilix.code.tasks.RetrievePoisInfo;
import galvilix.obtedex.com.galvilix.code.ws.CarDetailCallback;
import galvilix.obtedex.com.galvilix.code.ws.MarkerCallback;

/**
 * Implements both callback interfaces, but only the marker callback and the distance callback do
 * any work here.
 */
public class PuntoInteresseActivity  extends ActionBarActivity implements MarkerCallback, CarDetailCallback
{

    private ImageButton btn_back;
    private TextView txt_where_car_title;
    private TextView txt_where_car_address;
    private TextView txt_distace_title;
    private TextView txt_distance;
    private TextView txt_range_title;
    private TextView txt_range;
    /**
     * Holds "email:password" for the logged-in user, or an empty string when there is none.
     */
    private String userCredential;
    private TextView action_bar_title;
    /**
     * Kept as a string and parsed to int on each comparison in onTaskCompleted, so a non-numeric
     * extra throws NumberFormatException there, which is caught and logged.
     */
    private String idPuntoInteresse;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#43A34C")));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#43A34C")));
        actionBar.setDisplayShowTitleEnabled(false);

        userCredential = Galvilix.user == null ? "" : Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword();

        // Inflated with no parent; it is attached to the action bar only at the setCustomView call
        // further down.
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_car_detail, null);

        btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        // Must be assigned before SetFonts runs, because SetFonts sets this view's typeface.
        action_bar_title = (TextView) v.findViewById(R.id.action_bar_title);

        // The content layout has to be set before SetFonts, since its findViewById calls search
        // this layout.
        setContentView(R.layout.activity_pois_detail);

        Intent in = getIntent();

        // Requires the starting intent to carry extras with the key "targa"; the value is used as
        // the point-of-interest id.
        idPuntoInteresse =  in.getExtras().getString("targa");

        SetFonts();

        actionBar.setTitle("");
        actionBar.setCustomView(v,new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        // The custom view's parent is cast to Toolbar so its content insets can be set to zero,
        // letting the custom bar span the full width.
        Toolbar parent =(Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0,0);


        // The reply arrives in onTaskCompleted(markers, cluster) below.
        new RetrievePoisInfo(this, true).execute("");

    }



    /**
     * Loads both typefaces from assets on every call, binds the detail text views and applies bold
     * to titles and regular to values.
     */
    private void SetFonts() {

        Typeface font_bold = Typeface.createFromAsset(getAssets(), "OpenSans-Bold.ttf");
        Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        txt_where_car_title = (TextView)findViewById(R.id.txt_where_car_title);
        txt_where_car_address = (TextView)findViewById(R.id.txt_where_car_address);

        txt_distace_title = (TextView)findViewById(R.id.txt_distace_title);
        txt_distance = (TextView)findViewById(R.id.txt_distance);

        txt_range_title = (TextView)findViewById(R.id.txt_range_title);
        txt_range = (TextView)findViewById(R.id.txt_range);

        txt_where_car_title.setTypeface(font_bold);
        txt_where_car_address.setTypeface(font);

        action_bar_title.setTypeface(font);

        txt_distace_title.setTypeface(font_bold);
        txt_distance.setTypeface(font);

        txt_range_title.setTypeface(font_bold);
        txt_range.setTypeface(font);

    }

    /**
     * Returning true makes the inflated menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_car_detail_temp, menu);

        return true;
    }

    /**
     * Every item, including home, closes the screen; returning true marks the selection as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item goes back
        onBackPressed();

        return true;
    }

    /**
     * Assumes every marker is a PuntoInteresse; any other type throws ClassCastException, which is
     * caught and logged. For example, with idPuntoInteresse "12", the first marker whose getId()
     * is 12 is rendered, and the loop stops there.
     */
    @Override
    public void onTaskCompleted(ArrayList<GalvilixMarker> markers, boolean cluster)
    {

        try
        {

            PuntoInteresse pois;

            for (GalvilixMarker marker: markers)
            {
                pois = (PuntoInteresse)marker;
                if (pois.getId() == Integer.parseInt(idPuntoInteresse))
                {

                    RenderPois(pois);

                    break;
                }
            }

        }catch (Exception ex)   {
            Log.e("AppLog", "POIS DETAIL ERROR: " + ex.getMessage());
        }
    }

    /**
     * Fills the title, address and type, then either starts the distance request or asks for GPS
     * in the distance field.
     */
    private void RenderPois(PuntoInteresse pois)
    {
        try
        {

            action_bar_title.setText("Stazione ricarica");
            // Built as "address, zip town province" from the point's fields.
            txt_where_car_address.setText(pois.getAddress() + ", " + pois.getZip_code() + " " + pois.getTown() + " " + pois.getProvince());
            txt_range.setText(pois.getType());


            GPSTracker gpsTracker = new GPSTracker(this);

            // Only when GPSTracker reports a location is a walking-distance request sent from the
            // current position to the point, in the device locale's language. The reply is
            // expected through onDistanceCalculationComplete.
            if(gpsTracker.canGetLocation())
            {
                Log.e("AppLog", "AppLog " + pois.getLat() + "," + pois.getLon());
                new GoogleGeocoderTask(this).execute("https://maps.googleapis.com/maps/api/distancematrix/json?origins="+gpsTracker.getLatitude()+","+gpsTracker.getLongitude()+"&destinations="+pois.getLat()+","+pois.getLon()+"&mode=walking&language=" + Locale.getDefault().toString(), "1");
            }
            else
            {
                txt_distance.setText("Abilitare il GPS per maggiori informazioni.");
            }


        }catch (Exception ex)   {
            Log.e("AppLog", "POIS ERROR" + ex.getMessage());
        }

    }

    @Override
    public void onTaskCompleted(Car car) {

    }

    /**
     * Writes the distance text exactly as received.
     */
    @Override
    public void onDistanceCalculationComplete(String res)
    {
        txt_distance.setText(res);
    }

    @Override
    public void onAddressFromCoordinates(String res) {

    }

    @Override
    public void onTripCarCompleted(Car car) {

    }

}
