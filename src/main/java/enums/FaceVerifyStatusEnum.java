/*
 * Maps a face-verification status code to a constant and its display name: 0 gives UNVERIFIED and
 * 1 gives VERIFIED.
 */
package enums;

/**
 * 活体认证状态（member.faceVerifyStatus）。
 */
public enum FaceVerifyStatusEnum implements CodedEnum {

    UNVERIFIED(0, "未认证"),
    VERIFIED(1, "已认证"),
    /** 服务端返回了没有定义的状态，显示为"未知"。 */
    UNKNOWN(-1, "未知");

    private final int status;
    private final String statusName;

    FaceVerifyStatusEnum(int status, String statusName) {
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
    public static FaceVerifyStatusEnum statusOf(Integer status) {
        // Both null and any code other than 0 or 1 end up as UNKNOWN; -1 matches UNKNOWN itself.
        return CodedEnum.byCode(values(), status, UNKNOWN);
    }
}
