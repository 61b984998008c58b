/*
 * Shows one car's detail screen for the plate received in the launching intent and lets a
 * logged-in user book it. onCreate builds the custom action bar and views, then starts a
 * car-detail request. That request's callback starts two map lookups: one for the car's street
 * address and one for the walking distance from the device's GPS position. For a logged-in user
 * the booking button starts hidden, and a chain of requests decides whether to show it: active
 * trips are checked first, and reservations only when no trip is found. Pressing the button posts
 * a reservation, and onStartReservation either shows the server's reason or closes the screen.
 */
package galvilix.obtedex.com.galvilix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.GPSTracker;
import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Car;
import galvilix.obtedex.com.galvilix.code.common.Corsa;
import galvilix.obtedex.com.galvilix.code.common.Prenotazione;
import galvilix.obtedex.com.galvilix.code.common.ReservationCallback;
import galvilix.obtedex.com.galvilix.code.tasks.GoogleGeocoderTask;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveCarDetailInfo;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveReservationInfo;
import galvilix.obtedex.com.galvilix.code.tasks.SendReservationDataInfo;
import galvilix.obtedex.com.galvilix.code.tasks.TripRetrieveData;
import galvilix.obtedex.com.galvilix.code.ws.CarDetailCallback;
import galvilix.obtedex.com.galvilix.code.ws.CorsaCallback;
import galvilix.obtedex.com.galvilix.code.ws.ReservationInfoCallback;
import galvilix.obtedex.com.galvilix.code.ws.TripCallback;
import galvilix.obtedex.com.galvilix.dialog.SimpleDialog;

