/*
 * Maps a real-name status code to a constant and its display name. statusOf goes through
 * CodedEnum.byCode, so a code such as 2 gives AUTHED, which AppData.checkAuth tests for.
 */
package enums;

/**
 * 实名认证状态（member.authState / memberAuth.status）。
 */
public enum AuthStatusEnum implements CodedEnum {

    UNAUTH(0, "待认证"),
    AUDITING(1, "待审核"),
    AUTHED(2, "已认证"),
    FAILED(3, "认证失败"),
    /** 服务端返回了没有定义的状态，显示为"未知"。 */
    UNKNOWN(-1, "未知");

    private final int status;
    private final String statusName;

    AuthStatusEnum(int status, String statusName) {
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
    public static AuthStatusEnum statusOf(Integer status) {
        // UNKNOWN is among values(), so statusOf(-1) also returns UNKNOWN, the same as for null or
        // for 7.
        return CodedEnum.byCode(values(), status, UNKNOWN);
    }
}
