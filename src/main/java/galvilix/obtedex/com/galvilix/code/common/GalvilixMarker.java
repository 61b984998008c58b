package galvilix.obtedex.com.galvilix.code.common;

/**
 * Something shown on the map: a car or a point of interest, at its position.
 */
public class GalvilixMarker {
    private double latitude;
    private double longitude;

    public GalvilixMarker(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
