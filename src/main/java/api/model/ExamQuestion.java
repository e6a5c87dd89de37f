/*
 * Holds one question with its bank name, type, position and options as a mutable bean. The option
 * list nests ExamAnswer beans.
 */
package api.model;

import java.util.List;

/**
 * One exam question with its options (when asked withAnswer).
 */
public class ExamQuestion {

    private int id; // 题目ID
    private String subjectName; // 题库名称
    private int type; // 题型
    /**
     * Starts at 1, so the matching zero-based index is seq - 1. For example, seq 1 of totalCount
     * 10 is index 0.
     */
    private int seq; // 序号，从1开始
    private int totalCount; // 题目总数
    private String content; // 题干
    /**
     * Stored by reference with no copy. It can be null, as it is when the options were not asked
     * for.
     */
    private List<ExamAnswer> examAnswerList; // 选项

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ExamAnswer> getExamAnswerList() {
        return examAnswerList;
    }

    public void setExamAnswerList(List<ExamAnswer> examAnswerList) {
        this.examAnswerList = examAnswerList;
    }
}
