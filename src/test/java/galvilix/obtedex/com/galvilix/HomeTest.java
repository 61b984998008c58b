/*
 * Checks what Home's marker list offers and where a tap leads: free cars with a position when
 * logged out, the trip's car too for a user on a trip, and charging stations once settings turn
 * them on. Taps are checked through the intent Robolectric records, by target class and "targa"
 * extra; the drawer test walks all five rows in order.
 */
package galvilix.obtedex.com.galvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import galvilix.obtedex.com.galvilix.fragment.SettingsFragment;

public class HomeTest extends AppTestSupport {

    private List<String> shown(ListView list) throws Exception {
        // Waits for the first row, then reads each label from the item's toString.
        waitUntil(() -> list.getCount() > 0);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i).toString());
        }
        return items;
    }

    private static void assertOpens(ListView list, int position, Class<?> screen, String targa) throws Exception {
        // The view is null and the id equals the position; the click listener must start the
        // detail screen.
        list.performItemClick(null, position, position);
        Intent intent = nextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(targa, intent.getStringExtra("targa"));
    }

    @Test
    public void listsTheFreeCarsWithAPositionAndOpensOne() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list_markers);
        List<String> items = shown(list);
        assertEquals(2, items.size());
        // Logged out, two cars are listed, AB123CD first with its battery text.
        assertTrue(items.get(0).startsWith("AB123CD - batteria "));
        assertTrue(items.get(1).contains("EF456GH"));
        assertOpens(list, 1, CarDetailTemp.class, "EF456GH");
    }

    @Test
    public void aUserOnATripAlsoSeesTheTripCar() throws Exception {
        login(MARIO, "segreta");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        List<String> items = shown((ListView) home.findViewById(R.id.list_markers));
        // On a trip, the trip's car IJ789KL is added as a third row.
        assertEquals(3, items.size());
        assertTrue(items.get(2).contains("IJ789KL"));
    }

    @Test
    public void settingsChooseWhatHomeListsAndAStationOpens() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ToggleButton car = (ToggleButton) settings.findViewById(R.id.switch_car);
        ToggleButton station = (ToggleButton) settings.findViewById(R.id.switch_ricarica);
        assertTrue(car.isChecked());
        assertFalse(station.isChecked());
        // Defaults are cars on and stations off; both are flipped and confirmed, which closes
        // settings and saves TORRETTA as true.
        car.setChecked(false);
        station.setChecked(true);
        settings.findViewById(R.id.btn_confirm).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsFragment.MyPREFERENCES, Context.MODE_PRIVATE).getBoolean("TORRETTA", false));

        // A new Home reads the saved choice and lists two rows, a station first; it opens
        // PuntoInteresseActivity with the station id in the "targa" extra.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list_markers);
        List<String> items = shown(list);
        assertEquals(2, items.size());
        assertTrue(items.get(0).startsWith("Stazione di ricarica: Piazzale Cadorna 1"));
        assertOpens(list, 0, PuntoInteresseActivity.class, "1");
    }

    @Test
    public void theDrawerLeadsToTheOtherScreens() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The drawer fragment's root view is the ListView, and each row is clicked through its
        // buttonV3.
        ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        String[] targets = {GeneralActivity.class.getName(), GeneralActivity.class.getName(), GeneralActivity.class.getName(),
                SettingsActivity.class.getName(), LoginActivity.class.getName()};
        for (int i = 0; i < targets.length; i++) {
            drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.buttonV3).performClick();
            Intent intent = nextStartedActivity();
            assertEquals(targets[i], intent.getComponent().getClassName());
            if (i < 3) {
                // The first three rows open GeneralActivity with "parametro" 1, 2 and 3; the
                // fourth opens settings and the fifth the login screen.
                assertEquals(String.valueOf(i + 1), intent.getStringExtra("parametro"));
            }
        }
    }
}
