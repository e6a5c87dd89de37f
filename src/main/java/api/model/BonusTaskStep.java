package api.model;

/**
 * One step of a bonus task. pics holds picture URLs joined by ";".
 */
public class BonusTaskStep {

    private int stepNum; // 步骤序号
    private String title; // 标题
    private String description; // 描述
    /**
     * Split on ";" to get the single URLs; text without ";" holds one URL. No list is built here,
     * so every caller splits it.
     */
    private String pics; // 图片，";"分隔

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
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

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}
