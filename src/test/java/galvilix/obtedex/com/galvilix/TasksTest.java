/*
 * Exercises the HTTP client and the background retrieval tasks, using the base class's login,
 * credentials and waitUntil helpers and its API address. Tasks hand their results to callbacks
 * asynchronously, so each test collects the callback arguments into a list and waits on its size
 * before asserting.
 */
package galvilix.obtedex.com.galvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import galvilix.obtedex.com.galvilix.code.common.Corsa;
import galvilix.obtedex.com.galvilix.code.common.GalvilixMarker;
import galvilix.obtedex.com.galvilix.code.common.Prenotazione;
import galvilix.obtedex.com.galvilix.code.http.Api;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveCarInfo;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveReservationInfo;
import galvilix.obtedex.com.galvilix.code.tasks.RetrieveTripInfo;
import galvilix.obtedex.com.galvilix.code.ws.ReservationInfoCallback;
import galvilix.obtedex.com.galvilix.code.ws.TripInfoCallback;

/** The rules the screens rest on: the client's codes and credentials, and how the tasks route answers. */
public class TasksTest extends AppTestSupport {

    @Test
    public void apiSendsCredentialsOnlyWhenGivenAndKeepsErrorBodies() throws Exception {
        Api api = new Api(null);
        // An empty credential string sends no credentials, yet the server's error text still comes
        // back as the result, and the status is kept for getLastResponseCode.
        assertTrue(api.doGet(API + "user", "").contains("Credenziali non valide"));
        assertEquals(401, api.getLastResponseCode());
        // A raw user:password pair is refused too, so after login the form built by credentials()
        // is needed.
        api.doGet(API + "user", MARIO + ":" + "segreta");
        assertEquals(401, api.getLastResponseCode());
        login(MARIO, "segreta");
        assertTrue(api.doGet(API + "user", credentials()).contains(MARIO));
        assertEquals(200, api.getLastResponseCode());
        // Statuses are recorded for POST as well, here a 404 from an unknown address.
        api.doPost("https://www.carshare.example/forgot-password?email=nessuno%40example.com");
        assertEquals(404, api.getLastResponseCode());
    }

    @Test
    public void carsWithoutAListGiveAnEmptyList() throws Exception {
        final List<ArrayList<GalvilixMarker>> got = new ArrayList<ArrayList<GalvilixMarker>>();
        // No car answers to this path, and the callback still gets an empty list rather than
        // nothing.
        new RetrieveCarInfo((list, refresh) -> got.add(list), false).execute("", "/ZZ999ZZ");
        waitUntil(() -> got.size() == 1);
        assertEquals(0, got.get(0).size());
    }

    @Test
    public void listTasksAnswerTheMethodOfTheirCode() throws Exception {
        // Logging in first gives the tasks MARIO's reservations and trips to count.
        login(MARIO, "segreta");
        final List<String> calls = new ArrayList<String>();
        ReservationInfoCallback reservations = new ReservationInfoCallback() {
            public void onReservationInfoCallback(ArrayList<Prenotazione> l) { calls.add("attive " + l.size()); }
            public void onReservationStoricoCallback(ArrayList<Prenotazione> l) { calls.add("storico " + l.size()); }
        };
        TripInfoCallback trips = new TripInfoCallback() {
            public void onTripInfoCallback(ArrayList<Corsa> l) { calls.add("corse " + l.size()); }
            public void onTripStoricoCallback(ArrayList<Corsa> l) { calls.add("corse storico " + l.size()); }
        };
        // tasks run one after the other, so the answers to "3" come before the last one
        new RetrieveReservationInfo(reservations).execute(credentials(), "3");
        new RetrieveReservationInfo(reservations).execute(credentials(), "1");
        new RetrieveReservationInfo(reservations).execute(credentials(), "2");
        new RetrieveTripInfo(trips).execute(credentials(), "3");
        new RetrieveTripInfo(trips).execute(credentials(), "1");
        new RetrieveTripInfo(trips).execute(credentials(), "2");
        // Six tasks give only four answers: code 1 goes to the current-list method, code 2 to the
        // history method, and code 3 calls neither, which is why waiting for four calls is enough.
        waitUntil(() -> calls.size() == 4);
        assertEquals("[attive 0, storico 2, corse 1, corse storico 2]", calls.toString());
    }
}
