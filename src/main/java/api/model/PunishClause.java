/*
 * Pairs a clause's text with a checked flag that holds selection state for the screen and starts
 * false for each new object.
 */
package api.model;

/**
 * 处罚条款，列表中可勾选。
 */
public class PunishClause {

    private String content;    //条款内容
    private boolean checked;    //是否勾选（界面状态）

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
