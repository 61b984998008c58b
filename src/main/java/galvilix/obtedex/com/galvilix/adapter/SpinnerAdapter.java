package galvilix.obtedex.com.galvilix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the list-type spinners; the layout's root is the TextView of each row.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int layoutResourceID, String[] items) {
        super(context, layoutResourceID, items);
    }
}
