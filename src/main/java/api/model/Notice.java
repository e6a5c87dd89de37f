/*
 * Holds one notice as four text fields with accessors. It has the same shape as MsgInfo but no
 * author field.
 */
package api.model;

/**
 * 通知公告。
 */
public class Notice {

    private String title;    //标题
    private String content;    //内容
    private String coverUrl;    //封面图
    /**
     * Kept as text. Nothing here parses or formats it.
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
