/*
 * Opens the car and charging-station detail screens with a "targa" extra and checks the address,
 * distance, range and rate they show, and how booking goes for nobody logged in, a user with
 * nothing booked, a busy car and a user already on a trip. Fields fill after background calls, so
 * each test awaits them with waitUntil before reading.
 */
package galvilix.obtedex.com.galvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import galvilix.obtedex.com.galvilix.code.http.Api;

public class DetailTest extends AppTestSupport {

    private static <T extends Activity> T open(Class<T> screen, String targa) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("targa", targa);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCarShowsWhereItIsHowFarItsRangeAndRate() throws Exception {
        // The fix is set before the screen opens so a distance can be computed.
        setLocation(45.4650, 9.1890);
        CarDetailTemp detail = open(CarDetailTemp.class, "AB123CD");
        waitUntil(() -> text(detail, R.id.txt_where_car_address).length() > 0 && text(detail, R.id.txt_distance).length() > 0);
        assertEquals("Piazza del Duomo, 20122 Milano MI, Italia", text(detail, R.id.txt_where_car_address));
        // Only the form "N min (N m)" is checked, as the figures are not fixed by the test.
        assertTrue(text(detail, R.id.txt_distance), text(detail, R.id.txt_distance).matches("\\d+ min \\(\\d+ m\\)"));
        assertEquals("60 Km", text(detail, R.id.txt_range));
        assertEquals("0,25 €/min", text(detail, R.id.txt_importo));

        detail.findViewById(R.id.btn_prenota_car).performClick();
        // Nobody is logged in here, so booking is refused with the login message.
        assertEquals("Devi essere loggato per accedere a questa informazione!", dialogText(R.id.txt_simpledialog));
    }

    @Test
    public void aCarWithoutAPositionShowsNoRange() throws Exception {
        CarDetailTemp detail = open(CarDetailTemp.class, "MN012OP");
        // The title being set shows the details have loaded; for this car the range stays empty.
        waitUntil(() -> text(detail, R.id.action_bar_title).length() > 0);
        assertEquals("", text(detail, R.id.txt_range));
    }

    // Anna has nothing booked, so the button shows
    private static CarDetailTemp bookAsAnna(String targa) throws Exception {
        login(ANNA, "password2");
        CarDetailTemp detail = open(CarDetailTemp.class, targa);
        View prenota = detail.findViewById(R.id.btn_prenota_car);
        waitUntil(() -> prenota.getVisibility() == View.VISIBLE);
        prenota.performClick();
        return detail;
    }

    @Test
    public void aUserWithNothingBookedBooksTheCar() throws Exception {
        CarDetailTemp detail = bookAsAnna("EF456GH");
        // On success the screen closes itself, and the server's active reservation names the
        // booked car.
        waitUntil(detail::isFinishing);
        JSONObject active = new JSONObject(new Api(null).doGet(API + "reservations?active=true", credentials()));
        assertEquals("EF456GH", active.getJSONArray("data").getJSONObject(0).getString("car_plate"));
    }

    @Test
    public void aBusyCarIsRefusedWithTheServersReason() throws Exception {
        bookAsAnna("IJ789KL");
        assertEquals("Auto non disponibile", dialogText(R.id.txt_simpledialog));
    }

    @Test
    public void aUserOnATripCannotBook() throws Exception {
        login(MARIO, "segreta");
        CarDetailTemp detail = open(CarDetailTemp.class, "AB123CD");
        waitUntil(() -> text(detail, R.id.txt_info).length() > 0);
        // The same car shows 0,25 €/min with nobody logged in but 0,23 €/min here, so the rate
        // follows the user; the button is INVISIBLE, keeping its space.
        assertEquals("Hai già una Equomobile prenotata", text(detail, R.id.txt_info));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_prenota_car).getVisibility());
        assertEquals("0,23 €/min", text(detail, R.id.txt_importo));
    }

    @Test
    public void aChargingStationShowsItsAddressTypeAndDistance() throws Exception {
        setLocation(45.4520, 9.2030);
        // Here the "targa" extra carries the station's id, and the range field shows the station's
        // type.
        PuntoInteresseActivity station = open(PuntoInteresseActivity.class, "2");
        waitUntil(() -> text(station, R.id.txt_distance).length() > 0);
        assertEquals("Piazzale Medaglie d'Oro 2, 20135 Milano MI", text(station, R.id.txt_where_car_address));
        assertEquals("Ricarica", text(station, R.id.txt_range));
        assertTrue(text(station, R.id.txt_distance).endsWith(" m)"));
    }
}
