/*
 * Lists reservation history, with section-header rows mixed among reservation rows.
 * addSectionHeaderItem appends an item and remembers its position in sectionHeader, and
 * getItemViewType reads that set. getView then inflates storico_list for reservations or
 * header_corsa_storico for headers and fills it from the Prenotazione at that position. Each
 * append refreshes the list at once.
 */
package galvilix.obtedex.com.galvilix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import galvilix.obtedex.com.galvilix.R;
import galvilix.obtedex.com.galvilix.code.common.Prenotazione;

public class StoricoPrenotazioneListAdapter extends BaseAdapter implements ListAdapter{

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Holds the caller's list itself, since the constructor assigns the reference; appends here
     * also grow the caller's list.
     */
    private ArrayList<Prenotazione> list = new ArrayList<Prenotazione>();
    private Context context;
    /**
     * Positions of header rows. Entries present in the constructor's list are never in it, so they
     * always show as reservation rows.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();


    public StoricoPrenotazioneListAdapter(ArrayList<Prenotazione> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void addItem(final Prenotazione item) {
        list.add(item);
        Log.e("LUPUS","notifyDataSetChanged di StoricoPrenotazioneListAdapter1");
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final Prenotazione item) {
        list.add(item);
        // Records the index just filled. Starting empty, a header goes to position 0, and a
        // following addItem puts a reservation row at 1.
        sectionHeader.add(list.size() - 1);
        Log.e("LUPUS","notifyDataSetChanged di StoricoPrenotazioneListAdapter2");
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        View v = view;
        TextView txt_prenotazione_code;
        TextView txt_prenotazione_scadenza;
        TextView txt_prenotazione_targa;
        TextView txt_prenotazione_stato;
        TextView txt_header_data_fine_corsa;
        TextView txt_header_data_inizio_corsa;
        final int rowType = getItemViewType(position);

        // A layout is inflated only when no recycled view is given; otherwise the recycled one is
        // rebound.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (rowType) {
                case TYPE_ITEM:
                    v = inflater.inflate(R.layout.storico_list, null);
                    break;
                case TYPE_SEPARATOR:
                    v = inflater.inflate(R.layout.header_corsa_storico, null);
                    break;
            }

        }

        switch (rowType) {
            case TYPE_ITEM:
                // Any exception while filling a row is swallowed, so the row can show partly
                // filled or still hold text from its previous use. The status field takes its text
                // from getLocalizzazione.
                try {
                    txt_prenotazione_code = (TextView) v.findViewById(R.id.txt_prenotazione_code);
                    txt_prenotazione_code.setText("#"+list.get(position).getId());

                    txt_prenotazione_scadenza = (TextView) v.findViewById(R.id.txt_prenotazione_scadenza);
                    txt_prenotazione_scadenza.setText(list.get(position).getDate());

                    txt_prenotazione_targa = (TextView) v.findViewById(R.id.txt_prenotazione_targa);
                    txt_prenotazione_targa.setText(list.get(position).getTarga());

                    txt_prenotazione_stato=(TextView) v.findViewById(R.id.txt_prenotazione_stato);

                    txt_prenotazione_stato.setText(list.get(position).getLocalizzazione());
                }catch (Exception e){}

            break;

            case TYPE_SEPARATOR:
                // Header rows reuse the trip-history header layout and show the reservation's
                // getTo and getFrom values. Errors are swallowed here too.
                try {
                    txt_header_data_inizio_corsa = (TextView) v.findViewById(R.id.txt_header_data_inizio_corsa);
                    txt_header_data_inizio_corsa.setText(list.get(position).getTo());

                    txt_header_data_fine_corsa = (TextView) v.findViewById(R.id.txt_header_data_fine_corsa);
                    txt_header_data_fine_corsa.setText(list.get(position).getFrom());
                }catch (Exception e){}


                break;
            default:
                break;
        }

        return v;
    }
}
