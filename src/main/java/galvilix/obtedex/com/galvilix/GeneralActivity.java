/*
 * Hosts one of three sections (profile, reservations or trips), chosen by the "parametro" string
 * extra, under a green custom action bar. onCreate maps "1", "2" or "3" to a fragment and a title,
 * but only when a user is logged in. Otherwise param stays 0, the title keeps its layout text and
 * no fragment is added. The chosen fragment replaces the content of R.id.container. The back
 * button and every menu item call onBackPressed.
 */
package galvilix.obtedex.com.galvilix;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.fragment.CorsaFragment;
import galvilix.obtedex.com.galvilix.fragment.Prenotazione;
import galvilix.obtedex.com.galvilix.fragment.Profile;

public class GeneralActivity extends ActionBarActivity {
	/**
	 * 0 means no section was chosen; 1, 2 and 3 match the cases of the switch and decide the
	 * action bar title.
	 */
	private int param = 0;
	private TextView action_bar_title;
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#43A34C")));
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#43A34C")));
		actionBar.setDisplayShowTitleEnabled(false);

		// inizializzazione layer di appoggio
		View v = LayoutInflater.from(this).inflate(R.layout.actionbar_general,
				null);
		// modifica estetica sul pulsante "indietro" nella action bar
		btn_back = (ImageButton) v.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// modifica estetica sul titolo dalla action bar
		action_bar_title = (TextView) v.findViewById(R.id.action_bar_title);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf");
		action_bar_title.setTypeface(font);
		
		// A switch on a null String throws NullPointerException, so callers must always set
		// "parametro".
		String selezioneMenu = getIntent().getStringExtra("parametro");
		Fragment fragment = null;
		switch (selezioneMenu) {
		case "1":
			if (Galvilix.user != null) {
				param = 1;
				fragment = new Profile();
			}
			break;
		case "2":
			if (Galvilix.user != null) {
				param = 2;
				fragment = new Prenotazione();
			}
			break;
		case "3":
			if (Galvilix.user != null) {
				param = 3;
				fragment = new CorsaFragment();
			}
			break;
		default:
			break;
		}
		
		// Example: "2" with a logged-in user gives param 2, the title "Prenotazioni" and a
		// Prenotazione fragment; "2" with nobody logged in leaves param 0, so neither a title nor
		// a fragment is set.
		if (param == 1) {
			action_bar_title.setText("Profilo");
		} else if (param == 2) {
			action_bar_title.setText("Prenotazioni");
		} else if (param == 3) {
			action_bar_title.setText("Corse");
		}


		// settaggi: barra di navigazione personalizzata
		actionBar.setTitle("");
		actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		// v has a parent only after setCustomView, so this cast must follow it.
		Toolbar parent = (Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		// Skipped when no fragment was chosen, so the container keeps what the layout defines.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_general, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	// Personalizzazione della barra di Menu
	private void createCustomActionBarTitle() {
		// Rebuilds the action bar from the custom_actionbar_tab layout; its title comes from
		// param, so a title appears only if param was already set by onCreate's switch. Any
		// exception is swallowed.
		try {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#43A34C")));
			actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#43A34C")));
			actionBar.setDisplayShowTitleEnabled(false);

			// inizializzazione layer di appoggio
			View v = LayoutInflater.from(this).inflate(
					R.layout.custom_actionbar_tab, null);
			// modifica estetica sul pulsante "indietro" nella action bar
			btn_back = (ImageButton) v.findViewById(R.id.btn_back);
			btn_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			// modifica estetica sul titolo dalla action bar
			action_bar_title = (TextView) v.findViewById(R.id.action_bar_title);
			Log.e("RUSSUS", "param:" + param);
			if (param == 1) {
				action_bar_title.setText("Profilo");
			} else if (param == 2) {
				action_bar_title.setText("Prenotazioni");
			} else if (param == 3) {
				action_bar_title.setText("Corse");
			}

			// settaggi: barra di navigazione personalizzata
			actionBar.setTitle("");
			actionBar.setCustomView(v, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			Toolbar parent = (Toolbar) v.getParent();
			parent.setContentInsetsAbsolute(0, 0);

		} catch (Exception ex) {
		}
	}


}
