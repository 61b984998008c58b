/*
 * Calls app classes directly, outside their screens: the JSON path parser, the generic data call,
 * the plate lookup, and the page, drawer-row and text-view classes. Each check shows what the
 * result looks like for a hit, a miss or bad input.
 */
package galvilix.obtedex.com.galvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import galvilix.obtedex.com.galvilix.code.common.Car;
import galvilix.obtedex.com.galvilix.code.tasks.CheckCarByPlateTask;
import galvilix.obtedex.com.galvilix.code.tasks.GenericCallDataRetrieve;
import galvilix.obtedex.com.galvilix.ctm_control.ctm_TextView;
import galvilix.obtedex.com.galvilix.menu.CustomDrawerAdapterV2;
import galvilix.obtedex.com.galvilix.menu.DrawerItem;
import galvilix.obtedex.com.galvilix.tabs.ViewPagerAdapter;
import galvilix.obtedex.com.galvilix.tabs.tab1;
import galvilix.obtedex.com.galvilix.tabs.tab2;
import obtedex.com.global.code.JSONESSEIParser;

/** What the app's parts offer to other code. */
public class LibraryCallsTest extends AppTestSupport {

    @Test
    public void jsonParserFollowsAPathInTheAnswer() {
        // Detail fetches the URL and follows the path through the answer; the paths here reach the
        // data object and the second car of the list, while an empty path gives null.
        Object car = new JSONESSEIParser(RuntimeEnvironment.getApplication()).Detail(API + "cars/AB123CD", "o~data");
        assertEquals("AB123CD", ((JSONObject) car).optString("plate"));
        Object second = new JSONESSEIParser(RuntimeEnvironment.getApplication()).Detail(API + "cars", "o~data~~x~1");
        assertEquals("EF456GH", ((JSONObject) second).optString("plate"));
        assertNull(new JSONESSEIParser(RuntimeEnvironment.getApplication()).Detail(API + "user", ""));
    }

    @Test
    public void genericCallReturnsTheBodyOfASuccessOnly() throws Exception {
        login(MARIO, "segreta");
        // Arguments are credentials, path and method; get() blocks until the task ends.
        String user = new GenericCallDataRetrieve().execute(credentials(), "user", "GET").get();
        assertEquals("Mario", new JSONObject(user).getJSONObject("data").getString("name"));
        // Empty credentials, or only credentials with no path and method, yield null instead of a
        // body.
        assertNull(new GenericCallDataRetrieve().execute("", "user", "GET").get());
        assertNull(new GenericCallDataRetrieve().execute(credentials()).get());
    }

    @Test
    public void checkCarByPlateFindsTheListedCar() throws Exception {
        final Car[] found = new Car[2];
        // A lower-case plate still finds the car; IJ789KL is not among the listed cars, so its
        // slot stays null.
        new CheckCarByPlateTask(c -> found[0] = c, "ef456gh").execute("");
        new CheckCarByPlateTask(c -> found[1] = c, "IJ789KL").execute("");
        waitUntil(() -> found[0] != null);
        assertEquals("EF456GH", found[0].getTarga());
        assertNull(found[1]);
    }

    @Test
    public void pagesDrawerRowsAndTextViewsBuild() {
        // Home supplies the fragment manager and a themed context.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Titles come from the array by position, and the count gives two pages, tab1 then tab2.
        ViewPagerAdapter pages = new ViewPagerAdapter(home.getSupportFragmentManager(), new CharSequence[]{"Uno", "Due"}, 2);
        assertTrue(pages.getItem(0) instanceof tab1);
        assertTrue(pages.getItem(1) instanceof tab2);
        assertEquals("Due", pages.getPageTitle(1));

        CustomDrawerAdapterV2 rows = new CustomDrawerAdapterV2(home, R.layout.drawer_item,
                Arrays.asList(new DrawerItem("Info", R.drawable.dialog_info)));
        // A drawer row gets a background on its layout, and a ctm_TextView sets a typeface when
        // built.
        assertNotNull(rows.getView(0, null, new FrameLayout(home)).findViewById(R.id.layout).getBackground());
        assertNotNull(new ctm_TextView(home).getTypeface());
    }
}