public class CarDetailTemp extends ActionBarActivity implements CarDetailCallback,
		CorsaCallback, TripCallback, ReservationInfoCallback {

	/**
	 * These views are looked up in SetFonts, except action_bar_title, which comes from the
	 * inflated action bar layout in onCreate.
	 */
	private TextView txt_info, txt_where_car_title, txt_where_car_address,
			txt_distace_title, txt_distance, txt_range_title, txt_range,
			txt_importo_title, txt_importo, action_bar_title;
	/**
	 * targa is the plate from the intent extra "targa" and is compared with the plate of an
	 * existing trip or reservation; userCredential is "email:password" of the logged-in user, or
	 * an empty string when nobody is logged in.
	 */
	private String targa, userCredential;
	private Button btn_prenota_car;
	private ImageButton btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The support action bar is used without a null check, so the activity theme must provide
		// one.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#43A34C")));
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#43A34C")));
		actionBar.setDisplayShowTitleEnabled(false);
		// verifica se l'utenete è loggato nel sistema
		this.userCredential = Galvilix.user == null ? ""
				: Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword();

		// inizializzazione layer di appoggio
		View v = LayoutInflater.from(this).inflate(
				R.layout.actionbar_car_detail, null);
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

		// inizializzazione layer principale
		setContentView(R.layout.activity_car_detail_temp);
		// recupera lo "stort message" arrivato dalla selezione della mappa
		// (condicide con la targa del mezzo)
		Intent in = getIntent();
		// getExtras() returns null when the intent carries no extras, so whoever starts this
		// screen must put the plate under "targa".
		targa = in.getExtras().getString("targa");
		// Must run after setContentView, because it looks views up in the content layout, and
		// after action_bar_title is assigned, because it sets that view's font as well.
		SetFonts();
		btn_prenota_car = (Button) findViewById(R.id.btn_prenota_car);
		// listener di al click sul pulsante prenota
		btn_prenota_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A booking request is only sent when someone is logged in; the task gets the
				// credential, the query "?plate=" plus the plate, the method "POST" and a final
				// "1", and its answer is handled in onStartReservation.
				if (Galvilix.user != null) {
					Log.e("Cucinelli", "al click del prenota");
					new SendReservationDataInfo(CarDetailTemp.this,
							CarDetailTemp.this,
							"Prenotazione in corso, attendere prego.").execute(
							userCredential, "?plate=" + targa, "POST", "1");
				} else {
					// Logged-out users get a dialog instead of a request.
					SimpleDialog dialog = new SimpleDialog(
							CarDetailTemp.this,
							2,
							"Devi essere loggato per accedere a questa informazione!");
					dialog.show();
				}

			}
		});

		// settaggi: barra di navigazione personalizzata
		actionBar.setTitle("");
		// The custom view gets a parent only once it is attached here, so the Toolbar cast below
		// depends on this order.
		actionBar.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));
		Toolbar parent = (Toolbar) v.getParent();
		// Zero start and end insets let the custom view use the full toolbar width.
		parent.setContentInsetsAbsolute(0, 0);

		// inizia l'asychtask rivolto al recupero delle informazioni sul mezzo
		new RetrieveCarDetailInfo(this).execute(userCredential, '/' + targa);

		// se l'utente è loggato controlla validata della prenotazione corrente
		if (Galvilix.user != null) {
			// nasconde il menu della prenotazione
			btn_prenota_car.setVisibility(View.INVISIBLE);
			// The button stays hidden unless onReservationInfoCallback later finds no reservation;
			// the answer to this trip check arrives in onTripLoadDataCompleted.
			CheckTrip(false);
		}
	}

	// check delle condiviodni per la prenotazione del mezzo
	private void CheckTrip(boolean isRefresh) {
		// For a logged-out user this does nothing. The request asks for "trips?active=true" with
		// GET and builds the credential again from the current user.
		if (Galvilix.user != null) {
			Log.e("RUSSUS", "trIP: ");

			try {
				// controla se ci si trova in uno stato si prenotaione corrente
				new TripRetrieveData(CarDetailTemp.this, isRefresh).execute(
						Galvilix.user.getEmail()+":"+ Galvilix.user.getPassword(), "trips?active=true", "GET");
			} catch (Exception ex) {
				// A failure to start the task is only logged, which leaves the booking button
				// hidden.
				Log.e("RUSSUS", "ERRORE trIP: " + ex.getMessage());
			}

		}
	}

	/**
	 * Loads bold and regular OpenSans from assets, binds the detail text views, and gives titles
	 * the bold face and values the regular one.
	 */
	private void SetFonts() {
		Typeface font_bold = Typeface.createFromAsset(getAssets(),
				"OpenSans-Bold.ttf");
		Typeface font = Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf");
		// definizione font nella vista della "pagina"
		txt_info = (TextView) findViewById(R.id.txt_info);
		txt_where_car_title = (TextView) findViewById(R.id.txt_where_car_title);
		txt_where_car_address = (TextView) findViewById(R.id.txt_where_car_address);
		txt_distace_title = (TextView) findViewById(R.id.txt_distace_title);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_range_title = (TextView) findViewById(R.id.txt_range_title);
		txt_range = (TextView) findViewById(R.id.txt_range);
		txt_importo_title = (TextView) findViewById(R.id.txt_importo_title);
		txt_importo = (TextView) findViewById(R.id.txt_importo);
		// definizione font in base al tipo di tag selezionato
		txt_importo_title.setTypeface(font_bold);
		txt_where_car_title.setTypeface(font_bold);
		txt_where_car_address.setTypeface(font);
		action_bar_title.setTypeface(font);
		txt_distace_title.setTypeface(font_bold);
		txt_distance.setTypeface(font);
		txt_range_title.setTypeface(font_bold);
		txt_range.setTypeface(font);
		txt_importo.setTypeface(font);
		txt_info.setTypeface(font);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_car_detail_temp, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, home included, acts as back.
		onBackPressed();
		return true;
	}

	/***********************************************************************************
	 * 
	 * CALLBACK //
	 ***********************************************************************************************/
	@Override
	public void onTaskCompleted(Car car) {
		try {
			action_bar_title.setText("Equomobile " + targa);

			// Reverse-geocodes the car's coordinates with the Google Geocoding API, using the
			// device locale as language; the distance request below uses a different URL and a
			// different trailing argument.
			new GoogleGeocoderTask(this)
					.execute(
							"http://maps.googleapis.com/maps/api/geocode/json?sensor=true&latlng="
									+ car.getLatitude() + ","
									+ car.getLongitude() + "&language="
									+ Locale.getDefault().toString(), "2");
			// Range is the fuel value times 0.75, truncated to an int: a fuel of 41 gives 30.75
			// and shows "30 Km".
			txt_range.setText(((int) (car.getFuel() * 0.75)) + " Km");

			// importo
			txt_importo
					.setText(Util.calcRate(Galvilix.user == null ? "" : Galvilix.user.getDiscount_rate()));

			// task per il calore della distanza tra utente e mezzo

			GPSTracker gpsTracker = new GPSTracker(this);
			// The walking distance from device to car needs a location fix; without one, a prompt
			// to enable GPS replaces the distance.
			if (gpsTracker.canGetLocation()) {
				new GoogleGeocoderTask(this)
						.execute(
								"https://maps.googleapis.com/maps/api/distancematrix/json?origins="
										+ gpsTracker.getLatitude() + ","
										+ gpsTracker.getLongitude()
										+ "&destinations="
										+ car.getLatitude()
										+ ","
										+ car.getLongitude()
										+ "&mode=walking&language="
										+ Locale.getDefault().toString(), "1");
			} else {
				txt_distance
						.setText("Abilitare il GPS per maggiori informazioni.");
			}
		} catch (Exception ex) {
			// Any failure here, including a null car, is only logged, and fields not yet set keep
			// their earlier text.
			Log.e("RUSSUS", "CAR DETAIL ERROR: " + ex.getMessage());
		}
	}

	@Override
	public void onDistanceCalculationComplete(String res) {
		txt_distance.setText(res);

	}

	@Override
	public void onAddressFromCoordinates(String res) {
		txt_where_car_address.setText(res);
	}

	/**
	 * These callbacks come from the implemented interfaces; this screen takes no action on them.
	 */
	@Override
	public void onTripCarCompleted(Car car) {

	}

	@Override
	public void onStartReservation(ReservationCallback reservationCallback,
			ProgressDialog pdialog) {
		// Dismissing first makes sure the progress dialog is gone whichever branch follows, the
		// exception path included.
		if (pdialog.isShowing())
			pdialog.dismiss();

		try {
			// The answer must be JSON with a "reason" string; "data", when present and not null,
			// holds "reservation_id", otherwise -1 is stored as the id.
			JSONObject jsonResponse = new JSONObject(
					reservationCallback.getResult());
			reservationCallback.setReason(jsonResponse.getString("reason"));
			if (!jsonResponse.isNull("data")) {
				reservationCallback.setId(jsonResponse.getJSONObject("data")
						.getInt("reservation_id"));
			} else {
				reservationCallback.setId(-1);
			}

			// An id of zero or less counts as a failed booking and shows the server's reason; a
			// positive id closes the screen. Example: {"reason":"x","data":null} gives id -1 and a
			// dialog reading "x".
			if (reservationCallback == null || reservationCallback.getId() <= 0) {
				SimpleDialog dialog = new SimpleDialog(this,
						2, reservationCallback.getReason());
				dialog.show();
			} else {
				onBackPressed();
			}
		} catch (Exception ex) {

			// Parse errors, such as a missing "reason", show the exception message in a dialog.
			Log.e("RUSSUS", "ERRORE: " + ex.getMessage());
			SimpleDialog dialog = new SimpleDialog(this, 2,
					ex.getMessage());
			dialog.show();

		}

	}

	@Override
	public void onDeleteReservation(ReservationCallback reservationCallback,
			ProgressDialog mProgressDialogDeletereservation) {

	}

	@Override
	public void onStartTrip(ReservationCallback reservationCallback,
			ProgressDialog pdialog) {

	}

	@Override
	public void onTripLoadDataCompleted(String result, boolean isRefresh) {
		Log.e("RUSSUS", "TRIP CALLBACK: ");
		try {
			JSONObject jsonResponse = null;
			ArrayList<Corsa> ll = null;
			if (result != null) {
				jsonResponse = new JSONObject(result);
				Log.e("RUSSUS", "TRIP: " + result);
				// Only a non-null, non-empty "data" array yields a trip; "id", "car_plate",
				// "timestamp_start", "km_start", "lat_start" and "lon_start" are required, while
				// the end fields and "park_seconds" are read only when present and not null.
				if (!jsonResponse.isNull("data") && jsonResponse.getJSONArray("data").length() > 0) {
					JSONArray joTrips = jsonResponse.getJSONArray("data");
					// Only the first active trip is read; without one the reservation check follows.
					JSONObject jo = joTrips.getJSONObject(0);
					ll = new ArrayList<Corsa>();
					Corsa corsa = new Corsa();
					corsa.setId(jo.getInt("id"));
					corsa.setTarga(jo.getString("car_plate"));
					// timestamp_start is kept twice: as a date from Util.getDate and as the raw
					// long.
					corsa.setDataInizioCorsa(Util.getDate(jo
							.getLong("timestamp_start")));
					corsa.setDataInizioTimeStamp(jo.getLong("timestamp_start"));
					corsa.setKmStart(jo.getInt("km_start"));
					corsa.setLatStart(jo.getString("lat_start"));
					corsa.setLonStart(jo.getString("lon_start"));

					if (!jo.isNull("timestamp_end")) {
						corsa.setDataFineCorsa(Util.getDate(jo
								.getLong("timestamp_end")));
					}
					if (!jo.isNull("km_end")) {
						corsa.setKmEnd(jo.getInt("km_end"));
					}
					if (!jo.isNull("lat_end")) {
						corsa.setLatEnd(jo.getString("lat_end"));
					}
					if (!jo.isNull("lon_end")) {
						corsa.setLonEnd(jo.getString("lon_end"));
					}
					if (!jo.isNull("park_seconds")) {
						corsa.setParkSeconds(jo.getInt("park_seconds"));
					}

					ll.add(corsa);
				}
			}

			// A null result or a missing or empty "data" array moves on to the reservation check.
			// An active trip keeps the button hidden and tells whether it is for this plate or
			// another one, comparing plates case-insensitively.
			if (ll == null || ll.size() <= 0) {
				CheckReservation(false);
			} else {
				Corsa corsa = ll.get(0);
				if (corsa != null) {
					btn_prenota_car.setVisibility(View.INVISIBLE);

					if (corsa.getTarga().equalsIgnoreCase(targa)) {
						txt_info.setText("Hai già prenotato questa Equomobile.");
					} else {
						txt_info.setText("Hai già una Equomobile prenotata");
					}
				}
			}
		} catch (Exception e1) {

			// When an exception occurs, neither branch runs, so the button stays hidden and no
			// message is set.
			Log.e("RUSSUS", "TRIP ERROR: " + e1.getMessage());
		}

	}

	private void CheckReservation(boolean isRefresh) {
		if (Galvilix.user != null) {
			// The reservation list is handled in onReservationInfoCallback.
			new RetrieveReservationInfo(CarDetailTemp.this).execute(Galvilix.user.getEmail()+":"+ Galvilix.user.getPassword(), "1");
		}
	}

	@Override
	public void onReservationStoricoCallback(ArrayList<Prenotazione> data) {

	}

	@Override
	public void onReservationInfoCallback(ArrayList<Prenotazione> ll) {
		try {
			Log.e("RUSSUS", "onReservationInfoCallback");
			// The button becomes visible only when the list is null or empty. Otherwise only the
			// first reservation is examined, and whether its plate matches this one, ignoring
			// case, picks the message.
			if (ll == null || ll.size() <= 0) {

				btn_prenota_car.setVisibility(View.VISIBLE);
			} else {
				Prenotazione prenotazione = ll.get(0);
				if (prenotazione != null) {
					btn_prenota_car.setVisibility(View.INVISIBLE);

					if (prenotazione.getTarga().equalsIgnoreCase(targa)) {
						txt_info.setText("Hai già prenotato questa Equomobile.");
					} else {
						txt_info.setText("Hai già un Equomobile prenotata");
					}
				}
			}
		} catch (Exception ex) {
			Log.e("Russus", "Errore callback" + ex.getMessage());
		}

	}

}
