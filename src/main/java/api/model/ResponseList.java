/*
 * Carries a list answer decoded from JSON. rows keeps the untyped elements, and getRows(Type)
 * hands them to JsonConvertor to build the typed list a caller asks for.
 */
package api.model;

import java.lang.reflect.Type;
import java.util.List;

import utils.JsonConvertor;

/**
 * A list answer: {"code":200, "msg", "total":n, "rows":[...]} or {"code":200, "msg", "data":{"list":[...], "total":n}}.
 */
public class ResponseList {

    private int code;
    private String msg;
    private int total;
    private List<Object> rows;
    private ResponseData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public ResponseData getData() {
        return data;
    }

    public List<Object> getRows() {
        return rows;
    }

    public <T> T getRows(Type type) {
        return JsonConvertor.convert(rows, type);
    }

    /**
     * Looks only at rows, so an answer that nests its page under data counts as empty here. For
     * that shape, read getData() instead.
     */
    public boolean isEmpty() {
        return rows == null || rows.isEmpty();
    }
}
