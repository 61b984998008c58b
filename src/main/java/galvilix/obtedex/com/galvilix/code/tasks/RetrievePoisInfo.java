/*
 * Downloads points of interest on a background thread, builds a PuntoInteresse for every JSON
 * entry, and delivers them as markers to a MarkerCallback on the UI thread. doInBackground returns
 * null when the response lacks data or anything throws, and onPostExecute turns that into an empty
 * list before calling the listener with the stored refreshCluster flag.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.PuntoInteresse;
import galvilix.obtedex.com.galvilix.code.common.GalvilixMarker;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.ws.MarkerCallback;

//Retrieves the points of interest; params[0] holds the user credentials
public class RetrievePoisInfo extends AsyncTask <String, Integer, ArrayList<PuntoInteresse>> {

	private MarkerCallback listener;
	private boolean refreshCluster;

	public RetrievePoisInfo(MarkerCallback listener,boolean refreshCluster){
		this.listener=listener;
		this.refreshCluster=refreshCluster;
	}

	/**
	 * params[0] is required; an empty params array or a null first element throws inside the try
	 * and yields null.
	 */
	@Override
	protected ArrayList<PuntoInteresse> doInBackground(String... params) {
		Log.e("APPDEBUG", "doInBackground di RetrievePoisInfo");
		ArrayList<PuntoInteresse> ll = new ArrayList<PuntoInteresse>();

		try	{


			//remove white spaces before and after real string
			String userCredentials = params[0].trim();

            String url = "https://api.carshare.example:8023/v2/pois";

            Api exampleApi = new Api(Galvilix.authenticationParameters);
            //Parse call response into json string
            String result = exampleApi.doGet(url, userCredentials);
            Log.e("APPDEBUG", "POIS: "+result);
            //returns last response code for rest api call
            int responseCode = exampleApi.getLastResponseCode();

			PuntoInteresse pois = null;

			// A status other than 200 returns the empty list, not null.
			if (responseCode == 200) {
				// parse json
				JSONObject jsonResponse = new JSONObject(result);
				if (jsonResponse.isNull("data") == false) {
					//The json response contains a single object so it is possible to retrieve an array of json objects using json.getJSONArray(arrayName)
					JSONArray joPois = jsonResponse.getJSONArray("data");
					//loop over array(Indexes starting from 0)
					for (int i = 0; i < joPois.length(); i++) {
						//retrieve point of interest json object
						JSONObject obj = joPois.getJSONObject(i);
						// Every key is mandatory, so one entry missing a field or holding
						// non-numeric coordinates aborts the whole list via the catch.
						int id = obj.getInt("id");
						String type = obj.getString("type");
						String code = obj.getString("code");
						String name = obj.getString("name");
						String brand = obj.getString("brand");
						String address = obj.getString("address");
						String town = obj.getString("town");
						String zip_code = obj.getString("zip_code");
						String province = obj.getString("province");
						String lon = obj.getString("lon");
						String lat = obj.getString("lat");
						String update = obj.getString("update");
						// Coordinates are parsed to doubles for the constructor and also kept as
						// the original strings through setLat and setLon.
						pois = new PuntoInteresse(Double.parseDouble(lat), Double.parseDouble(lon));
						pois.setName(name);
						pois.setId(id);
						pois.setAddress(address);
						pois.setType(type);
						pois.setCode(code);
						pois.setBrand(brand);
						pois.setTown(town);
						pois.setZip_code(zip_code);
						pois.setProvince(province);
						pois.setUpdate(update);
						pois.setLat(lat);
						pois.setLon(lon);
						ll.add(pois);
					}
				} else {
					// Null here reaches onPostExecute, which substitutes an empty list.
					return null;
				}
			}

		}catch(Exception e){
			Log.e("APPDEBUG", "POIS FAILED", e);
			// Discards any points already parsed.
			ll = null;
		}
		Log.e("APPDEBUG","ll: "+ll);
		return ll;
	}

	@Override
	protected void onPostExecute(ArrayList<PuntoInteresse> result) {
		super.onPostExecute(result);
		// addAll compiles only because PuntoInteresse is a GalvilixMarker subtype.
		ArrayList<GalvilixMarker> ll = new ArrayList<GalvilixMarker>();
		if(result != null){
			ll.addAll(result);
		}
		listener.onTaskCompleted(ll,refreshCluster);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
