/*
 * Checks Util's MD5 hex output, its date formatting and its per-minute rate strings.
 */
package galvilix.obtedex.com.galvilix.code;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class UtilTest {

    @Test
    public void md5GivesThirtyTwoLowerCaseHexDigits() {
        assertEquals("da7ade0712cb6417beb45550334bda18", Util.md5("segreta"));
        // This digest begins with zeros, so the hex must be padded to 32 digits.
        assertEquals("0000000018e6137ac2caab16074784a6", Util.md5("jk8ssl"));
    }

    @Test
    public void datesAreUnixSeconds() {
        TimeZone zone = TimeZone.getDefault();
        // Forcing UTC makes 1800 seconds read as 00:30; the finally block restores the zone for
        // other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("01/01/1970 00:30", Util.getDate(1800));
            assertEquals("27/05/2024 09:20", Util.getDate(1716801600));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theRateTakesOffTheDiscountInPercent() {
        assertEquals("0,25 €/min", Util.calcRate(""));
        // A 10 percent discount on 0.25 gives 0.225, shown with a comma as 0,23; an empty string
        // means no discount.
        assertEquals("0,23 €/min", Util.calcRate("10"));
        assertEquals("0,00 €/min", Util.calcRate("100"));
    }
}
