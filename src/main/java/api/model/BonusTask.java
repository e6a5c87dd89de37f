/*
 * Holds one bonus task as a mutable bean: flags, reward figures, progress counts, the caller's
 * sign-up state and the ordered steps. Each field has a plain getter and setter with no checks.
 * The wrapper types (Integer, Boolean) can hold null for values that were not supplied, while the
 * primitive fields fall back to 0.
 */
package api.model;

import java.util.List;

/**
 * One bonus task. The score range fields may be null.
 */
public class BonusTask {

    private int id; // 任务ID
    private String title; // 标题
    private String description; // 描述
    private String contentHint; // 提交内容的提示
    private String cover; // 封面
    private String createTime; // 创建时间
    /**
     * Both flags are ints, not booleans. The field comments name 1 as yes, and an unset flag reads
     * 0.
     */
    private int isTop; // 是否置顶 1:是
    private int isHot; // 是否热门 1:是
    /**
     * All three reward figures are Integer, so any of them may be null, and each must be checked
     * before unboxing. For example, int p = getScorePrice() throws NullPointerException when the
     * price is absent.
     */
    private Integer scorePrice; // 奖励数额
    private Integer scorePriceMin; // 奖励下限
    private Integer scorePriceMax; // 奖励上限
    private String scoreName; // 积分名称
    private String scoreUnitName; // 奖励单位名称
    /**
     * A progress pair, for example 3 completed of 10 total. A ratio built from them needs a guard
     * for a totalCount of 0.
     */
    private int completedCount; // 已完成数
    private int totalCount; // 总数
    /**
     * Has three states: true, false, or null when the value was not supplied.
     */
    private Boolean signUp; // 当前用户是否已报名
    /**
     * Stored by reference with no copy, so changes to the passed list show through the getter. It
     * is null until set.
     */
    private List<BonusTaskStep> bonusTaskStepList; // 任务步骤

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContentHint() {
        return contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public Integer getScorePrice() {
        return scorePrice;
    }

    public void setScorePrice(Integer scorePrice) {
        this.scorePrice = scorePrice;
    }

    public Integer getScorePriceMin() {
        return scorePriceMin;
    }

    public void setScorePriceMin(Integer scorePriceMin) {
        this.scorePriceMin = scorePriceMin;
    }

    public Integer getScorePriceMax() {
        return scorePriceMax;
    }

    public void setScorePriceMax(Integer scorePriceMax) {
        this.scorePriceMax = scorePriceMax;
    }

    public String getScoreName() {
        return scoreName;
    }

    public void setScoreName(String scoreName) {
        this.scoreName = scoreName;
    }

    public String getScoreUnitName() {
        return scoreUnitName;
    }

    public void setScoreUnitName(String scoreUnitName) {
        this.scoreUnitName = scoreUnitName;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Boolean getSignUp() {
        return signUp;
    }

    public void setSignUp(Boolean signUp) {
        this.signUp = signUp;
    }

    public List<BonusTaskStep> getBonusTaskStepList() {
        return bonusTaskStepList;
    }

    public void setBonusTaskStepList(List<BonusTaskStep> bonusTaskStepList) {
        this.bonusTaskStepList = bonusTaskStepList;
    }
}
