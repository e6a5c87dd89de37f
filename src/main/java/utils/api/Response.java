package utils.api;

/**
 * A typed list answer: {"code":200, "msg", "total":n, "rows":[...]}.
 */
public class Response<T> {

    private int code;
    private String msg;
    private int total;
    /**
     * Parse with a full generic Type; with Response.class alone, rows come back as untyped lists
     * and maps.
     */
    private T rows;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public T getRows() {
        return rows;
    }
}
