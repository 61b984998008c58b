/*
 * Builds the drawer's menu as a ListView created in code over five fixed entries.
 * NavigationDrawerCallbacks is the interface a host implements to receive the chosen position, as
 * Home does.
 */
package galvilix.obtedex.com.galvilix;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import galvilix.obtedex.com.galvilix.menu.CustomDrawerAdapterV3;
import galvilix.obtedex.com.galvilix.menu.DrawerItem;

/**
 * The drawer's menu; its activity receives the chosen position.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        // This order fixes the positions Home handles: 0 to 2 open GeneralActivity, 3 opens the
        // settings and 4 opens the login, so reordering the names changes what each entry opens.
        for (String name : new String[]{"Profilo", "Prenotazioni", "Corse", "Impostazioni", "Accedi"}) {
            items.add(new DrawerItem(name, 0));
        }
        ListView drawerList = new ListView(getActivity());
        drawerList.setBackgroundColor(Color.WHITE);
        // without a DrawerLayout the adapter closes the drawer of its Home
        drawerList.setAdapter(new CustomDrawerAdapterV3(getActivity(), R.layout.drawer_item, items, null));
        return drawerList;
    }
}
