package galvilix.obtedex.com.galvilix.code;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the answers of the maps web services. Type 1: geocoder results into Address objects.
 */
public class GoogleParser {

    public static ArrayList<Object> parseJson(int type, String data, boolean firstOnly) throws Exception {
        ArrayList<Object> ll = new ArrayList<Object>();
        if (type == 1) {
            JSONArray results = new JSONObject(data).getJSONArray("results");
            for (int i = 0; i < results.length() && !(firstOnly && i > 0); i++) {
                ll.add(new Address(results.getJSONObject(i).getString("formatted_address")));
            }
        }
        return ll;
    }
}
