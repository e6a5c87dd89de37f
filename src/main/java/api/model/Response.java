package api.model;

import java.lang.reflect.Type;
import java.util.Map;

import utils.JsonConvertor;

/**
 * An API answer. The main API answers {"code":200, "msg":"...", "data":...}; the legacy API answers
 * {"head":{...}, "body":{"ret":1, "msg":"...", "data":...}}, whose body getData(ResponseBody.class) also gives;
 * the map place search answers {"status":0, "message":"...", "count":n, "data":[...]}.
 */
public class Response {

    /**
     * code is 0 in legacy and place-search answers, not 200.
     */
    private int code;
    private String msg;
    private Object data;
    private ResponseHead head;
    private Object body;
    /**
     * status, message and count are filled only by the place search; the int fields read as 0 in
     * other answers.
     */
    private int status;
    private String message;
    private int count;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    /** The data as the given class; for a legacy answer without data, the body. */
    public <T> T getData(Class<T> clazz) {
        // data wins whenever it is present; body is used only when data is null.
        return JsonConvertor.convert(data != null ? data : body, clazz);
    }

    /**
     * Never falls back to body, unlike getData.
     */
    public <T> T getDataVO(Class<T> clazz) {
        return JsonConvertor.convert(data, clazz);
    }

    public <T> T getDataVO(Type type) {
        return JsonConvertor.convert(data, type);
    }

    /** The list in data: data itself, or its "list" or "rows". */
    public <T> T getList(Type type) {
        Object list = data;
        // Data that is not a Map, such as a plain array, is converted as it is.
        if (data instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) data;
            // "list" wins when both keys exist. A "list" key holding null returns null without
            // trying "rows".
            list = map.containsKey("list") ? map.get("list") : map.get("rows");
        }
        return JsonConvertor.convert(list, type);
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public ResponseHead getHead() {
        return head;
    }

    public ResponseBody getBody() {
        // Converts again on every call; nothing is cached.
        return JsonConvertor.convert(body, ResponseBody.class);
    }

    public String getBodyJson() {
        return JsonConvertor.toJson(body);
    }
}
