package api.model;

import java.lang.reflect.Type;

import utils.JsonConvertor;

/**
 * Body of a legacy API answer: ret 1 is success, data the payload.
 */
public class ResponseBody {

    private int ret;
    private String msg;
    /**
     * Kept untyped so one body class fits every answer; getData converts it to the caller's type
     * on demand.
     */
    private Object data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public <T> T getData(Class<T> clazz) {
        return JsonConvertor.convert(data, clazz);
    }

    public <T> T getData(Type type) {
        return JsonConvertor.convert(data, type);
    }
}
