/*
 * Sends one HTTP request per call and returns the response body as text. For codes of 400 and
 * above it returns the error body instead, or null when there is no body. doGet and both doPost
 * forms lead into doGenericCall. For HTTPS with authentication parameters, doGenericCall builds a
 * new SSL context from the client and CA certificates. It adds a Basic header when the credentials
 * are not empty and records the status in lastResponseCode. Read getLastResponseCode right after
 * the call it belongs to, because the next call on the same instance overwrites it.
 */
package galvilix.obtedex.com.galvilix.code.http;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * REST client of the car-sharing API: HTTP Basic "email:password" ("" sends none), the body of
 * each answer, error answers included, and the code of the last call.
 */
public class Api {
    private AuthenticationParameters authenticationParameters;
    /**
     * Shared by all calls on this instance and written before the body is read, so it holds a code
     * even when the body is null.
     */
    private int lastResponseCode;

    public Api(AuthenticationParameters authenticationParameters) {
        this.authenticationParameters = authenticationParameters;
    }

    public int getLastResponseCode() {
        return lastResponseCode;
    }

    public String doGet(String url, String credentials) throws Exception {
        return doGenericCall(url, credentials, "GET");
    }

    public String doPost(String url, String credentials) throws Exception {
        return doGenericCall(url, credentials, "POST");
    }

    /**
     * Empty credentials mean no Authorization header is sent.
     */
    public String doPost(String url) throws Exception {
        return doGenericCall(url, "", "POST");
    }

    public String doGenericCall(String url, String credentials, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Plain HTTP, or no parameters, uses the platform's default TLS setup; when a custom
            // context is used, it is rebuilt on every call.
            if (connection instanceof HttpsURLConnection && authenticationParameters != null) {
                SSLContext sslContext = createSslContext();
                if (sslContext != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                }
            }
            connection.setRequestMethod(method);
            if (credentials != null && credentials.length() > 0) {
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
            }
            // getResponseCode sends the request, so the method and the header must be set before
            // this point.
            lastResponseCode = connection.getResponseCode();
            InputStream body = lastResponseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            return body == null ? null : IOUtil.readFully(body);
        } finally {
            connection.disconnect();
        }
    }

    // null when neither certificate is given
    private SSLContext createSslContext() throws Exception {
        KeyManagerFactory kmf = null;
        TrustManagerFactory tmf = null;
        if (authenticationParameters.getClientCertificate() != null) {
            // A client certificate needs its password; a null password throws NullPointerException
            // here.
            char[] password = authenticationParameters.getClientCertificatePassword().toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(authenticationParameters.getClientCertificate());
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
        }
        if (authenticationParameters.getCaCertificate() != null) {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            // The PEM text becomes the trust store's only entry, under the alias "ca", so only
            // server chains leading to it pass.
            trustStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(authenticationParameters.getCaCertificate().getBytes("UTF-8"))));
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
        }
        if (kmf == null && tmf == null) {
            return null;
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null side falls back to the default managers. For example, when only a CA is given, no
        // client certificate is sent.
        sslContext.init(kmf == null ? null : kmf.getKeyManagers(), tmf == null ? null : tmf.getTrustManagers(), null);
        return sslContext;
    }
}
