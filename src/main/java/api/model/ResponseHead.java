package api.model;

/**
 * Head of a legacy API answer: status 100 is success; sign is the MD5 of the body's JSON.
 */
public class ResponseHead {

    /**
     * 100 means success here, unlike the body's ret, where 1 does.
     */
    private int response_status;
    private String response_msg;
    /**
     * MD5 of the body's JSON; nothing in this class verifies it.
     */
    private String sign;

    public int getResponse_status() {
        return response_status;
    }

    public String getResponse_msg() {
        return response_msg;
    }

    public String getSign() {
        return sign;
    }
}
