/*
 * Static helpers: a network check, MD5 hex digests, formatting of the API's time stamps, the
 * per-minute price after the user's discount, and a plain URL download.
 */
package galvilix.obtedex.com.galvilix.code;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import galvilix.obtedex.com.galvilix.code.http.IOUtil;

public class Util {

    // tariffa al minuto, in euro, prima dello sconto dell'utente
    public static final double TARIFFA_BASE = 0.25;

    public static boolean CheckConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns false when no network is active, because getActiveNetworkInfo then returns null.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 lowercase
            // hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // seconds: Unix time stamp of the API
    public static String getDate(long seconds) {
        // Seconds are turned into milliseconds for Date; the text is day/month/year hour:minute in
        // the device's time zone.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    // discountRate: the user's discount in percent, "" for none
    public static String calcRate(String discountRate) {
        double sconto = discountRate.length() > 0 ? Double.parseDouble(discountRate) : 0;
        // For example, a discount of "20" gives 0.25 × 80 / 100 = 0.20, shown as "0,20 €/min" with
        // the Italian comma, and "" gives "0,25 €/min". A non-numeric value throws
        // NumberFormatException.
        return String.format(Locale.ITALY, "%.2f €/min", TARIFFA_BASE * (100 - sconto) / 100);
    }

    public static byte[] downloadUrl(String strUrl) throws Exception {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(strUrl).openConnection();
        try {
            // The body is read as UTF-8 text and encoded back into bytes; the connection is closed
            // even when reading fails.
            return IOUtil.readFully(urlConnection.getInputStream()).getBytes("UTF-8");
        } finally {
            urlConnection.disconnect();
        }
    }
}
