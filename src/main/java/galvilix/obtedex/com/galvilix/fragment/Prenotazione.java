/*
 * Shows the user's reservations in one list, with a spinner that switches between active
 * reservations and the reservation history. setup opens a progress dialog, wires the spinner and,
 * when Galvilix.user is set, starts two RetrieveReservationInfo tasks. Their results arrive
 * through the ReservationInfoCallback methods and are stored in plist and pstorico. The spinner
 * listener builds the adapter for the chosen list, and the history callback closes the shared
 * dialog.
 */
package galvilix.obtedex.com.galvilix.fragment;

import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import galvilix.obtedex.com.galvilix.R;
import galvilix.obtedex.com.galvilix.adapter.PrenotazioneAttivaListAdapter;
import galvilix.obtedex.com.galvilix.adapter.SpinnerAdapter;
import galvilix.obtedex.com.galvilix.adapter.StoricoPrenotazioneListAdapter;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveReservationInfo;
import galvilix.obtedex.com.galvilix.code.ws.ReservationInfoCallback;

public class Prenotazione extends Fragment implements ReservationInfoCallback {
    /**
     * The model class has the same simple name as this fragment, Prenotazione, so it is written
     * fully qualified throughout instead of imported. This field holds active reservations and is
     * null until onReservationInfoCallback runs.
     */
    private ArrayList<galvilix.obtedex.com.galvilix.code.common.Prenotazione> plist;
    /**
     * Reservation history. While it is null, picking the history entry leaves the list unchanged.
     */
    private ArrayList<galvilix.obtedex.com.galvilix.code.common.Prenotazione> pstorico;

    /**
     * Shown from setup until onReservationStoricoCallback dismisses it.
     */
    private ProgressDialog dialog;
    private ListView lView;
    private Spinner spinner;

    public Prenotazione() {

    }

    public static Prenotazione newInstance() {
        return new Prenotazione();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_prenotazione, container, false);
        setup(rootView);

        return rootView;
    }

    /**
     * Same action bar styling as the trip fragment, with the title "Prenotazioni". The Toolbar
     * cast depends on setCustomView having attached the view first.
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
        textViewTitle.setText("Prenotazioni");
        actionBar.setTitle("");
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(v, layout);
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }

    private void setup(View rootView) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Caricamento dati in corso....");
        dialog.show();
        lView = (ListView) rootView.findViewById(R.id.list);
        // Shows empty_list_item whenever the bound adapter has no rows.
        lView.setEmptyView(rootView.findViewById(R.id.empty_list_item));
        spinner = (Spinner) rootView.findViewById(R.id.ddl_type);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentview, View selectedItemView,
                                       int position, long id) {
                // Position 0 maps to "Prenotazione attiva" and any other position to the history.
                // The spinner's first selection after its adapter is set binds the active list
                // even before any data arrives.
                if (spinner.getSelectedItemPosition() == 0) {
                    SetPrenotazioneAdapter();
                } else {
                    SetStoricoAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentview) {
            }
        });
        final String resultText[] = {"Prenotazione attiva", "Storico prenotazioni"};
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(),
                R.layout.custom_spinner, resultText);
        spinner.setAdapter(adapter);

        // Each task gets "email:password" and a selector string, "1" or "2". With no user set,
        // neither task runs and no callback arrives.
        if (Galvilix.user != null) {
            new RetrieveReservationInfo(this).execute(new String[]{Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword(), "1"});
            new RetrieveReservationInfo(this).execute(new String[]{Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword(), "2"});
        }
    }

    /**
     * Uses an empty list while plist is null, so the empty view appears instead of no adapter
     * being bound.
     */
    private void SetPrenotazioneAdapter() {
        if (plist != null) {
            PrenotazioneAttivaListAdapter adapter = new PrenotazioneAttivaListAdapter(plist, getActivity());
            lView.setAdapter(adapter);
        } else {
            PrenotazioneAttivaListAdapter adapter = new PrenotazioneAttivaListAdapter(new ArrayList<galvilix.obtedex.com.galvilix.code.common.Prenotazione>(), getActivity());
            lView.setAdapter(adapter);
        }
    }

    /**
     * Unlike the trip history, every reservation in pstorico is listed, under one section header.
     * Example: with 3 reservations the header takes from = item 0 and to = item 2, and all 3 rows
     * follow it.
     */
    private void SetStoricoAdapter() {
        if (pstorico != null) {
            StoricoPrenotazioneListAdapter adapter = new StoricoPrenotazioneListAdapter(new ArrayList<galvilix.obtedex.com.galvilix.code.common.Prenotazione>(), getActivity());
            galvilix.obtedex.com.galvilix.code.common.Prenotazione from = null, to = null;
            try {
                if (pstorico.size() >= 1) {
                    from = pstorico.get(0);
                }
                // A single reservation leaves to null, so the header's end text stays an empty
                // string.
                if (pstorico.size() >= 2) {
                    to = pstorico.get(pstorico.size() - 1);
                }

                // Header placeholder: the start text is the first reservation's getDate value and
                // the end text is the last reservation's getTo value. Both start as empty strings,
                // so a missing endpoint shows blank.
                galvilix.obtedex.com.galvilix.code.common.Prenotazione dummy = new galvilix.obtedex.com.galvilix.code.common.Prenotazione();
                dummy.setFrom("");
                dummy.setTo("");
                if (from != null) {
                    dummy.setFrom(from.getDate());
                }
                if (to != null) {
                    dummy.setTo(to.getTo());
                }
                adapter.addSectionHeaderItem(dummy);

                // An empty history skips this loop, leaving just the header.
                for (galvilix.obtedex.com.galvilix.code.common.Prenotazione pr : pstorico) {
                    adapter.addItem(pr);
                }

            } catch (Exception ex) {
                Log.e("TRACER", "CICLO: " + ex.getMessage());
            }
            // Bound after the try, so a partly built adapter is still shown if an exception was
            // logged.
            lView.setAdapter(adapter);
        }
    }

    @Override
    public void onReservationInfoCallback(ArrayList<galvilix.obtedex.com.galvilix.code.common.Prenotazione> data) {
        // A non-null result rebinds the active adapter at once, even if the spinner shows the
        // history. A null result is stored as an empty list without rebinding.
        if (data != null) {
            plist = data;
            SetPrenotazioneAdapter();
        } else {
            plist = new ArrayList<>();
        }
    }

    @Override
    public void onReservationStoricoCallback(ArrayList<galvilix.obtedex.com.galvilix.code.common.Prenotazione> data) {
        // Stores the history without touching the ListView; it is displayed on the next history
        // selection.
        if (data != null) {
            pstorico = data;
        } else {
            pstorico = new ArrayList<>();
        }
        Log.e("TRACER", "PSTORICO: " + pstorico.size());

        // The dialog opened in setup is closed here and nowhere else in this fragment.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
