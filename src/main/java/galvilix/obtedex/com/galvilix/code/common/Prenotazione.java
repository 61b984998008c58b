/*
 * Holds one reservation for display and is filled through setters; the id, the formatted dates,
 * the plate and localizzazione can be read back.
 */
package galvilix.obtedex.com.galvilix.code.common;

/**
 * A reservation: date is its expiry, to its start, both formatted; from only serves history headers.
 */
public class Prenotazione {
    private int id, length;
    private String date, to, from, targa, localizzazione;
    /**
     * Unix seconds, the same unit as the other time stamps that Util.getDate formats.
     */
    private long startTimeStamp, attualeTimeStamp;
    private boolean active;

    public int getId() { return id; }
    public String getDate() { return date; }
    public String getTo() { return to; }
    public String getFrom() { return from; }
    public String getTarga() { return targa; }
    public String getLocalizzazione() { return localizzazione; }

    public void setId(int id) { this.id = id; }
    public void setLength(int length) { this.length = length; }
    public void setDate(String date) { this.date = date; }
    public void setTo(String to) { this.to = to; }
    public void setFrom(String from) { this.from = from; }
    public void setTarga(String targa) { this.targa = targa; }
    public void setStartTimeStamp(long startTimeStamp) { this.startTimeStamp = startTimeStamp; }
    public void setAttualeTimeStamp(long attualeTimeStamp) { this.attualeTimeStamp = attualeTimeStamp; }
    public void setActive(boolean active) { this.active = active; }
}
