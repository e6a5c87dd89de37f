/*
 * Holds one staff visit record: its store, media lists, score, delete flag and the visiting user's
 * details, as plain get/set pairs. Most fields are references that stay null until set, which is
 * what lets a partial edit leave them out. id is a primitive and always carries a value.
 */
package api.model.store;

/**
 * A staff visit record of a store. An edit sends only the fields that are set.
 */
public class StoreInspect {

    /**
     * id is a primitive int, so it is 0 until set and cannot be left out of an edit the way null
     * fields can.
     */
    private int id;
    private Store store;
    private String title;
    private String content;
    /**
     * pic and video each join several addresses with ";", so "1.jpg;2.jpg" splits into two. An
     * empty string splits into one empty element, so skip blanks.
     */
    private String pic;    //";"分隔
    private String video;    //";"分隔
    /**
     * score is text, not a number, so parse it before comparing or averaging.
     */
    private String score;
    /**
     * isDelete is an Integer rather than an int, so it can stay null and be left out of an edit
     * instead of being sent as 0.
     */
    private Integer isDelete;    //1 删除
    private String address;
    private String district;
    private String remark;    //同行人员
    /**
     * createTime is text as sent, so parse it before sorting records by time.
     */
    private String createTime;
    private String realname;
    private String nickname;
    private String mobile;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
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
