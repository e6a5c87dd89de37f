package enums;

/**
 * 短信验证码用途，作为 sendSmsCode 的 type 参数。
 */
public enum SmsTypeEnum {

    /**
     * The number, not the ordinal, is what sendSmsCode sends; keep each value fixed.
     */
    REGISTER(1),        //注册（绑定新手机号）
    LOGIN(2),           //登录
    CLOSEACCOUNT(3);    //注销账号

    private final int type;

    SmsTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
