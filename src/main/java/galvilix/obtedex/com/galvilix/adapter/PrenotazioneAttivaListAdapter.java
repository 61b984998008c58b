/*
 * Shows each active reservation as a row with its code, date and plate, plus delete, start and
 * locate actions. Delete opens a confirmation dialog that gets this adapter as its callback.
 * onDeleteDialogCompleted remembers the id and sends a DELETE, and onDeleteReservation then reads
 * the server's reply, reports it and drops the matching entry. Start sends a PUT that opens the
 * car, and onStartReservation closes the screen three seconds later. Every bind also looks up the
 * row's car by plate, and a per-row RowCallback reverse-geocodes its position into that row's
 * location field.
 */
package galvilix.obtedex.com.galvilix.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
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
import galvilix.obtedex.com.galvilix.code.common.Prenotazione;
import galvilix.obtedex.com.galvilix.code.common.ReservationCallback;
import galvilix.obtedex.com.galvilix.code.tasks.GoogleGeocoderTask;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveCarDetailInfo;
import galvilix.obtedex.com.galvilix.code.tasks.SendReservationDataInfo;
import galvilix.obtedex.com.galvilix.code.tasks.SendTripDataInfo;
import galvilix.obtedex.com.galvilix.code.ws.CarDetailCallback;
import galvilix.obtedex.com.galvilix.code.ws.CorsaCallback;
import galvilix.obtedex.com.galvilix.code.ws.GalvilixDialogCallback;
import galvilix.obtedex.com.galvilix.dialog.GalvilixAlertDialog;
import galvilix.obtedex.com.galvilix.dialog.SimpleDialog;

/**
 * Adapter for the active-reservations list. It also receives the callbacks for deleting a
 * reservation and starting a trip, and each row's RowCallback those for its car detail lookup and
 * reverse geocoding, and turns them into UI updates.
 */
public class PrenotazioneAttivaListAdapter extends BaseAdapter implements ListAdapter, CorsaCallback, GalvilixDialogCallback {


    /**
     * The constructor replaces this with the caller's own list reference, so removals in
     * onDeleteReservation also change the caller's list.
     */
    private ArrayList<Prenotazione> list = new ArrayList<Prenotazione>();
    private Context context;
    /**
     * The id of the reservation whose delete was confirmed last; onDeleteReservation removes it.
     */
    private int idCancellata;

