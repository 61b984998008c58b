/*
 * Shows drawer rows whose only content is an image drawn as a row background. Each new row is
 * inflated from the given layout, and its RelativeLayout with id layout is kept in a holder stored
 * as the view's tag. Every getView call then sets that layout's background from the item at the
 * position. The context must be an Activity, because inflation uses its LayoutInflater.
 */
package galvilix.obtedex.com.galvilix.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.List;

import galvilix.obtedex.com.galvilix.R;

public class CustomDrawerAdapterV2 extends ArrayAdapter<DrawerItem> {

    Context context;
    List<DrawerItem> drawerItemList;
    int layoutResID;

    public CustomDrawerAdapterV2(Context context, int layoutResourceID,
                               List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        drawerItemList = listItems;
        layoutResID = layoutResourceID;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        DrawerItemHolderV2 drawerHolder;
        // Recycled rows skip inflation and the view lookup by reusing the holder from their tag.
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolderV2();

            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.layout = (RelativeLayout) view
                    .findViewById(R.id.layout);


            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolderV2) view.getTag();

        }

        DrawerItem dItem = drawerItemList.get(position);

        // This runs for recycled rows too, so a reused row shows the current item's image rather
        // than its earlier one.
        drawerHolder.layout.setBackgroundResource(dItem.getImgResID());

        return view;
    }

    private static class DrawerItemHolderV2 {

        RelativeLayout layout;

    }
}
