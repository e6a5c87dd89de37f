package api.model;

/**
 * Title and text of one entry of a plain content list.
 */
public class ContentInfo {

    /**
     * Primitive int, so it reads as 0 when absent.
     */
    private int id; // ID
    private String title; // 标题
    /**
     * Returned exactly as received; no escaping or trimming is applied here.
     */
    private String content; // 内容

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
