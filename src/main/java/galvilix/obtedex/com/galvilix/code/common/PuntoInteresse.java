/*
 * Holds one point of interest. Its numeric position is fixed at construction, and its other
 * details, all text except id, are filled through setters.
 */
package galvilix.obtedex.com.galvilix.code.common;

/**
 * A point of interest, such as a charging station.
 */
public class PuntoInteresse extends GalvilixMarker {
    /**
     * Home turns this id into text and passes it to the detail screen under the "targa" extra.
     */
    private int id;
    /**
     * lat and lon are the API's text and are kept apart from the double position held by
     * GalvilixMarker, so setting them does not move the marker.
     */
    private String name, address, type, code, brand, town, zip_code, province, update, lat, lon;

    public PuntoInteresse(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public int getId() { return id; }
    /**
     * Home builds the row text from address and town, so a null value appears there as "null".
     */
    public String getAddress() { return address; }
    public String getType() { return type; }
    public String getTown() { return town; }
    public String getZip_code() { return zip_code; }
    public String getProvince() { return province; }
    public String getLat() { return lat; }
    public String getLon() { return lon; }

    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setAddress(String address) { this.address = address; }
    public void setType(String type) { this.type = type; }
    public void setCode(String code) { this.code = code; }
    public void setBrand(String brand) { this.brand = brand; }
    public void setTown(String town) { this.town = town; }
    public void setZip_code(String zip_code) { this.zip_code = zip_code; }
    public void setProvince(String province) { this.province = province; }
    public void setUpdate(String update) { this.update = update; }
    public void setLat(String lat) { this.lat = lat; }
    public void setLon(String lon) { this.lon = lon; }
}
