/*
 * Lists the cars and charging stations that the saved settings ask for, and opens the detail
 * screen of a tapped row; a drawer leads to the other screens. Each time the screen returns to the
 * foreground, onResume empties the list and starts one retrieval task for each enabled kind,
 * passing the logged-in user's credentials. onTaskCompleted appends each received marker to
 * markers and its text to adapter. The two collections grow together, so a row's position is its
 * marker's index. Drawer choices arrive in onNavigationDrawerItemSelected, and the action bar's
 * home button opens the drawer.
 */
package galvilix.obtedex.com.galvilix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Car;
import galvilix.obtedex.com.galvilix.code.common.GalvilixMarker;
import galvilix.obtedex.com.galvilix.code.common.PuntoInteresse;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveCarInfo;
import galvilix.obtedex.com.galvilix.code.tasks.RetrievePoisInfo;
import galvilix.obtedex.com.galvilix.code.ws.MarkerCallback;
import galvilix.obtedex.com.galvilix.fragment.SettingsFragment;

/**
 * Main screen: the cars and charging stations that the settings ask for, as a list in place of a
 * map, and the drawer that leads to the other screens.
 */
public class Home extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, MarkerCallback {

    /**
     * Markers in row order: index i holds the marker behind adapter row i, which the click handler
     * relies on.
     */
    private ArrayList<GalvilixMarker> markers = new ArrayList<GalvilixMarker>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The rows are plain strings built in onTaskCompleted, and simple_list_item_1 shows each
        // one in a single text view.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.list_markers);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GalvilixMarker marker = markers.get(position);
                Intent intent;
                // A car is opened by its plate, and a point of interest by its numeric id turned
                // into text; both go under the "targa" extra key. Any marker that is not a Car is
                // cast to PuntoInteresse.
                if (marker instanceof Car) {
                    intent = new Intent(Home.this, CarDetailTemp.class);
                    intent.putExtra("targa", ((Car) marker).getTarga());
                } else {
                    intent = new Intent(Home.this, PuntoInteresseActivity.class);
                    intent.putExtra("targa", String.valueOf(((PuntoInteresse) marker).getId()));
                }
                startActivity(intent);
            }
        });
    }

    // ricarica i marker ogni volta che la schermata torna in primo piano
    @Override
    protected void onResume() {
        super.onResume();
        // Both are emptied before the tasks start, so results from an earlier resume are not
        // listed twice and positions stay aligned.
        markers.clear();
        adapter.clear();
        // An empty string when nobody is logged in, otherwise "email:password", with the password
        // exactly as User holds it.
        String userCredential = Galvilix.user == null ? ""
                : Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword();
        SharedPreferences preferences = getSharedPreferences(SettingsFragment.MyPREFERENCES, Context.MODE_PRIVATE);
        // Cars are listed unless they are turned off, and charging stations only once they are
        // turned on, because the defaults are true and false.
        if (preferences.getBoolean("CAR", true)) {
            new RetrieveCarInfo(this, false).execute(userCredential);
        }
        if (preferences.getBoolean("TORRETTA", false)) {
            new RetrievePoisInfo(this, false).execute(userCredential);
        }
    }

    @Override
    public void onTaskCompleted(ArrayList<GalvilixMarker> listaMarker, boolean refreshCluster) {
        // Each marker and its row are added in the same step. For example, a car with plate
        // AB123CD and fuel 80 becomes "AB123CD - batteria 80%".
        for (GalvilixMarker marker : listaMarker) {
            markers.add(marker);
            if (marker instanceof Car) {
                Car car = (Car) marker;
                adapter.add(car.getTarga() + " - batteria " + car.getFuel() + "%");
            } else {
                PuntoInteresse pois = (PuntoInteresse) marker;
                adapter.add("Stazione di ricarica: " + pois.getAddress() + ", " + pois.getTown());
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Intent intent;
        // Positions follow the drawer's order: 0, 1 and 2 open GeneralActivity with parametro "1",
        // "2" or "3"; 3 opens the settings; 4 and above open the login.
        if (position <= 2) {
            // Profilo, Prenotazioni, Corse
            intent = new Intent(this, GeneralActivity.class);
            intent.putExtra("parametro", String.valueOf(position + 1));
        } else if (position == 3) {
            intent = new Intent(this, SettingsActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; here it opens the drawer from the
        // start edge instead of going back.
        if (item.getItemId() == android.R.id.home) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
