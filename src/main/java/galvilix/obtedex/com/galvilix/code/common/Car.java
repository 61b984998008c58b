/*
 * Holds one car as the API delivers it. It is built either with its map data through the full
 * constructor, or empty and then filled through setters. As a GalvilixMarker it carries a position
 * that can be set only at construction.
 */
package galvilix.obtedex.com.galvilix.code.common;

/**
 * A car of the fleet as the API describes it; the fuel is the battery level in percent.
 */
public class Car extends GalvilixMarker {
    /**
     * targa is the plate: Home shows it in the row and passes it to the car's detail screen.
     */
    private String model, snippet, targa, maker;
    /**
     * fuel is the value Home shows as the battery percentage.
     */
    private int icon, fuel, km, rpm, speed, obc_in_use, obc_wl_size, soc;
    private String int_cleanliness, ext_cleanliness, status, label, notes, damages, location;
    /**
     * Device and timing details are kept as the API's strings; this class has only setters for
     * them.
     */
    private String firmware_version, software_version, mac, imei, last_contact, last_location_time, vin, key_status;
    /**
     * Every flag starts false and stays false until its setter runs.
     */
    private boolean active, busy, hidden, running, parking;

    /**
     * GalvilixMarker has no setters, so a car made here keeps latitude and longitude 0 whatever
     * setters run later.
     */
    public Car() {
        super(0, 0);
    }

    /**
     * This constructor is the only way to give a car a real position; the other details keep their
     * defaults until they are set.
     */
    public Car(String model, String snippet, int icon, int fuel, String targa, String maker, double latitude, double longitude) {
        super(latitude, longitude);
        this.model = model;
        this.snippet = snippet;
        this.icon = icon;
        this.fuel = fuel;
        this.targa = targa;
        this.maker = maker;
    }

    public String getTarga() {
        return targa;
    }

    public int getFuel() {
        return fuel;
    }

    public boolean isParking() {
        return parking;
    }

    public void setParking(boolean parking) { this.parking = parking; }
    public void setKm(int km) { this.km = km; }
    public void setRpm(int rpm) { this.rpm = rpm; }
    public void setSpeed(int speed) { this.speed = speed; }
    public void setObc_in_use(int obc_in_use) { this.obc_in_use = obc_in_use; }
    public void setObc_wl_size(int obc_wl_size) { this.obc_wl_size = obc_wl_size; }
    public void setSoc(int soc) { this.soc = soc; }
    public void setInt_cleanliness(String int_cleanliness) { this.int_cleanliness = int_cleanliness; }
    public void setExt_cleanliness(String ext_cleanliness) { this.ext_cleanliness = ext_cleanliness; }
    public void setStatus(String status) { this.status = status; }
    public void setLabel(String label) { this.label = label; }
    public void setNotes(String notes) { this.notes = notes; }
    public void setDamages(String damages) { this.damages = damages; }
    public void setLocation(String location) { this.location = location; }
    public void setFirmware_version(String firmware_version) { this.firmware_version = firmware_version; }
    public void setSoftware_version(String software_version) { this.software_version = software_version; }
    public void setMac(String mac) { this.mac = mac; }
    public void setImei(String imei) { this.imei = imei; }
    public void setLast_contact(String last_contact) { this.last_contact = last_contact; }
    public void setLast_location_time(String last_location_time) { this.last_location_time = last_location_time; }
    public void setVin(String vin) { this.vin = vin; }
    public void setKey_status(String key_status) { this.key_status = key_status; }
    public void setActive(boolean active) { this.active = active; }
    public void setBusy(boolean busy) { this.busy = busy; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public void setRunning(boolean running) { this.running = running; }
}
