/*
 * Maps an exam status code to a constant and its display name. For example, statusOf(1) gives
 * FAILED.
 */
package enums;

/**
 * 考试状态（member.examState）。
 */
public enum ExamStatusEnum implements CodedEnum {

    UNEXAMINED(0, "待考试"),
    FAILED(1, "未通过"),
    PASSED(2, "已通过"),
    /** 服务端返回了没有定义的状态，显示为"未知"。 */
    UNKNOWN(-1, "未知");

    private final int status;
    private final String statusName;

    ExamStatusEnum(int status, String statusName) {
        this.status = status;
        this.statusName = statusName;
    }

    @Override
    public int getCode() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    /**
     * 按状态码取枚举；null 或没有定义的状态码返回 UNKNOWN，不返回 null。
     */
    public static ExamStatusEnum statusOf(Integer status) {
        // Because UNKNOWN is in values(), statusOf(-1) matches it directly, and null or 5 fall
        // back to it.
        return CodedEnum.byCode(values(), status, UNKNOWN);
    }
}
