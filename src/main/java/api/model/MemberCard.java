/*
 * Plain data holder for one association membership card, with eight fields and plain accessors.
 * Every time is kept as a string rather than a parsed date.
 */
package api.model;

/**
 * 协会会员卡。
 */
public class MemberCard {

    private String cardNo;    //会员号
    /**
     * Defaults to 0, so an unset card reads as pending review. 2 means refused, not a later stage
     * after 1.
     */
    private int status;    //0:待审核 1:启用 2:拒绝
    private String nickname;    //昵称
    private String realname;    //真实姓名
    private String mobile;    //手机号
    private String startTime;    //开卡时间
    /**
     * Because this fixed, zero-padded pattern is kept as text, two values compare in time order
     * when compared as strings.
     */
    private String endTime;    //有效期至 yyyy-MM-dd HH:mm:ss
    private String createTime;    //申请时间

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
