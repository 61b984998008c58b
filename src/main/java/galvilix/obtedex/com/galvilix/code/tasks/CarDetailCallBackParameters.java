package galvilix.obtedex.com.galvilix.code.tasks;

/**
 * What GoogleGeocoderTask found: code 1 a walking distance, 2 an address, 0 nothing.
 */
public class CarDetailCallBackParameters {
    private int code;
    private String result;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getResult() { return result; }
    public void setResult(String result) { this.result = result; }
}
