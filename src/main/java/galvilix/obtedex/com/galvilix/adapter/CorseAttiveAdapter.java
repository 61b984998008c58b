/*
 * Adapts a list of active trips (Corsa) to rows that show the id, status, start time and start
 * address. Each getView call starts two async tasks for its row: a reverse geocode of the start
 * coordinates and a car-detail lookup. Both are answered by a RowCallback tied to that row's
 * position and views. Car replies write the status and parking flag back into the shared list, and
 * the first reply triggers a single notifyDataSetChanged. The resume button sends an unpark PUT
 * through TripRetrieve, which shows a progress dialog and then a result dialog.
 */
package galvilix.obtedex.com.galvilix.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import galvilix.obtedex.com.galvilix.R;
import galvilix.obtedex.com.galvilix.code.application.Galvilix;
import galvilix.obtedex.com.galvilix.code.common.Car;
import galvilix.obtedex.com.galvilix.code.common.Corsa;
import galvilix.obtedex.com.galvilix.code.common.ReservationCallback;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.tasks.GoogleGeocoderTask;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveCarDetailInfo;
import galvilix.obtedex.com.galvilix.code.ws.CarDetailCallback;
import galvilix.obtedex.com.galvilix.dialog.SimpleDialog;

public class CorseAttiveAdapter extends BaseAdapter implements ListAdapter
{
    /**
     * Replaced by the constructor argument, which is stored by reference, so the caller's list is
     * the one the callbacks change.
     */
    private ArrayList<Corsa> list = new ArrayList<Corsa>();
    private Context context;
    /**
     * Stays true until the first non-null car reply. A refresh calls getView again, which starts
     * new tasks, so refreshing only once keeps replies from causing endless refreshes.
     */
    private boolean first = true;

    public CorseAttiveAdapter(ArrayList<Corsa> list, Context context) {

        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Returns 0 for every row.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent)
    {
        View view = v;

        // A recycled row view is reused; corsa_list is inflated only when none is passed in.
        if (view == null)
        {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.corsa_list, null);
        }

        TextView txt_corsa_code = (TextView)view.findViewById(R.id.txt_corsa_code);
            txt_corsa_code.setText("#"+list.get(position).getId());

        Log.e("AdapterLog", "position: " + position);
        Log.e("AdapterLog", "list.get(position): " + list.get(position));

        // The row's own callback, so the car's state and the address reach this row alone.
        RowCallback row = new RowCallback(position, view);

        TextView txt_corsa_status = row.txt_corsa_status;
        // Before any car reply the status is null and shows "Corsa attiva"; afterwards it holds
        // "Parcheggio" or "Attiva".
        if (list.get(position).getStatus() == null){
            txt_corsa_status.setText("Corsa attiva");
        } else {
            txt_corsa_status.setText(list.get(position).getStatus());
        }

        TextView txt_corsa_orario = (TextView)view.findViewById(R.id.txt_corsa_orario);
            txt_corsa_orario.setText(list.get(position).getDataInizioCorsa());

        // A new reverse-geocode request for the trip's start point goes out on every getView call,
        // with "2" as the second argument. Its answer reaches row.onAddressFromCoordinates.
        new GoogleGeocoderTask(row).execute("http://maps.googleapis.com/maps/api/geocode/json?sensor=true&latlng=" + list.get(position).getLatStart() + "," + list.get(position).getLonStart() + "&language=" + Locale.getDefault().toString(), "2");

        Button btn_riprendi_corsa = row.btn_riprendi_corsa;
            // Shown only for parked trips; onTripCarCompleted updates it again once the car's
            // state arrives.
            btn_riprendi_corsa.setVisibility(list.get(position).isParking() == true ? View.VISIBLE : View.GONE) ;

        LinearLayout btn_localizza_prenotazione = (LinearLayout)view.findViewById(R.id.btn_localizza_prenotazione);

