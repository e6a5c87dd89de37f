/*
 * Plain data holder for one report or inspection record, with fourteen fields, plain accessors and
 * no logic. Coordinates are kept as strings, and several media links share one string, so readers
 * must parse and split them. memberId is a Long, while id is an Integer.
 */
package api.model;

/**
 * 举报（检查）记录。经纬度是字符串，使用时再解析。
 */
public class Report {

    private Integer id;    //记录ID
    /**
     * A boxed Long, so compare with equals and not ==. For boxed values outside the small cached
     * range, == tests identity.
     */
    private Long memberId;    //被举报（检查）会员ID
    private String realname;    //姓名
    private String memberAvatar;    //会员头像
    private String categoryTitle;    //分类
    /**
     * A second level under categoryTitle. Either may be null.
     */
    private String categoryTitleSub;    //子分类
    private String content;    //描述
    private String location;    //定位信息
    /**
     * Text, so parse it with Double.parseDouble before use. That call throws NumberFormatException
     * on non-numeric text and NullPointerException on null.
     */
    private String latitude;    //纬度
    private String longitude;    //经度
    /**
     * Split on ; to get each image, so a.jpg;b.jpg gives two entries.
     */
    private String imageUrl;    //图片，多个用 ; 分隔
    /**
     * Uses the same ;-separated form as imageUrl.
     */
    private String videoUrl;    //视频，多个用 ; 分隔
    /**
     * The person who made the record, distinct from memberId, the member the record is about.
     */
    private String createBy;    //操作人
    private String createTime;    //发布时间

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getCategoryTitleSub() {
        return categoryTitleSub;
    }

    public void setCategoryTitleSub(String categoryTitleSub) {
        this.categoryTitleSub = categoryTitleSub;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
