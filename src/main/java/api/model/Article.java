/*
 * Holds one article as plain fields with a getter and setter each; counts, flags and times are
 * stored as sent, not derived.
 */
package api.model;

/**
 * One news article.
 */
public class Article {

    private int id; // 文章ID
    private String title; // 标题
    private String description; // 摘要
    private String content; // 内容（HTML）
    private String author; // 作者
    private String coverUrl; // 封面
    /**
     * Both times are strings, not parsed dates, so their format is whatever the server sends.
     */
    private String publishTime; // 发布时间
    private String createTime; // 创建时间
    private int viewCount; // 浏览数
    /**
     * Real and virtual counts sit in separate fields and nothing here adds them; a caller wanting
     * a total must do so, e.g. viewCount 10 plus viewCountVirtual 90 gives 100.
     */
    private int viewCountVirtual; // 虚拟浏览数
    private int upCount; // 点赞数
    private int upCountVirtual; // 虚拟点赞数
    /**
     * up belongs to the current user, not the article itself, so the same article can arrive with
     * different values for different members.
     */
    private boolean up; // 当前用户是否已点赞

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCountVirtual() {
        return viewCountVirtual;
    }

    public void setViewCountVirtual(int viewCountVirtual) {
        this.viewCountVirtual = viewCountVirtual;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getUpCountVirtual() {
        return upCountVirtual;
    }

    public void setUpCountVirtual(int upCountVirtual) {
        this.upCountVirtual = upCountVirtual;
    }

    public boolean isUp() {
        return up;
    }

    /**
     * setUp changes only this flag; upCount is left as is, so a caller toggling a like must adjust
     * the count itself.
     */
    public void setUp(boolean up) {
        this.up = up;
    }
}
