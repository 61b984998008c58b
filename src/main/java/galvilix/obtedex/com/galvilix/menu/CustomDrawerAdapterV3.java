/*
 * Shows drawer rows that each consist of one Button, with the item's icon on its left and the
 * item's name as its text. Tapping a row passes its position to the hosting context through
 * NavigationDrawerCallbacks and then closes the drawer. The context is cast to that interface in
 * the constructor and to Activity in getView, so it must be both. The drawer to close is the one
 * given to the constructor or, when that is null, the one found by id drawer_layout in the Home
 * activity.
 */
package galvilix.obtedex.com.galvilix.menu;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.List;

import galvilix.obtedex.com.galvilix.Home;
import galvilix.obtedex.com.galvilix.NavigationDrawerFragment;
import galvilix.obtedex.com.galvilix.R;

public class CustomDrawerAdapterV3 extends ArrayAdapter<DrawerItem> {

    Context context;
    List<DrawerItem> drawerItemList;
    int layoutResID;
    NavigationDrawerFragment.NavigationDrawerCallbacks callback;
    private DrawerLayout mDrawerLayout;

    public CustomDrawerAdapterV3(Context context, int layoutResourceID,
                                List<DrawerItem> listItems,DrawerLayout mDrawerLayout) {
        super(context, layoutResourceID, listItems);
        this.mDrawerLayout = mDrawerLayout;
        // This cast throws ClassCastException when the context does not implement
        // NavigationDrawerCallbacks, so the adapter cannot be built for such a host.
        callback = (NavigationDrawerFragment.NavigationDrawerCallbacks) context;
        this.context = context;
        drawerItemList = listItems;
        layoutResID = layoutResourceID;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        DrawerItemHolderV3 drawerHolder;

        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolderV3();

            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.img_menu_button = (Button) view
                    .findViewById(R.id.buttonV3);


            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolderV3) view.getTag();

        }

        DrawerItem dItem = drawerItemList.get(position);

        // Only the left drawable is set; the zeros leave top, right and bottom without a drawable.
        drawerHolder.img_menu_button.setCompoundDrawablesWithIntrinsicBounds(dItem.getImgResID(), 0, 0, 0);
        drawerHolder.img_menu_button.setText(dItem.getItemName());
        // A recycled button gets a new listener, which replaces the old one. The captured final
        // position therefore always matches the row now shown.
        drawerHolder.img_menu_button.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                if (callback != null) {
                    callback.onNavigationDrawerItemSelected(position);
                    // Closing after the callback lets the host react to the selection before the
                    // drawer slides away.
                    if (mDrawerLayout != null){
                        mDrawerLayout.closeDrawers();
                    }
                    else{
                        // This fallback needs the context to be a Home activity whose layout
                        // contains drawer_layout.
                        DrawerLayout mDrawer = (DrawerLayout) ((Home) context).findViewById(R.id.drawer_layout);
                        mDrawer.closeDrawers();
                    }




                }
            }
        });

        return view;
    }

    private static class DrawerItemHolderV3 {

        Button img_menu_button;

    }
}
