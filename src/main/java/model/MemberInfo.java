/*
 * Holds a member's basic details as four strings. AppData keeps one in its static memberInfo field
 * and sets it to null on logout.
 */
package model;

/**
 * 会员基本信息。
 */
public class MemberInfo {

    private String uuid;    //会员编号
    private String nickname;    //昵称
    private String mobile;    //手机号
    private String avatar;    //头像

    /**
     * This is a text value, not a number, so leading zeros are kept.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
