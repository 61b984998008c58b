/*
 * Declares an empty support-library Fragment with no views or behavior.
 */
package galvilix.obtedex.com.galvilix.test;

import android.support.v4.app.Fragment;

public class WebServiceTestActivity extends Fragment {
}
