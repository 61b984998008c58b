/*
 * Lets the user toggle two boolean preferences, stored under the keys CAR and TORRETTA in a
 * private SharedPreferences file, and saves them on confirm. onCreateView opens the preferences
 * and seeds defaults on first use. setup then loads the stored values into two ToggleButtons and
 * wires the confirm button to write them back and close the host activity.
 */
package galvilix.obtedex.com.galvilix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import galvilix.obtedex.com.galvilix.R;

public class SettingsFragment extends Fragment {
    /**
     * Name of the SharedPreferences file; any code reading these settings must open the same name.
     */
    public static final String MyPREFERENCES = "com.obtedex.galvilix";
    private SharedPreferences sharedPreferences;
    private ToggleButton switch_ricarica;
    private ToggleButton switch_car;
    private Button btn_confirm;
    /**
     * Keys for the two toggles: switch_car is stored under CAR and switch_ricarica under TORRETTA.
     */
    private String carPreferences = "CAR";
    private String torrettaPreferences = "TORRETTA";

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);
        // Defaults are written only when both keys are missing. If just one key exists, the other
        // is read with the fallback value in setup.
        if (!sharedPreferences.contains(carPreferences) && !sharedPreferences.contains(torrettaPreferences)) {
            Log.e("Tracer", "SSET DEFAULT");
            SetDefault();
        }
        View rootView = inflater.inflate(R.layout.settings_fragment, container,
                false);
        setup(rootView);

        return rootView;
    }

    /**
     * Seeds CAR as true and TORRETTA as false, each through its own synchronous commit.
     */
    private void SetDefault() {
        sharedPreferences.edit().putBoolean(carPreferences, true).commit();
        sharedPreferences.edit().putBoolean(torrettaPreferences, false).commit();
    }

    private void setup(View rootView) {
        switch_car = (ToggleButton) rootView.findViewById(R.id.switch_car);
        switch_ricarica = (ToggleButton) rootView.findViewById(R.id.switch_ricarica);
        btn_confirm = (Button) rootView.findViewById(R.id.btn_confirm);
        // The fallback true applies only when a key is absent, so after SetDefault the recharge
        // toggle reads false.
        switch_car
                .setChecked(sharedPreferences.getBoolean(carPreferences, true));
        switch_ricarica
                .setChecked(sharedPreferences.getBoolean(torrettaPreferences, true));
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values go out in one commit, which writes synchronously, so they are stored
                // before finish closes the activity.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(carPreferences, switch_car.isChecked());
                editor.putBoolean(torrettaPreferences, switch_ricarica.isChecked());
                editor.commit();
                getActivity().finish();
            }
        });
    }

    /**
     * Same custom action bar styling, with the title "Impostazioni". Title display is turned off,
     * so the custom view's text is what appears.
     */
    private void createCustomActionBarTitle() {
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#43A34C")));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#43A34C")));
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.custom_action_bar, null);
        TextView textViewTitle = (TextView) v.findViewById(R.id.action_bar_txt_title);
        textViewTitle.setText("Impostazioni");
        actionBar.setTitle("Impostazioni");
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(v, layout);
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

}
