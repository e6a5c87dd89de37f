package api.model;

import java.lang.reflect.Type;

import utils.JsonConvertor;

/**
 * A page of a list answer: {"list":[...], "total":n} (or "rows" in place of "list").
 */
public class ResponseData {

    private Object list;
    private Object rows;
    private int total;
    private Object data;

    public <T> T getList(Type type) {
        // Falls back to rows when list is absent, so either page shape yields the items.
        return JsonConvertor.convert(list != null ? list : rows, type);
    }

    public <T> T getRows(Type type) {
        // Mirror of getList: prefers rows, then list.
        return JsonConvertor.convert(rows != null ? rows : list, type);
    }

    public int getTotal() {
        return total;
    }

    public Object getData() {
        return data;
    }
}
