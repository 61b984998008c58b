package galvilix.obtedex.com.galvilix;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.internal.TextListener;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host: Splash, then Home, which it opens; prints what Home
 * lists. Run with the stand-ins started: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new TextListener(System.out));
        System.exit(core.run(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        Home home = Robolectric.buildActivity(Home.class, AppTestSupport.nextStartedActivity()).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list_markers);
        AppTestSupport.waitUntil(() -> list.getCount() > 0);
        System.out.println("Home:");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
    }
}
