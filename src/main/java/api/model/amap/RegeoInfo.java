package api.model.amap;

/**
 * AMap reverse-geocode answer as the server passes it through in data.
 * infocode "10000" means success; callers check it before reading regeocode.
 */
public class RegeoInfo {

    /**
     * A String, not a number: compare with "10000" using equals.
     */
    private String infocode;
    /**
     * Only meaningful when infocode is "10000".
     */
    private Regeocode regeocode;

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public Regeocode getRegeocode() {
        return regeocode;
    }

    public void setRegeocode(Regeocode regeocode) {
        this.regeocode = regeocode;
    }
}
