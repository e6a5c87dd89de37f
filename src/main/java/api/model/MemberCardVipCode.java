/*
 * Holds one activation code and its status, with only a getter and setter for each.
 */
package api.model;

/**
 * 会员激活码。
 */
public class MemberCardVipCode {

    private String vipCode;    //激活码
    /**
     * An unset status reads as 0, which is not the claimed value 3.
     */
    private int status;    //状态 3:已领取

    public String getVipCode() {
        return vipCode;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
