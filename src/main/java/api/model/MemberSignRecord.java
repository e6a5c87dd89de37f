/*
 * Holds one sign-in entry: when it happened, how many credits it gave, and the name of those
 * credits.
 */
package api.model;

/**
 * 签到记录。
 */
public class MemberSignRecord {

    private String signTime;    //签到时间
    /**
     * Primitive, so a missing value reads as 0 credits.
     */
    private int creditNum;    //获得积分数
    private String creditName;    //积分名称

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(int creditNum) {
        this.creditNum = creditNum;
    }

    public String getCreditName() {
        return creditName;
    }

    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }
}
