package enums;

/**
 * 活体认证状态（member.faceVerifyStatus）。
 */
public enum FaceVerifyStatusEnum {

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

    public String getStatusName() {
        return statusName;
    }

    /**
     * 按状态码取枚举；null 或没有定义的状态码返回 UNKNOWN，不返回 null。
     */
    public static FaceVerifyStatusEnum statusOf(Integer status) {
        if (status != null) {
            for (FaceVerifyStatusEnum e : values()) {
                if (e != UNKNOWN && e.status == status) {
                    return e;
                }
            }
        }
        return UNKNOWN;
    }
}
