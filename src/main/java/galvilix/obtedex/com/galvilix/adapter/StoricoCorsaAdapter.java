/*
 * Lists past trips, with section-header rows mixed among ordinary trip rows in one list.
 * addSectionHeaderItem appends an item and records its position in sectionHeader. getItemViewType
 * checks that set, and getView inflates and fills the layout for that type. Both append methods
 * refresh the list at once.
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
import galvilix.obtedex.com.galvilix.code.common.Corsa;

public class StoricoCorsaAdapter extends BaseAdapter implements ListAdapter{

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Holds the caller's list itself, since the constructor assigns the reference; addItem
     * therefore also appends to the caller's list.
     */
    private ArrayList<Corsa> list = new ArrayList<Corsa>();
    private Context context;
    /**
     * Positions of header rows, recorded only on append. They stay correct only while items are
     * added at the end, and every entry already in the constructor's list counts as a plain row.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    public StoricoCorsaAdapter(ArrayList<Corsa> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the ListView a separate recycling pool for each, so a recycled view
        // handed to getView already has the layout of the row type requested.
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    public void addItem(final Corsa item) {
        list.add(item);
        Log.e("LUPUS","notifyDataSetChanged di StoricoCorsaAdapter");

        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final Corsa item) {
        list.add(item);
        // size() - 1 is the index the item just took. With 3 entries before the call, the header
        // lands at position 3.
        sectionHeader.add(list.size() - 1);
        Log.e("LUPUS","notifyDataSetChanged di StoricoCorsaAdapter2");
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        View v = view;
        TextView txt_corsa_code;
        TextView txt_data_fine_corsa;
        TextView txt_data_inizio_corsa;
        TextView txt_header_data_fine_corsa;
        TextView txt_header_data_inizio_corsa;
        final int rowType = getItemViewType(position);

        // Inflation runs only without a recycled view. A recycled view already matches rowType
        // because of the two view types.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (rowType) {
                case TYPE_ITEM:
                    v = inflater.inflate(R.layout.corsa_storico, null);
                    break;
                case TYPE_SEPARATOR:
                    v = inflater.inflate(R.layout.header_corsa_storico, null);
                    break;
            }

        }
        switch (rowType) {
            case TYPE_ITEM:
                txt_corsa_code = (TextView) v.findViewById(R.id.txt_corsa_code);
                txt_corsa_code.setText("#" + list.get(position).getId());

                txt_data_fine_corsa = (TextView) v.findViewById(R.id.txt_data_fine_corsa);
                txt_data_fine_corsa.setText(list.get(position).getDataFineCorsa());

                txt_data_inizio_corsa = (TextView) v.findViewById(R.id.txt_data_inizio_corsa);
                txt_data_inizio_corsa.setText(list.get(position).getDataInizioCorsa());
                break;

            case TYPE_SEPARATOR:

                // Header rows show two date texts of the Corsa stored at that position and have no
                // code field.
                txt_header_data_inizio_corsa = (TextView) v.findViewById(R.id.txt_header_data_inizio_corsa);
                txt_header_data_inizio_corsa.setText(list.get(position).getDataFineCorsa());

                txt_header_data_fine_corsa = (TextView) v.findViewById(R.id.txt_header_data_fine_corsa);
                txt_header_data_fine_corsa.setText(list.get(position).getDataInizioCorsa());

                break;
            default:
                break;
        }



        return v;
    }
}
