package galvilix.obtedex.com.galvilix.code.http;

import java.io.File;

/**
 * The client certificate (PKCS12 file and its password) and the CA certificate (PEM text) that
 * Api uses for HTTPS; null ones leave the JVM defaults in place.
 */
public class AuthenticationParameters {
    private File clientCertificate;
    private String clientCertificatePassword;
    private String caCertificate;

    public File getClientCertificate() { return clientCertificate; }
    public void setClientCertificate(File clientCertificate) { this.clientCertificate = clientCertificate; }
    public String getClientCertificatePassword() { return clientCertificatePassword; }
    public void setClientCertificatePassword(String clientCertificatePassword) { this.clientCertificatePassword = clientCertificatePassword; }
    public String getCaCertificate() { return caCertificate; }
    public void setCaCertificate(String caCertificate) { this.caCertificate = caCertificate; }
}
