/*
 * Drives GeneralActivity through its profile, reservation and trip screens against the server data
 * reset by AppTestSupport, then checks the rows shown and the server's state after actions. Each
 * test logs in, opens the screen with a "parametro" extra and waits through waitUntil, because
 * adapters and address fields fill after background calls. Some tests build their own adapters
 * over hand-made rows to check that each row keeps its own data and that a delete edits the very
 * list the adapter was given.
 */
package galvilix.obtedex.com.galvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import galvilix.obtedex.com.galvilix.adapter.CorseAttiveAdapter;
import galvilix.obtedex.com.galvilix.adapter.PrenotazioneAttivaListAdapter;
import galvilix.obtedex.com.galvilix.adapter.StoricoCorsaAdapter;
import galvilix.obtedex.com.galvilix.adapter.StoricoPrenotazioneListAdapter;
import galvilix.obtedex.com.galvilix.code.Util;
import galvilix.obtedex.com.galvilix.code.common.Corsa;
import galvilix.obtedex.com.galvilix.code.common.Prenotazione;
import galvilix.obtedex.com.galvilix.code.http.Api;

/** Profile, reservations and trips, as GeneralActivity shows them from the drawer. */
public class AccountScreensTest extends AppTestSupport {

    /**
     * The extra picks the screen, as these tests use it: "1" the profile, "2" reservations, "3"
     * trips; setup() takes the activity up to resumed.
     */
    private static GeneralActivity open(String parametro) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralActivity.class).putExtra("parametro", parametro);
        return Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // the list once the adapter of the given kind holds count rows
    private static ListView list(GeneralActivity screen, Class<? extends ListAdapter> kind, int count) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Checking the adapter's class as well as its count tells the active list from the
        // history, because the spinner swaps the adapter on the same ListView; so a count of 0
        // still waits for the active adapter to be set.
        waitUntil(() -> kind.isInstance(list.getAdapter()) && list.getAdapter().getCount() == count);
        return list;
    }

    // as a user would: once the loading dialog is gone, that is, once the history has arrived
    private static void choose(GeneralActivity screen, int position) throws Exception {
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        Spinner spinner = (Spinner) screen.findViewById(R.id.ddl_type);
        spinner.setSelection(position);
        // Advancing the main looper's clock by 100 ms lets the selection callback that Android
        // posts run before the caller looks at the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static JSONObject get(String path) throws Exception {
        // Reads the server directly as the current user, so login() must come first; credentials()
        // fails with no user.
        return new JSONObject(new Api(null).doGet(API + path, credentials()));
    }

    private ListView annasReservation() throws Exception {
        login(ANNA, "password2");
        // The reservation is made on the server before the screen opens, so the screen's first
        // load already holds it and the wait for exactly one row can succeed.
        new Api(null).doPost(API + "reservations?plate=EF456GH", credentials());
        return list(open("2"), PrenotazioneAttivaListAdapter.class, 1);
    }

    @Test
    public void theProfileShowsTheUsersData() throws Exception {
        login(MARIO, "segreta");
        GeneralActivity screen = open("1");
        // The profile fields fill after a background load, so the name is awaited and the other
        // fields are read right after it.
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.txt_profile_name).equals("Mario"));
        View root = screen.getWindow().getDecorView();
        assertEquals("Rossi", text(root, R.id.txt_profile_cognome));
        assertEquals("1234", text(root, R.id.txt_profile_pin));
        assertEquals("0,23 €/min", text(root, R.id.txt_profile_tariffa));
    }

    @Test
    public void anActiveReservationShowsItsCodePlateAndPlace() throws Exception {
        ListView list = annasReservation();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("#3", text(row, R.id.txt_prenotazione_code));
        assertEquals("EF456GH", text(row, R.id.txt_prenotazione_targa));
        // Only the shape of the expiry is checked, two-digit day and month, four-digit year, hours
        // and minutes, since its value depends on when the reservation was made.
        assertTrue(text(row, R.id.txt_prenotazione_scadenza).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        // The place is looked up from the car after the row is built, so it is awaited rather than
        // read at once.
        waitUntil(() -> text(row, R.id.txt_prenotazione_localizzazione).equals("Piazza Duca d'Aosta, 20124 Milano MI, Italia"));
    }

    @Test
    public void theReservationHistoryCanBeChosen() throws Exception {
        login(MARIO, "segreta");
        GeneralActivity screen = open("2");
        // Waiting for the empty active list makes sure the first load has set its adapter before
        // the spinner changes.
        list(screen, PrenotazioneAttivaListAdapter.class, 0);
        choose(screen, 1);
        ListView list = list(screen, StoricoPrenotazioneListAdapter.class, 3);
        // Row 0 of the history is a header with the first and last dates; the expected strings go
        // through Util.getDate so they follow its format and time zone.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(Util.getDate(1716800000), text(header, R.id.txt_header_data_inizio_corsa));
        assertEquals(Util.getDate(1717201800), text(header, R.id.txt_header_data_fine_corsa));
        assertEquals("IJ789KL", text(list.getAdapter().getView(1, null, list), R.id.txt_prenotazione_targa));
        assertEquals("AB123CD", text(list.getAdapter().getView(2, null, list), R.id.txt_prenotazione_targa));
    }

    @Test
    public void eachReservationRowShowsItsOwnPlaceAndADeleteRemovesThatRow() throws Exception {
        ListView list = annasReservation();
        Prenotazione other = new Prenotazione(), annas = (Prenotazione) list.getAdapter().getItem(0);
        other.setId(1);
        other.setTarga("AB123CD");
        // A fresh ArrayList of a hand-made reservation (id 1, plate AB123CD) and the one loaded
        // for ANNA, kept in rows to see what the adapter does to it.
        ArrayList<Prenotazione> rows = new ArrayList<Prenotazione>(Arrays.asList(other, annas));
        PrenotazioneAttivaListAdapter adapter = new PrenotazioneAttivaListAdapter(rows, list.getContext());
        View first = adapter.getView(0, null, list), second = adapter.getView(1, null, list);
        // Each row must show the place of its own car, and both are awaited in one condition.
        waitUntil(() -> text(first, R.id.txt_prenotazione_localizzazione).equals("Piazza del Duomo, 20122 Milano MI, Italia")
                && text(second, R.id.txt_prenotazione_localizzazione).equals("Piazza Duca d'Aosta, 20124 Milano MI, Italia"));
        second.findViewById(R.id.btn_elimina_prenotazione).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitUntil(() -> "Prenotazione cancellata con successo".equals(dialogText(R.id.txt_simpledialog)));
        // Deleting the second row leaves only the hand-made one in the list given to the adapter,
        // so the adapter removes from that list itself.
        assertEquals(Arrays.asList(other), rows);
    }

    @Test
    public void aConfirmedDeleteEndsTheReservation() throws Exception {
        ListView list = annasReservation();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_elimina_prenotazione).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitUntil(() -> "Prenotazione cancellata con successo".equals(dialogText(R.id.txt_simpledialog)));
        // Besides the message, the server must report no active reservations.
        assertEquals(0, get("reservations?active=true").getJSONArray("data").length());
    }

    @Test
    public void startingAReservationOpensTheCarForATrip() throws Exception {
        ListView list = annasReservation();
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_avvia_prenotazione).performClick();
        // The trip starts on the server in the background, so current trips are polled until one
        // appears.
        waitUntil(() -> get("trips/current").getJSONArray("data").length() == 1);
        assertEquals("EF456GH", get("trips/current").getJSONArray("data").getJSONObject(0).getString("car_plate"));
        // The screen closes only after a delay, so the looper is moved on three seconds of
        // simulated time before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((GeneralActivity) list.getContext()).isFinishing());
    }

    @Test
    public void tripsShowTheActiveOneAndTheHistory() throws Exception {
        login(MARIO, "segreta");
        GeneralActivity screen = open("3");
        ListView list = list(screen, CorseAttiveAdapter.class, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("#3", text(row, R.id.txt_corsa_code));
        waitUntil(() -> text(row, R.id.txt_corsa_indirizzo).equals("Piazzale Cadorna, 1, 20123 Milano MI, Italia"));
        choose(screen, 1);
        list = list(screen, StoricoCorsaAdapter.class, 3);
        View header = list.getAdapter().getView(0, null, list);
        // As with reservations, row 0 is a date header and the trips follow, #2 then #1.
        assertEquals(Util.getDate(1716802400), text(header, R.id.txt_header_data_inizio_corsa));
        assertEquals(Util.getDate(1716900000), text(header, R.id.txt_header_data_fine_corsa));
        assertEquals("#2", text(list.getAdapter().getView(1, null, list), R.id.txt_corsa_code));
        assertEquals("#1", text(list.getAdapter().getView(2, null, list), R.id.txt_corsa_code));
    }

    /**
     * Builds an active trip with only what a row uses: plate, start coordinates as strings and the
     * parking flag.
     */
    private static Corsa trip(String targa, String lat, String lon, boolean parking) {
        Corsa corsa = new Corsa();
        corsa.setTarga(targa);
        corsa.setLatStart(lat);
        corsa.setLonStart(lon);
        corsa.setParking(parking);
        return corsa;
    }

    @Test
    public void eachActiveTripRowFollowsItsOwnCarAndPlace() throws Exception {
        login(MARIO, "segreta");
        ListView list = list(open("3"), CorseAttiveAdapter.class, 1);
        ArrayList<Corsa> trips = new ArrayList<Corsa>(Arrays.asList(
                trip("AB123CD", "45.4642", "9.19", false), trip("IJ789KL", "45.4676", "9.1758", true)));
        CorseAttiveAdapter adapter = new CorseAttiveAdapter(trips, list.getContext());
        View first = adapter.getView(0, null, list), second = adapter.getView(1, null, list);
        // The resume button is set while the view is built, so the parked row shows it at once;
        // status and address come later and are awaited.
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_riprendi_corsa).getVisibility());
        waitUntil(() -> text(first, R.id.txt_corsa_status).equals("Attiva") && text(second, R.id.txt_corsa_status).equals("Parcheggio")
                && text(first, R.id.txt_corsa_indirizzo).equals("Piazza del Duomo, 20122 Milano MI, Italia")
                && text(second, R.id.txt_corsa_indirizzo).equals("Piazzale Cadorna, 1, 20123 Milano MI, Italia"));
        // Drawing the rows leaves each trip's parking flag as it was.
        assertFalse(trips.get(0).isParking());
        assertTrue(trips.get(1).isParking());
        assertEquals(View.GONE, first.findViewById(R.id.btn_riprendi_corsa).getVisibility());
    }

    @Test
    public void everyTripAddedToTheHistoryIsAnnounced() {
        StoricoCorsaAdapter adapter = new StoricoCorsaAdapter(new ArrayList<Corsa>(), RuntimeEnvironment.getApplication());
        // An array lets the anonymous observer count, since it cannot assign to a local of the
        // test.
        final int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.addItem(new Corsa());
        adapter.addItem(new Corsa());
        // Two additions give exactly two change notices, one per addItem.
        assertEquals(2, changes[0]);
    }

    @Test
    public void aParkedTripCanBeResumed() throws Exception {
        login(MARIO, "segreta");
        ListView list = list(open("3"), CorseAttiveAdapter.class, 1);
        View row = list.getAdapter().getView(0, null, list);
        // The MARIO user's only active trip is parked; the button is looked up on a row built
        // after the status shows it.
        waitUntil(() -> text(row, R.id.txt_corsa_status).equals("Parcheggio"));
        View riprendi = list.getAdapter().getView(0, null, list).findViewById(R.id.btn_riprendi_corsa);
        assertEquals(View.VISIBLE, riprendi.getVisibility());
        riprendi.performClick();
        // Resuming shows the doors message and clears the car's parking flag on the server.
        assertEquals("Le portiere si apriranno tra qualche secondo", dialogText(R.id.txt_simpledialog));
        assertTrue(!get("cars/IJ789KL").getJSONObject("data").getBoolean("parking"));
    }
}
