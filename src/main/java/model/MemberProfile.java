/*
 * Holds the profile from the older endpoint. AppData keeps one in memberProfile and clears it on
 * logout.
 */
package model;

/**
 * 会员个人资料（旧接口）。
 */
public class MemberProfile {

    private String nickname;    //昵称
    private String avatarPath;    //头像地址
    /**
     * This is an Integer and may be null; AuthStatusEnum.statusOf accepts it and turns null or an
     * undefined code into UNKNOWN.
     */
    private Integer authState;    //实名认证状态 0:待认证 1:待审核 2:已认证
    /**
     * This may also be null; ExamStatusEnum.statusOf maps null to UNKNOWN.
     */
    private Integer examState;    //考试状态 0:待考试 1:未通过 2:已通过

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public Integer getAuthState() {
        return authState;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public Integer getExamState() {
        return examState;
    }

    public void setExamState(Integer examState) {
        this.examState = examState;
    }
}
