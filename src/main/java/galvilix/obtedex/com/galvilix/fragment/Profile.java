/*
 * Shows the signed-in user's profile details in a set of text fields. setup looks up the twelve
 * TextViews and, when Galvilix.user is set, starts RetrieveUserInfoAsync with this fragment as the
 * callback and a loading message. The task hands back a User together with a ProgressDialog.
 * onProfileUserCompleted closes that dialog and copies the user's fields into the views, so the
 * views must be bound in setup before the callback arrives.
 */
package galvilix.obtedex.com.galvilix.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.TextView;

import galvilix.obtedex.com.galvilix.Home;
import galvilix.obtedex.com.galvilix.R;
import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.User;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveUserInfoAsync;
import galvilix.obtedex.com.galvilix.code.ws.ProfileCallback;

public class Profile extends Fragment implements ProfileCallback {
    /**
     * Each text field is looked up in setup and written only in onProfileUserCompleted.
     */
    private TextView txt_profile_name;
    private TextView txt_profile_cognome;
    private TextView txt_profile_indirizzo;
    private TextView txt_profile_paese;
    private TextView txt_profile_comune;
    private TextView txt_profile_provincia;
    private TextView txt_profile_cap;
    private TextView txt_profile_telefono;
    private TextView txt_profile_mobile;
    private TextView txt_profile_email;
    private TextView txt_profile_pin;
    private TextView txt_profile_tariffa;
    /**
     * Set only when createCustomActionBarTitle inflates the back-button action bar.
     */
    private ImageButton btn_back;

    public Profile() {

    }

    public static Profile newInstance() {
        return new Profile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        setup(rootView);
        return rootView;
    }

    /**
     * Installs a custom action bar with a back button and the title "Profilo". It inflates the
     * back-button layout instead of the plain title layout.
     */
    private void createCustomActionBarTitle() {
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#43A34C")));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#43A34C")));
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.custom_back_action_bar, null);
        btn_back = (ImageButton) v.findViewById(R.id.btn_back);
        // Back starts a new Home activity with a plain Intent. It does not pop this fragment or
        // finish the current activity.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TRACER", "Galvilix.fragments.size():" + Galvilix.fragments.size());
                Intent i = new Intent(getActivity(), Home.class);
                startActivity(i);
            }
        });
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView textViewTitle = (TextView) v.findViewById(R.id.action_bar_txt_title);
        textViewTitle.setText("Profilo");
        actionBar.setTitle("");
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(v, layout);
        // The parent is only known after setCustomView. The cast expects it to be a Toolbar, and
        // zero insets let the custom view fill the bar from edge to edge.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    public void setup(View rootView) {
        txt_profile_name = (TextView) rootView.findViewById(R.id.txt_profile_name);
        txt_profile_cognome = (TextView) rootView.findViewById(R.id.txt_profile_cognome);
        txt_profile_indirizzo = (TextView) rootView.findViewById(R.id.txt_profile_indirizzo);
        txt_profile_paese = (TextView) rootView.findViewById(R.id.txt_profile_paese);
        txt_profile_provincia = (TextView) rootView.findViewById(R.id.txt_profile_provincia);
        txt_profile_comune = (TextView) rootView.findViewById(R.id.txt_profile_comune);
        txt_profile_cap = (TextView) rootView.findViewById(R.id.txt_profile_cap);
        txt_profile_telefono = (TextView) rootView.findViewById(R.id.txt_profile_telefono);
        txt_profile_mobile = (TextView) rootView.findViewById(R.id.txt_profile_mobile);
        txt_profile_email = (TextView) rootView.findViewById(R.id.txt_profile_email);
        txt_profile_pin = (TextView) rootView.findViewById(R.id.txt_profile_pin);
        txt_profile_tariffa = (TextView) rootView.findViewById(R.id.txt_profile_tariffa);
        // The credentials go to the task as one "email:password" string. With no user set nothing
        // is loaded, and the fields keep their layout values.
        if (Galvilix.user != null) {
            Log.e("TRACER", "LOAD PROFILE");
            new RetrieveUserInfoAsync(this, getActivity(), "Caricamento dati utente").execute(new String[]{Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword()});
        }
    }

    /**
     * Receives the dialog the task showed and dismisses it first, so it closes even when user is
     * null. In that case the fields are left untouched.
     */
    @Override
    public void onProfileUserCompleted(User user, ProgressDialog pdialog) {
        if (pdialog.isShowing()) {
            pdialog.dismiss();
        }
        if (user != null) {
            txt_profile_name.setText(user.getName());
            txt_profile_cognome.setText(user.getSurname());
            txt_profile_indirizzo.setText(user.getAddress());
            txt_profile_paese.setText(user.getCountry());
            txt_profile_provincia.setText(user.getProvince());
            txt_profile_comune.setText(user.getTown());
            txt_profile_cap.setText(user.getZip_code());
            txt_profile_telefono.setText(user.getPhone());
            txt_profile_mobile.setText(user.getMobile());
            txt_profile_email.setText(user.getEmail());
            // The concatenation turns the pin into a String before setText receives it.
            txt_profile_pin.setText(user.getPin() + "");
            // The rate text is whatever Util.calcRate returns for the user's discount rate.
            txt_profile_tariffa.setText(Util.calcRate(user.getDiscount_rate()));
        }
    }
}
