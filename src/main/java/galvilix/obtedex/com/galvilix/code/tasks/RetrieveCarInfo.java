/*
 * Fetches the car list on a background thread, turns each JSON entry that has both coordinates
 * into a Car, and hands the result to a MarkerCallback on the UI thread. doInBackground makes
 * every request through one Api instance. It reads the cars endpoint first. When credentials are
 * supplied, it also looks up the plate of the user's active reservation and of the current trip,
 * then appends those cars marked busy. onPostExecute turns a null result into an empty list, so
 * the listener always receives a list together with the refreshCluster flag given to the
 * constructor.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Car;
import galvilix.obtedex.com.galvilix.code.common.GalvilixMarker;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.MarkerCallback;

public class RetrieveCarInfo extends AsyncTask <String, Integer, ArrayList<Car>> {

	/**
	 * Receives the finished marker list; onPostExecute calls it directly, so it must be non-null.
	 */
	private MarkerCallback listener;
	/**
	 * Never read by this task except to pass it unchanged to the listener.
	 */
	private boolean refreshCluster;

	public RetrieveCarInfo(MarkerCallback listener,boolean refreshCluster){
		this.listener=listener;
		this.refreshCluster=refreshCluster;
	}

	/**
	 * Runs off the UI thread. Returns null when the first response has no data or any step throws.
	 * Otherwise it returns the list, possibly empty, including when the cars call does not answer
	 * 200.
	 */
	@Override
	protected ArrayList<Car> doInBackground(String... params) {
		Log.e("APPDEBUG", "doInBackground di RetrieveCarInfo");
		ArrayList<Car> ll = new ArrayList<Car>();

		try	{

			// Stays empty when params is empty or params[0] is null; an empty value skips the
			// reservation and trip lookups below.
			String userCredentials = "";
			if (params.length > 0) {
				if (params[0] != null) {
					userCredentials = params[0].trim();
				}
			}

			Car car = null;

			// Logs only whether credentials exist, masking their value.
			Log.e("APPDEBUG", "userCredentials: " + (userCredentials.isEmpty() ? "none" : "***"));
			String url = "https://api.carshare.example:8023/v2/cars";
			// params[1] is concatenated verbatim, so "?active=true" would give
			// .../v2/cars?active=true.
			if (params.length > 1) {
				url += params[1];
			}
			Log.e("APPDEBUG", "Prima della chiamata cars");
			// The same instance serves every request in this method; getLastResponseCode reflects
			// the latest doGet, so each code is read right after its own call.
			Api exampleApi = new Api(Galvilix.authenticationParameters);
			//Parse call response into json string
			String result = exampleApi.doGet(url, userCredentials);
			//returns last response code for rest api call
			int responseCode = exampleApi.getLastResponseCode();
			// Any status other than 200 skips parsing and returns the empty list rather than null.
			if (responseCode == 200) {
				// parse json
				JSONObject jsonResponse = new JSONObject(result);
				// Missing or null "data" makes the task return null, which onPostExecute converts
				// to an empty list.
				if (jsonResponse.isNull("data") == false) {

					//The json response contains a single object so it is possible to retrieve an array of json objects using json.getJSONArray(arrayName)
					Log.e("APPDEBUG", "joCars");
					// The getters below throw on a missing key, so one malformed entry sends
					// control to the catch and discards every car already read.
					JSONArray joCars = jsonResponse.getJSONArray("data");
					//loop over array(Indexes starting from 0)
					for (int i = 0; i < joCars.length(); i++) {
						//retrieve vehicle json object
						JSONObject obj = joCars.getJSONObject(i);
						String plate = obj.getString("plate");
						String model = obj.getString("model");
						String maker = obj.getString("manufactures");

						// Null coordinates become empty strings, which the length check below uses
						// to skip the car.
						String latitude = obj.isNull("latitude") ? "" : obj.getString("latitude");
						String longitude = obj.isNull("longitude") ? "" : obj.getString("longitude");
						String int_cleanliness = obj.getString("int_cleanliness");
						String ext_cleanliness = obj.getString("ext_cleanliness");
						String status =  obj.getString("status");
						int battery_level =  obj.getInt("battery");
						int km =  obj.getInt("km");
						boolean isActive = obj.getBoolean("active");
						boolean isBusy = obj.getBoolean("busy");
						boolean isHidden = obj.getBoolean("hidden");
						boolean isRunning = obj.getBoolean("running");
						boolean isParking = obj.getBoolean("parking");
						// Only cars with both coordinates get a marker; the second constructor
						// argument joins them as "lat_lng", e.g. "45.1_9.2". Non-numeric text
						// makes parseDouble throw into the catch.
						if ((latitude.length() > 0) && (longitude.length() > 0)) {
							car = new Car(model, latitude + "_" + longitude, -1, battery_level, plate, maker, Double.parseDouble(latitude), Double.parseDouble(longitude));
							car.setInt_cleanliness(int_cleanliness);
							car.setExt_cleanliness(ext_cleanliness);
							car.setKm(km);
							car.setStatus(status);
							car.setActive(isActive);
							car.setHidden(isHidden);
							car.setBusy(isBusy);
							car.setRunning(isRunning);
							car.setParking(isParking);
							ll.add(car);
						}

					}
					Log.e("APPTRACE", "size car1: " + ll.size());
					Log.e("APPTRACE", "userCredentials: " + (userCredentials.isEmpty() ? "none" : "***"));
					// Reservation and trip lookups run only when credentials were supplied;
					// otherwise just the car list is returned.
					if (!userCredentials.equalsIgnoreCase("")) {
						String urlPrenotazioni = "https://api.carshare.example:8023/v2/reservations?active=true";
						//Parse call response into json string
						String resultPrenotazioni = exampleApi.doGet(urlPrenotazioni, userCredentials);
						//returns last response code for rest api call
						int responseCodePrenotazioni = exampleApi.getLastResponseCode();
						Log.e("APPTRACE", "responseCodePrenotazioni: " + responseCodePrenotazioni);
						Car carPrenotazione = null;
						// A non-200 answer skips the reserved car but still continues to the trip
						// lookup.
						if (responseCodePrenotazioni == 200) {
							Log.e("APPTRACE", "2");
							// parse json
							JSONObject jsonResponsePrenotazioni = new JSONObject(resultPrenotazioni);
							Log.e("APPTRACE", "3");
							if (jsonResponsePrenotazioni.isNull("data") == false) {
								Log.e("APPTRACE", "4");
								JSONArray joReservation = jsonResponsePrenotazioni.getJSONArray("data");
								// With several active reservations the loop keeps only the last
								// plate; an empty array leaves targa empty and skips the car
								// request.
								String targa = "";
								Log.e("APPTRACE", "5");
								for (int i = 0; i < joReservation.length(); i++) {
									Log.e("APPTRACE", "6");
									JSONObject obj = joReservation.getJSONObject(i);
									targa = obj.getString("car_plate");
									Log.e("APPTRACE", "targa prenotata: " + targa);
								}
								Log.e("APPTRACE", "7");
								if (targa.equalsIgnoreCase("") == false) {
									// The plate is placed directly in the path, e.g. plate AB123CD
									// gives .../v2/cars/AB123CD.
									String urlCars = "https://api.carshare.example:8023/v2/cars/" + targa;
									//Parse call response into json string
									String resultCars = exampleApi.doGet(urlCars, userCredentials);
									Log.e("APPTRACE", "resultCars: " + resultCars);
									//returns last response code for rest api call
									int responseCodeCars = exampleApi.getLastResponseCode();
									Log.e("APPTRACE", "responseCodeCars: " + responseCodeCars);
									if (responseCodeCars == 200) {
										JSONObject jsonResponseCars = new JSONObject(resultCars);
										if (jsonResponseCars.isNull("data") == false) {
											Log.e("APPTRACE", "prima di obj");
											// This endpoint returns a single object under "data",
											// not an array.
											JSONObject obj = jsonResponseCars.getJSONObject("data");
											Log.e("APPTRACE", "dopo di obj");
											String plate = obj.getString("plate");
											String model = obj.getString("model");
											String maker = obj.getString("manufactures");

											String latitude = obj.isNull("latitude") ? "" : obj.getString("latitude");
											String longitude = obj.isNull("longitude") ? "" : obj.getString("longitude");
											String int_cleanliness = obj.getString("int_cleanliness");
											String ext_cleanliness = obj.getString("ext_cleanliness");
											String status =  obj.getString("status");
											int battery_level =  obj.getInt("battery");
											int km =  obj.getInt("km");
											boolean isActive = obj.getBoolean("active");
											// the reserved car is always shown as busy
											boolean isBusy = true;
											boolean isHidden = obj.getBoolean("hidden");
											boolean isRunning = obj.getBoolean("running");
											boolean isParking = obj.getBoolean("parking");
											if ((latitude.length() > 0) && (longitude.length() > 0)) {
												// Appended after the full list, so a plate that is
												// also in the first response appears twice in ll.
												carPrenotazione = new Car(model, latitude + "_" + longitude, -1, battery_level, plate, maker, Double.parseDouble(latitude), Double.parseDouble(longitude));
												carPrenotazione.setInt_cleanliness(int_cleanliness);
												carPrenotazione.setExt_cleanliness(ext_cleanliness);
												carPrenotazione.setKm(km);
												carPrenotazione.setStatus(status);
												carPrenotazione.setActive(isActive);
												carPrenotazione.setHidden(isHidden);
												carPrenotazione.setBusy(isBusy);
												carPrenotazione.setRunning(isRunning);
												carPrenotazione.setParking(isParking);
												ll.add(carPrenotazione);
											}
										} else {
											// A reserved-car response without data ends the task
											// with the cars gathered so far and skips the trip
											// lookup.
											return ll;
										}
									}
								}
							}
						}

						// Reached whether the reservation step found a car or not, unless it
						// returned early.
						String urlCorsa = "https://api.carshare.example:8023/v2/trips/current";
						//Parse call response into json string
						String resultCorsa = exampleApi.doGet(urlCorsa, userCredentials);
						//returns last response code for rest api call
						int responseCodeCorsa = exampleApi.getLastResponseCode();
						Log.e("APPTRACE", "responseCodeCorsa: " + responseCodeCorsa);
						Log.e("APPTRACE", "resultCorsa: " + resultCorsa);
						Car carCorsa = null;
						// Empty unless the trip response names a plate; it gates the car request
						// below.
						String targa = "";
						// A null body skips the whole trip step.
						if (resultCorsa != null) {
							if (responseCodeCorsa == 200) {
								// parse json
								JSONObject jsonResponseCorsa = new JSONObject(resultCorsa);
								if (jsonResponseCorsa.isNull("data") == false) {
									JSONArray joCorsa = jsonResponseCorsa.getJSONArray("data");
									for (int i = 0; i < joCorsa.length(); i++) {
										Log.e("APPTRACE", "6");
										JSONObject obj = joCorsa.getJSONObject(i);
										targa = obj.getString("car_plate");
										Log.e("APPTRACE", "targa prenotata: " + targa);
									}
								}
								// As with reservations, only the last plate in the array is used.
								if (targa.equalsIgnoreCase("") == false) {
									String urlCars = "https://api.carshare.example:8023/v2/cars/" + targa;
									//Parse call response into json string
									String resultCars = exampleApi.doGet(urlCars, userCredentials);
									//returns last response code for rest api call
									int responseCodeCars = exampleApi.getLastResponseCode();
									if (responseCodeCars == 200) {
										JSONObject jsonResponseCars = new JSONObject(resultCars);
										if (jsonResponseCars.isNull("data") == false) {
											JSONObject obj = jsonResponseCars.getJSONObject("data");
											String plate = obj.getString("plate");
											String model = obj.getString("model");
											String maker = obj.getString("manufactures");

											String latitude = obj.isNull("latitude") ? "" : obj.getString("latitude");
											String longitude = obj.isNull("longitude") ? "" : obj.getString("longitude");
											String int_cleanliness = obj.getString("int_cleanliness");
											String ext_cleanliness = obj.getString("ext_cleanliness");
											String status =  obj.getString("status");
											int battery_level =  obj.getInt("battery");
											int km =  obj.getInt("km");
											boolean isActive = obj.getBoolean("active");
											// the car of the current trip is always shown as busy
											boolean isBusy = true;
											boolean isHidden = obj.getBoolean("hidden");
											boolean isRunning = obj.getBoolean("running");
											boolean isParking = obj.getBoolean("parking");
											if ((latitude.length() > 0) && (longitude.length() > 0)) {
												carCorsa = new Car(model, latitude + "_" + longitude, -1, battery_level, plate, maker, Double.parseDouble(latitude), Double.parseDouble(longitude));
												carCorsa.setInt_cleanliness(int_cleanliness);
												carCorsa.setExt_cleanliness(ext_cleanliness);
												carCorsa.setKm(km);
												carCorsa.setStatus(status);
												carCorsa.setActive(isActive);
												carCorsa.setHidden(isHidden);
												carCorsa.setBusy(isBusy);
												carCorsa.setRunning(isRunning);
												carCorsa.setParking(isParking);
												ll.add(carCorsa);
											}
										} else {
											// Same early return as in the reservation branch.
											return ll;
										}
									}
								}
							}
						}

					}

					Log.e("APPTRACE", "size car2: " + ll.size());
				} else {
					// Only reached when the first cars response lacks data.
					return null;
				}
			}

		}catch(Exception e){
			// Any network, JSON or number-format failure nulls the result, dropping every car
			// collected before it.
			Log.e("APPTRACE","ERRORERetrieve: "+e.getMessage());

			ll = null;
		}

		Log.e("APPDEBUG","Macchine all: "+ll);
		return ll;
	}

	/**
	 * Runs on the UI thread. Car must be a GalvilixMarker subtype for addAll to compile; a null
	 * result yields an empty list.
	 */
	@Override
	protected void onPostExecute(ArrayList<Car> result) {
		super.onPostExecute(result);
		ArrayList<GalvilixMarker> ll = new ArrayList<GalvilixMarker>();
		if(result != null){
			ll.addAll(result);
		}
		listener.onTaskCompleted(ll,refreshCluster);
	}

	/**
	 * AsyncTask skips onPostExecute after cancellation, so the listener gets no result in that
	 * case.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Log.e("APPDEBUG","RetrieveCarInfo onCancelled");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("APPDEBUG","in onPreExecute di RetrieveCarInfo");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.e("APPDEBUG","in onProgressUpdate di RetrieveCarInfo");
		super.onProgressUpdate(values);
	}

}
