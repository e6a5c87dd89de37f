/*
 * Plain data holder for one inspection record, with five fields, plain accessors and no logic.
 */
package api.model;

/**
 * 对钓鱼人员的检查（举报）记录。
 */
public class MemberInspect {

    /**
     * Integer, so it stays null until a value is set.
     */
    private Integer id;    //记录ID
    private String reportCategoryTitle;    //行为分类名称
    private String content;    //内容
    private String address;    //地点
    /**
     * Kept as text in the shown pattern. This class does not parse or format it.
     */
    private String createTime;    //时间 yyyy-MM-dd HH:mm:ss

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getReportCategoryTitle() {
        return reportCategoryTitle;
    }

    public void setReportCategoryTitle(String reportCategoryTitle) {
        this.reportCategoryTitle = reportCategoryTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
