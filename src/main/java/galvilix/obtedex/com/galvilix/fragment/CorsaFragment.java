/*
 * Shows the signed-in user's trips in one list, with a spinner that switches between active trips
 * and the trip history. onCreateView inflates the layout and calls setup. setup shows a progress
 * dialog, wires the spinner and, when Galvilix.user is set, starts two RetrieveTripInfo tasks. The
 * results come back through the TripInfoCallback methods, which store them in plist and pstorico,
 * and the spinner listener then decides which list feeds the ListView. The progress dialog is
 * shared state: it is opened in setup and closed by the history callback.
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
import galvilix.obtedex.com.galvilix.adapter.CorseAttiveAdapter;
import galvilix.obtedex.com.galvilix.adapter.SpinnerAdapter;
import galvilix.obtedex.com.galvilix.adapter.StoricoCorsaAdapter;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Corsa;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveTripInfo;
import galvilix.obtedex.com.galvilix.code.ws.TripInfoCallback;

public class CorsaFragment extends Fragment implements TripInfoCallback {
    /**
     * Active trips from the last onTripInfoCallback. It is null until that callback runs, and a
     * null result is stored as an empty list.
     */
    private ArrayList<Corsa> plist;
    /**
     * Trip history from onTripStoricoCallback. While it is null, choosing the history entry leaves
     * the list as it was.
     */
    private ArrayList<Corsa> pstorico;

    /**
     * Opened in setup and dismissed only in onTripStoricoCallback, so it stays up until the
     * history arrives.
     */
    private ProgressDialog dialog;
    private ListView lView;
    private Spinner spinner;

    public CorsaFragment() {

    }

    public static CorsaFragment newInstance() {
        return new CorsaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tour, container, false);
        setup(rootView);

        return rootView;
    }

    /**
     * Styles the host's support action bar with a custom title view reading "Corse", which
     * requires the host to be an ActionBarActivity. The Toolbar cast on the view's parent depends
     * on setCustomView having attached the view first. Zeroing the insets lets the title view span
     * the whole bar.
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
        textViewTitle.setText("Corse");
        actionBar.setTitle("");
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(v, layout);
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
    }


    public void setup(View rootView) {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Caricamento dati in corso....");
        dialog.show();
        Log.e("DEVTRACE", "Blocco1");
        lView = (ListView) rootView.findViewById(R.id.list);
        // While the bound adapter has no rows, the ListView shows empty_list_item instead.
        lView.setEmptyView(rootView.findViewById(R.id.empty_list_item));
        Log.e("DEVTRACE", "Blocco2");

        spinner = (Spinner) rootView.findViewById(R.id.ddl_type);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentview,
                                       View selectedItemView, int position, long id) {
                // Position 0 is the first label, "Corsa attiva", and any other position shows the
                // history. Android spinners also report their first selection after the adapter is
                // set, so the active list gets bound once even before any data arrives.
                if (spinner.getSelectedItemPosition() == 0) {
                    SetCorseAttiveAdapter();
                } else {
                    SetStoricoAdapter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentview) {
            }
        });

        // The order matters: index 0 must stay the active entry to match the position check in the
        // listener.
        final String resultText[] = {"Corsa attiva", "Storico corse"};
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(),
                R.layout.custom_spinner, resultText);
        spinner.setAdapter(adapter);

        // Each task gets "email:password" as its first argument and "1" or "2" as its second. With
        // no user set, neither task starts and neither callback runs.
        if (Galvilix.user != null) {
            new RetrieveTripInfo(this).execute(new String[]{Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword(), "1"});
            new RetrieveTripInfo(this).execute(new String[]{Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword(), "2"});
        }
    }

    /**
     * Binds the active-trip list, using an empty list while plist is still null so that the empty
     * view shows.
     */
    private void SetCorseAttiveAdapter() {
        if (plist != null) {
            CorseAttiveAdapter adapter = new CorseAttiveAdapter(plist, getActivity());
            lView.setAdapter(adapter);
        } else {
            CorseAttiveAdapter adapter = new CorseAttiveAdapter(new ArrayList<Corsa>(), getActivity());
            lView.setAdapter(adapter);
        }
    }

    /**
     * Example: 25 trips give from = item 0, to = item 19 and ultimaCorsa = 19, so items 0 to 19
     * are added. 5 trips give to = item 4, ultimaCorsa = 4 and 5 rows.
     */
    private void SetStoricoAdapter() {
        if (pstorico != null) {
            StoricoCorsaAdapter adapter = new StoricoCorsaAdapter(new ArrayList<Corsa>(), getActivity());
            Corsa from = null, to = null;
            try {
                int ultimaCorsa = 0;

                // At most the first 20 trips are listed, under a header spanning their dates
                if (pstorico.size() >= 1) {
                    from = pstorico.get(0);
                }
                // With a single trip, to stays null and ultimaCorsa stays 0. The header then has
                // an empty end date, and the loop still adds that one trip.
                if (pstorico.size() >= 2) {
                    if (pstorico.size() >= 20) {
                        to = pstorico.get(19);
                        ultimaCorsa = 19;
                    } else {
                        to = pstorico.get(pstorico.size() - 1);
                        ultimaCorsa = pstorico.size() - 1;
                    }
                }

                // Placeholder row for the header, holding the start date of the first listed trip
                // and the end date of the last. Each date stays an empty string when that trip is
                // missing.
                Corsa dummy = new Corsa();
                dummy.setDataInizioCorsa("");
                dummy.setDataFineCorsa("");
                if (from != null) {
                    dummy.setDataInizioCorsa(from.getDataInizioCorsa());
                }
                if (to != null) {
                    dummy.setDataFineCorsa(to.getDataFineCorsa());
                }
                adapter.addSectionHeaderItem(dummy);

                // The bound is inclusive, so ultimaCorsa + 1 trips are added. On an empty history
                // ultimaCorsa is 0 and get(0) throws; the catch below logs it and the adapter
                // keeps only the header.
                for (int i = 0; i <= ultimaCorsa; i++) {
                    adapter.addItem(pstorico.get(i));
                }

            } catch (Exception ex) {
                Log.e("TRACER", "CICLO: " + ex.getMessage());
            }
            // Runs after the catch, so the header and any rows added before an exception are still
            // shown.
            lView.setAdapter(adapter);
        }
    }

    @Override
    public void onTripInfoCallback(ArrayList<Corsa> data) {
        // Each non-null result rebinds the list to the active adapter, whatever the spinner
        // currently shows. A null result only stores an empty list and does not rebind.
        if (data != null) {
            plist = data;
            Log.e("TRACER", "prima di SetCorseAttiveAdapter" + plist);
            SetCorseAttiveAdapter();
        } else {
            plist = new ArrayList<Corsa>();
        }
    }

    @Override
    public void onTripStoricoCallback(ArrayList<Corsa> data) {
        // Only stores the history; it is shown when the spinner next selects the history entry.
        if (data != null) {
            pstorico = data;
        } else {
            pstorico = new ArrayList<Corsa>();
        }
        Log.e("TRACER", "PSTORICO: " + pstorico);

        // The check keeps dismiss from being called on a dialog that is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
