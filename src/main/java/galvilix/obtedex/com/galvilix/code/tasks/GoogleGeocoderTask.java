/*
 * Downloads the URL given as the first parameter and parses it according to the second, producing
 * either a "duration (distance)" text or an address. It packs a code and the text into
 * CarDetailCallBackParameters, and onPostExecute dispatches on that code to CarDetailCallback.
 * Failures are swallowed. Whether a callback fires then depends on whether a code was set before
 * the failure.
 */
package galvilix.obtedex.com.galvilix.code.tasks;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.code.Address;
import galvilix.obtedex.com.galvilix.code.GoogleParser;
import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.ws.CarDetailCallback;

/**
 * IF CODE = 1: distance calculation between X and Y
 * IF CODE = 2: building address from coordinates
 * url[1]=="1" distance calculation else address from coordinates
 */

public class GoogleGeocoderTask extends AsyncTask<String, Void, CarDetailCallBackParameters> {

    private CarDetailCallback listener;

    public GoogleGeocoderTask(CarDetailCallback ll)
    {
        listener=ll;
    }

    @Override
    protected CarDetailCallBackParameters doInBackground(final String... url) {
        CarDetailCallBackParameters cdcbp=new CarDetailCallBackParameters();
        String data;
        try{
            // Bytes are decoded as UTF-8. A download failure returns the object with no code set.
            data = new String(Util.downloadUrl(url[0]), "UTF-8");
        }
        catch (Exception E){return cdcbp;}

        try{
            // A missing second parameter throws here and is swallowed by the catch below. Any
            // value other than "1" selects the address branch.
            if(url[1].equalsIgnoreCase("1"))//CALCOLO DISTANZA (AUTO COME N1)
            {
                JSONArray joa=new JSONObject(data).getJSONArray("rows").getJSONObject(0).getJSONArray("elements");
                Log.e("TOLVEN","CAR DETAIL PARSER: "+joa.get(0));
                // The code is set only after the rows and elements lookups succeed. A failure in
                // the duration or distance lookup still leaves code 1 with no result set.
                cdcbp.setCode(1);
                // For example, "12 mins" and "5.3 km" give "12 mins (5.3 km)".
                cdcbp.setResult(joa.getJSONObject(0).getJSONObject("duration").getString("text")+" ("+joa.getJSONObject(0).getJSONObject("distance").getString("text")+")");
            }
            else{
                // Set before parsing, so a parse failure still dispatches code 2 with whatever
                // result the object holds.
                cdcbp.setCode(2);
                // Only the first parsed element is used; an empty list throws and is swallowed.
                cdcbp.setResult(((Address) GoogleParser.parseJson(1, data, true).get(0)).toString());
            }
            }catch (Exception E) { }
        return cdcbp;
    }

    @Override
    protected void onPostExecute(CarDetailCallBackParameters result) {
        super.onPostExecute(result);
        // Any other code calls no listener method.
        switch (result.getCode())
        {
            case 1:
                listener.onDistanceCalculationComplete(result.getResult());
                break;
            case 2:
                listener.onAddressFromCoordinates(result.getResult());
                break;
            default:
        }
    }
}
