/*
 * Holds one check-in post as a mutable bean: author, text and pictures, position and place names,
 * weather readings, sharing flag, counters and the current user's like state. Every field has one
 * getter and one setter that store or return it unchanged, with no validation or derivation.
 */
package api.model;

/**
 * One fishing check-in post. pics holds picture URLs joined by ";".
 */
public class Content {

    private int id; // 打卡ID
    /**
     * Holds HTML markup, not plain text, so it must be rendered or stripped before it is shown as
     * text.
     */
    private String content; // 内容（HTML）
    /**
     * Several URLs are packed into one string. Splitting "a.jpg;b.jpg" on ";" gives two URLs, and
     * a null value must be checked before splitting.
     */
    private String pics; // 图片，";"分隔
    private String nickname; // 发布人昵称
    private String avatar; // 发布人头像
    private String createTime; // 发布时间
    /**
     * Primitive doubles default to 0.0, so an unset position cannot be told apart from a real
     * point at latitude 0, longitude 0.
     */
    private double latitude; // 纬度
    private double longitude; // 经度
    /**
     * District, address and location are three separate text fields. Nothing here ties them to
     * each other or to the coordinates.
     */
    private String district; // 区县
    private String address; // 地址
    private String location; // 位置名称
    /**
     * The water and weather readings are all strings, kept as sent. Any numeric use, such as
     * comparing temperatures, needs parsing first.
     */
    private String monitorsite; // 水位站
    private String waterlevel; // 水位
    private String dayweather; // 天气
    private String daytemp; // 气温
    private String daywinddirection; // 风向
    private String daywindpower; // 风力
    private String pressure; // 气压
    private String humidity; // 湿度
    /**
     * An int flag rather than a boolean. The field comment names 1 as public, and an unset value
     * reads 0.
     */
    private int isShare; // 是否公开 1:公开
    /**
     * Each real counter has a separate virtual twin. The class keeps all four apart and never
     * combines them, so any displayed total is left to the reader.
     */
    private int viewCount; // 浏览数
    private int viewCountVirtual; // 虚拟浏览数
    private int upCount; // 点赞数
    private int upCountVirtual; // 虚拟点赞数
    /**
     * Primitive boolean, so an absent value reads false. isUp and setUp follow bean naming for a
     * boolean property called up.
     */
    private boolean up; // 当前用户是否已点赞

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMonitorsite() {
        return monitorsite;
    }

    public void setMonitorsite(String monitorsite) {
        this.monitorsite = monitorsite;
    }

    public String getWaterlevel() {
        return waterlevel;
    }

    public void setWaterlevel(String waterlevel) {
        this.waterlevel = waterlevel;
    }

    public String getDayweather() {
        return dayweather;
    }

    public void setDayweather(String dayweather) {
        this.dayweather = dayweather;
    }

    public String getDaytemp() {
        return daytemp;
    }

    public void setDaytemp(String daytemp) {
        this.daytemp = daytemp;
    }

    public String getDaywinddirection() {
        return daywinddirection;
    }

    public void setDaywinddirection(String daywinddirection) {
        this.daywinddirection = daywinddirection;
    }

    public String getDaywindpower() {
        return daywindpower;
    }

    public void setDaywindpower(String daywindpower) {
        this.daywindpower = daywindpower;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getViewCountVirtual() {
        return viewCountVirtual;
    }

    public void setViewCountVirtual(int viewCountVirtual) {
        this.viewCountVirtual = viewCountVirtual;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getUpCountVirtual() {
        return upCountVirtual;
    }

    public void setUpCountVirtual(int upCountVirtual) {
        this.upCountVirtual = upCountVirtual;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }
}
