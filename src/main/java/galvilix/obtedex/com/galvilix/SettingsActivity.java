/*
 * Shows the settings by placing SettingsFragment in the container of the general layout.
 */
package galvilix.obtedex.com.galvilix;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import galvilix.obtedex.com.galvilix.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment, which closes this screen on confirm.
 */
public class SettingsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        getSupportActionBar().setTitle("Impostazioni");
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and replacing it again would rebuild it and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SettingsFragment.newInstance()).commit();
        }
    }
}
