/*
 * Holds one trip for display and is filled field by field through setters. Only the id, plate,
 * dates, start coordinates, status and parking flag can be read back.
 */
package galvilix.obtedex.com.galvilix.code.common;

/**
 * A trip: dates are already formatted, the time stamps are Unix seconds.
 */
public class Corsa {
    private int id, kmStart, kmEnd, parkSeconds;
    /**
     * Coordinates are kept as the API's strings, not numbers, so no parsing happens here.
     */
    private String targa, dataInizioCorsa, dataFineCorsa, latStart, lonStart, latEnd, lonEnd, status;
    /**
     * These are Unix seconds, the unit Util.getDate turns into text by multiplying by 1000.
     */
    private long dataInizioTimeStamp, dataAttualeTimeStamp;
    private boolean parking;

    public int getId() { return id; }
    public String getTarga() { return targa; }
    public String getDataInizioCorsa() { return dataInizioCorsa; }
    public String getDataFineCorsa() { return dataFineCorsa; }
    public String getLatStart() { return latStart; }
    public String getLonStart() { return lonStart; }
    public String getStatus() { return status; }
    public boolean isParking() { return parking; }

    public void setId(int id) { this.id = id; }
    public void setTarga(String targa) { this.targa = targa; }
    public void setDataInizioCorsa(String dataInizioCorsa) { this.dataInizioCorsa = dataInizioCorsa; }
    public void setDataFineCorsa(String dataFineCorsa) { this.dataFineCorsa = dataFineCorsa; }
    public void setDataInizioTimeStamp(long dataInizioTimeStamp) { this.dataInizioTimeStamp = dataInizioTimeStamp; }
    public void setDataAttualeTimeStamp(long dataAttualeTimeStamp) { this.dataAttualeTimeStamp = dataAttualeTimeStamp; }
    public void setKmStart(int kmStart) { this.kmStart = kmStart; }
    public void setKmEnd(int kmEnd) { this.kmEnd = kmEnd; }
    public void setLatStart(String latStart) { this.latStart = latStart; }
    public void setLonStart(String lonStart) { this.lonStart = lonStart; }
    public void setLatEnd(String latEnd) { this.latEnd = latEnd; }
    public void setLonEnd(String lonEnd) { this.lonEnd = lonEnd; }
    public void setParkSeconds(int parkSeconds) { this.parkSeconds = parkSeconds; }
    public void setStatus(String status) { this.status = status; }
    public void setParking(boolean parking) { this.parking = parking; }
}
