package galvilix.obtedex.com.galvilix.tabs;

import android.support.v4.app.Fragment;

/**
 * A page of ViewPagerAdapter, with nothing of its own yet.
 */
public class tab2 extends Fragment {
}