    public PrenotazioneAttivaListAdapter(ArrayList<Prenotazione> list, Context context) {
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

    /**
     * Returns 0 for every position, so ids here tell rows apart by nothing; reservations are
     * matched by their own getId instead.
     */
    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        try{

            // Inflates prenotazione_list only when no recycled row is given. Otherwise the
            // recycled row is rebound, which is why every text and listener below is set again on
            // each call.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.prenotazione_list, null);

            }

            TextView txt_prenotazione_code=(TextView) view.findViewById(R.id.txt_prenotazione_code);
            txt_prenotazione_code.setText("#"+list.get(position).getId());

            TextView txt_prenotazione_scadenza=(TextView) view.findViewById(R.id.txt_prenotazione_scadenza);
            txt_prenotazione_scadenza.setText(list.get(position).getDate());

            TextView txt_prenotazione_targa=(TextView) view.findViewById(R.id.txt_prenotazione_targa);
            txt_prenotazione_targa.setText(list.get(position).getTarga());

            Button btn_elimina_prenotazione=(Button) view.findViewById(R.id.btn_elimina_prenotazione);
            Button btn_avvia_prenotazione=(Button) view.findViewById(R.id.btn_avvia_prenotazione);
            LinearLayout btn_localizza_prenotazione=(LinearLayout) view.findViewById(R.id.btn_localizza_prenotazione);

            btn_elimina_prenotazione.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog receives the reservation id of this position and this adapter as
                    // its callback, so the confirmation can come back with that id.
                    GalvilixAlertDialog saDialog = new GalvilixAlertDialog(context, PrenotazioneAttivaListAdapter.this,"Eliminare la prenotazione?","L'operazione non può essere annullata" ,list.get(position).getId(),"prenotazione");
                    saDialog.show();

                }
            });
            btn_avvia_prenotazione.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new SendTripDataInfo(PrenotazioneAttivaListAdapter.this , context, "Avvio corsa...").execute(Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword(), "cars/"+list.get(position).getTarga()+"?action=open", "PUT","1");

                }
            });
            // The locate action only finishes the host screen. The cast requires context to be an
            // Activity, and any other Context throws ClassCastException on click.
            btn_localizza_prenotazione.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ((Activity) context).finish();

                }
            });

            Log.e("VALENTI","prima di RetrieveCarDetailInfo in PrenotazioneAttivaListAdapter");
            // Every bind, including a rebind while scrolling, starts a new car detail request for
            // the row's plate. The result flows to the row's onTaskCompleted and then to the geocoder.
            new RetrieveCarDetailInfo(new RowCallback((TextView) view.findViewById(R.id.txt_prenotazione_localizzazione))).execute(Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword(),"/"+list.get(position).getTarga());

        }catch (Exception e){
            // Any failure while binding is only logged, and the view is returned with whatever was
            // set before the failure.
            Log.e("Lupus","ERROE: "+e.getMessage());

        }
        return view;
    }

    @Override
    public void onStartReservation(ReservationCallback reservationCallback, ProgressDialog dialog) {

        // closes the screen after a short delay
        Handler handler = new Handler();
        // The Handler uses the Looper of the thread that calls this method, so finish runs on that
        // thread after 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("VALENTI", "in postDelayed");
                ((Activity) context).finish();
            }
        }, 3000);
    }

    @Override
    public void onDeleteReservation(ReservationCallback reservationCallback, ProgressDialog pdialog) {

        // Dismissed first, so the progress dialog is gone whether the reply parses or not.
        if (pdialog.isShowing()==true){pdialog.dismiss();}

        try {

            // The response must be JSON with "reason" and "status". If either key is missing, this
            // throws and the error is shown in a dialog.
            JSONObject jObject = new JSONObject(reservationCallback.getResult());
            reservationCallback.setReason(jObject.getString("reason"));

            Log.e("LUPUS", "delete RESERVATION : " + reservationCallback.getResult());

            // The id serves only as a flag for the check below. Status 200 sets 10 and leads to
            // the success dialog; any other status, say 404, sets -1 and shows the server's
            // reason.
            if(jObject.getInt("status")==200){
                reservationCallback.setId(10);
            }else{
                reservationCallback.setId(-1);
            }

            if (reservationCallback.getId()<=0)
            {
                SimpleDialog dialog= new SimpleDialog(context,2,reservationCallback.getReason());
                dialog.show();
            }
            else{
                SimpleDialog dialog= new SimpleDialog(context,1,"Prenotazione cancellata con successo");
                dialog.show();

                // Removes the entry whose delete was confirmed, whichever row it is in.
                for (Prenotazione prenotazione : list) {
                    // The loop must break right after remove, because the for-each iterator would
                    // throw ConcurrentModificationException on its next step. If no entry matches
                    // idCancellata, the list stays as it was but is still refreshed.
                    if (prenotazione.getId() == idCancellata) {
                        list.remove(prenotazione);
                        break;
                    }
                }

             Log.e("LUPUS","notifyDataSetChanged di PrenotazioneAttivaListAdapter");
                notifyDataSetChanged();
            }




        }catch (Exception e){

            Log.e("LUPUS","ERRORE QUI: "+e.getMessage());
            SimpleDialog dialog= new SimpleDialog(context,2,e.getMessage());
            dialog.show();

        }

    }

    @Override
    public void onStartTrip(ReservationCallback reservationCallback, ProgressDialog dialog) {
    }

    @Override
    public void onDeleteDialogCompleted(int id) {



        // Stored before the request starts, because the reply handled in onDeleteReservation
        // carries no id of its own. A second confirmation before the first reply arrives
        // overwrites it.
        idCancellata = id;
        new SendReservationDataInfo(this, context,"Cancellazione in corso, attendere prego.").execute(Galvilix.user.getEmail() + ":" + Galvilix.user.getPassword(), "/" + id, "DELETE", "2");

    }

    /** Answers the tasks started for one row, into that row's location field. */
    private class RowCallback implements CarDetailCallback {

        /**
         * The location field passed when this callback was created; each bind makes a new
         * RowCallback, so results go to the field given at that bind.
         */
        private final TextView txt_prenotazione_localizzazione;

        RowCallback(TextView txt_prenotazione_localizzazione) {
            this.txt_prenotazione_localizzazione = txt_prenotazione_localizzazione;
        }

        @Override
        public void onTaskCompleted(Car car) {

            // A null car starts no geocoding, so the field keeps whatever text it already shows.
            if (car != null) {

                // Builds a reverse-geocoding request from the car's coordinates, e.g.
                // latlng=45.1,9.2, with the device locale as language. This callback is handed to
                // the task, and the address reaches onAddressFromCoordinates.
                new GoogleGeocoderTask(this).execute("http://maps.googleapis.com/maps/api/geocode/json?sensor=true&latlng=" + car.getLatitude() + "," + car.getLongitude() + "&language=" + Locale.getDefault().toString(), "2");
            }
        }

        @Override
        public void onDistanceCalculationComplete(String result) {

        }

        @Override
        public void onAddressFromCoordinates(String indirizzo) {
            txt_prenotazione_localizzazione.setText(indirizzo);
        }

        @Override
        public void onTripCarCompleted(Car car) {

        }
    }
}
