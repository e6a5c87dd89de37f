/*
 * Holds one message as five text fields: title, body, author, cover image and publish time. It has
 * plain accessors and does no parsing.
 */
package api.model;

/**
 * 消息。
 */
public class MsgInfo {

    private String title;    //标题
    private String content;    //内容
    private String author;    //发布人
    private String coverUrl;    //封面图
    /**
     * Kept as server text, not a date. This class does not parse it.
     */
    private String createTime;    //发布时间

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
