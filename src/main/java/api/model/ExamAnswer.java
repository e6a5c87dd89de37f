/*
 * Holds one answer option as a mutable bean with plain accessors and no logic.
 */
package api.model;

/**
 * One option of an exam question.
 */
public class ExamAnswer {

    private int id; // 答案ID
    private String optionName; // 选项，如"A"
    private String content; // 内容
    /**
     * An int flag rather than a boolean. The field comment names 1 as correct, and an unset value
     * reads 0.
     */
    private int correct; // 是否正确 1:是

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }
}
