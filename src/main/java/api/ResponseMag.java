package api;

/**
 * An answer of the community (magapp) API: {"success":true, "code":100, "msg", "data":{...}, "list":[...]}.
 */
public class ResponseMag {

    private boolean success;
    private int code;
    private String msg;
    /**
     * data and list keep whatever JSON type arrived; no model is bound here.
     */
    private Object data;
    private Object list;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public Object getList() {
        return list;
    }
}
