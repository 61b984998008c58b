package galvilix.obtedex.com.galvilix.code;

/**
 * An address found by the geocoder, shown as the geocoder formats it.
 */
public class Address {
    private String formattedAddress;

    public Address(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    @Override
    public String toString() {
        return formattedAddress;
    }
}
