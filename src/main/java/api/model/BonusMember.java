/*
 * Carries one ranking row as a mutable bean with a getter and setter per field and no logic.
 */
package api.model;

/**
 * One row of the bonus ranking.
 */
public class BonusMember {

    private String nickname; // 昵称
    private String avatar; // 头像
    /**
     * Boxed, so a missing amount stays null. Unboxing it into an int while it is null throws
     * NullPointerException.
     */
    private Integer sumAmount; // 已赚金额（元），可为空
    /**
     * Primitive, so an unset total reads 0 rather than null.
     */
    private int totalScoreZy; // ZY积分合计

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(Integer sumAmount) {
        this.sumAmount = sumAmount;
    }

    public int getTotalScoreZy() {
        return totalScoreZy;
    }

    public void setTotalScoreZy(int totalScoreZy) {
        this.totalScoreZy = totalScoreZy;
    }
}