            btn_riprendi_corsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Sends a PUT to cars/<targa>?action=unpark, relative to the base URL held in
                // TripRetrieve.
                new TripRetrieve().execute("cars/" + list.get(position).getTarga() + "?action=unpark", "PUT");
            }
        });

        btn_localizza_prenotazione.setOnClickListener(new View.OnClickListener() {

            // Closes the hosting activity, so context must be an Activity or the cast throws
            // ClassCastException.
            @Override
            public void onClick(View view) {
                ((Activity)context).finish();
            }
        });

        Log.e("AdapterLog", "prima di RetrieveCarDetailInfo in CorseAttiveAdapter");
        // Credentials are "email:password", or an empty string with no user; the path is "/" plus
        // the plate. The answer arrives in row.onTaskCompleted.
        new RetrieveCarDetailInfo(row).execute(Galvilix.user == null ? "" : Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword(), "/"+list.get(position).getTarga());


        return view;
    }

    /** Answers the tasks started for one row, into that row's trip and views. */
    private class RowCallback implements CarDetailCallback
    {
        /**
         * Position and views are captured when the row is bound, so replies write to these exact
         * views and this list index.
         */
        private final int position;
        private final TextView txt_corsa_status;
        private final Button btn_riprendi_corsa;
        private final TextView txt_corsa_indirizzo;

        RowCallback(int position, View view) {
            this.position = position;
            txt_corsa_status = (TextView)view.findViewById(R.id.txt_corsa_status);
            btn_riprendi_corsa = (Button)view.findViewById(R.id.btn_riprendi_corsa);
            txt_corsa_indirizzo = (TextView)view.findViewById(R.id.txt_corsa_indirizzo);
        }

        /**
         * Forwards to onTripCarCompleted, so both kinds of car reply update the row in the same
         * way.
         */
        @Override
        public void onTaskCompleted(Car car) {
            onTripCarCompleted(car);
        }

        @Override
        public void onDistanceCalculationComplete(String res) {

        }

        @Override
        public void onAddressFromCoordinates(String res)
        {
            txt_corsa_indirizzo.setText(res);
        }


        @Override
        public void onTripCarCompleted(Car car) {

            // A null car leaves both the row and the list entry unchanged.
            if (car != null)
            {

                // Stored on the Corsa itself, so later getView calls show this status and button
                // state without waiting for a new reply.
                list.get(position).setStatus(car.isParking() ? "Parcheggio" : "Attiva");
                list.get(position).setParking(car.isParking());

                Log.e("AppLog", "car.isParking():" + car.isParking());

                txt_corsa_status.setText(car.isParking() ? "Parcheggio" : "Attiva");
                btn_riprendi_corsa.setVisibility(car.isParking() ? View.VISIBLE : View.GONE);

                // The flag is shared by all rows, so only the first non-null reply in the
                // adapter's lifetime refreshes the list.
                if (first)
                {
                    Log.e("AppLog", "first:" + first);
                    first = false;
                    notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Sends the request in params[0] with the HTTP method in params[1], parses the JSON reply and
     * returns a ReservationCallback. Its id is 10 when the reply's status is 200 and -1 otherwise.
     */
    private class TripRetrieve extends AsyncTask<String, Integer, ReservationCallback>
    {

        private ProgressDialog pdialog;

        public TripRetrieve(){
        }

        @Override
        protected  ReservationCallback  doInBackground(String... params)
        {

            Log.e("AppLog", "cars UTL:" + params[0]);

            ReservationCallback ret = new ReservationCallback();
            try

            {
                JSONObject jsonResponse;


                // Galvilix.user is read directly; if it is null, the NullPointerException is
                // caught below and ret is returned as first created.
                String userCredentials =  Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword();

                String url = "https://api.service.example:8023/v2/";

                    url = url + params[0];

                Log.e("AppLog", "cars UTL:" + url);


                Api exampleApi = new Api(Galvilix.authenticationParameters);
                String result = exampleApi.doGenericCall(url, userCredentials, params[1]);

                Log.e("AppLog", "cars UTL:" + result);

                jsonResponse = new JSONObject(result);

                // If "reason" or "status" is missing, getString or getInt throws, and ret keeps
                // whatever id it had when created.
                ret.setReason(jsonResponse.getString("reason"));

                if (jsonResponse.getInt("status") == 200)
                {
                    ret.setId(10);
                }
                else
                {
                    ret.setId(-1);
                }

            }
            catch (Exception e1)
            {
                Log.e("AppLog", "cars UTL E1:" + e1.getMessage());
            }

            return ret;
        }

        @Override
        protected void onPostExecute(ReservationCallback result) {

            super.onPostExecute(result);

            // pdialog is set in onPreExecute, which runs on the UI thread before doInBackground,
            // so it exists here.
            if (pdialog.isShowing()) {
                pdialog.dismiss();
            }


            try
            {

                // A non-positive id shows dialog type 2 with the server's reason; a positive one
                // shows type 1 with the doors-opening message.
                if(result.getId() <= 0)
                {
                    SimpleDialog dialog = new SimpleDialog(context, 2, result.getReason());
                    dialog.show();

                }else
                {
                    SimpleDialog dialog = new SimpleDialog(context, 1, "Le portiere si apriranno tra qualche secondo");
                    dialog.show();
                }



            }
            catch (Exception ex)
            {
                Log.e("AppLog", "cars UTL E2:" + ex.getMessage());
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Created and shown on the UI thread before the request starts, then dismissed in
            // onPostExecute.
            pdialog = new ProgressDialog(context);
            pdialog.setMessage("Apertura portiera in corso...");
            pdialog.show();

        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }
}
