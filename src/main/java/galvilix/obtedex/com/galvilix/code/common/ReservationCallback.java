package galvilix.obtedex.com.galvilix.code.common;

/**
 * The outcome of a reservation or trip request: which request (code), the body, the server's
 * reason and the id it gave.
 */
public class ReservationCallback {
    private int code, id;
    private String result, reason;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
}
