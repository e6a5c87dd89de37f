package api.model;

/**
 * The exam started for the member; examNum identifies it in later calls.
 */
public class ExamRecord {

    /**
     * Keep this string from the call that starts the exam; later calls need it to refer to the
     * same exam.
     */
    private String examNum; // 考试编号

    public String getExamNum() {
        return examNum;
    }

    public void setExamNum(String examNum) {
        this.examNum = examNum;
    }
}
