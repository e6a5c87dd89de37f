/*
 * Holds one category with its id, title and level, plus a checked flag that starts false for each
 * new object.
 */
package api.model;

/**
 * 举报（检查）分类。checked 是界面的勾选状态。
 */
public class ReportCategory {

    private Integer id;    //分类ID
    private String title;    //分类名称
    /**
     * Integer, so it is null when unset. Check a null level before unboxing or comparing it with a
     * number.
     */
    private Integer level;    //层级
    private boolean checked;    //是否勾选（界面状态）

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
