/*
 * Wraps the captcha answer read-only. The class has no setters or constructor, so its fields can
 * only be filled reflectively, as a JSON binder does.
 */
package api.model;

/**
 * The captcha answer: {"code":200, "msg", "img":"<base64 image>", "uuid":"..."}.
 */
public class Code {

    private int code;
    private String msg;
    private String img;
    private String uuid;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getImg() {
        return img;
    }

    public String getUuid() {
        return uuid;
    }
}
