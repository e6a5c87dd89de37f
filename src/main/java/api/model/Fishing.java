/*
 * Holds one fishing survey record as a mutable bean: text and media, place, angling details,
 * totals, weather and sun times, plus a list of per-species catch lines. Every field has a getter
 * and setter that store or return it unchanged. No total is checked against the lines and no unit
 * is converted.
 */
package api.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * One fishing survey record. pic and video hold URLs joined by ";".
 */
public class Fishing {

    private int id; // ID
    /**
     * Holds HTML markup, so it needs rendering or stripping before plain-text use.
     */
    private String content; // 内容（HTML）
    /**
     * Both media fields pack several URLs into one string. Splitting "a.mp4;b.mp4" on ";" gives
     * two entries, and a null value must be checked before splitting.
     */
    private String pic; // 图片，";"分隔
    private String video; // 视频，";"分隔
    private String createTime; // 时间
    /**
     * Doubles default to 0.0, so an unset position reads as latitude 0, longitude 0, the same as a
     * real point there.
     */
    private double latitude; // 纬度
    private double longitude; // 经度
    private String district; // 区县
    private String address; // 地址
    private String location; // 位置名称
    /**
     * Angling method and bait are free text, not codes.
     */
    private String anglerMethod; // 钓法
    /**
     * The date and both times are plain strings with no format enforced. Begin and end must be
     * parsed before their difference means anything.
     */
    private String anglerDate; // 垂钓日期
    private String anglerBeginTime; // 开始时间
    private String anglerEndTime; // 结束时间
    /**
     * Given in centimetres, so 150 means 1.5 metres. BigDecimal keeps fractions exact, and the
     * value may be null.
     */
    private BigDecimal anglerWaterDepth; // 水深（厘米）
    private String fishBait; // 饵料
    /**
     * Whole-record totals: count in fish and weight in grams, so 2500 grams is 2.5 kg. Nothing
     * here ties them to the sums of the items.
     */
    private int fishCount; // 渔获数量（尾）
    /**
     * A BigDecimal, so compare it with compareTo rather than equals, which also checks scale: 2500
     * and 2500.0 are not equal by equals.
     */
    private BigDecimal fishWeight; // 渔获重量（克）
    private String monitorSite; // 水位站
    private String waterLevel; // 水位
    /**
     * All weather values are strings as sent, so any numeric comparison, such as of temperature or
     * pressure, needs parsing first.
     */
    private String dayWeather; // 天气
    private String dayTemp; // 气温
    private String humidity; // 湿度
    private String dayWindDirection; // 风向
    private String dayWindPower; // 风力
    private String pressure; // 气压
    /**
     * Sunrise and sunset are stored as text with no format enforced here.
     */
    private String sunRise; // 日出
    private String sunSet; // 日落
    /**
     * Held by reference with no copy, so edits to the passed list show through getItems. It is
     * null until set.
     */
    private List<FishingItem> items; // 渔获明细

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

    public String getAnglerMethod() {
        return anglerMethod;
    }

    public void setAnglerMethod(String anglerMethod) {
        this.anglerMethod = anglerMethod;
    }

    public String getAnglerDate() {
        return anglerDate;
    }

    public void setAnglerDate(String anglerDate) {
        this.anglerDate = anglerDate;
    }

    public String getAnglerBeginTime() {
        return anglerBeginTime;
    }

    public void setAnglerBeginTime(String anglerBeginTime) {
        this.anglerBeginTime = anglerBeginTime;
    }

    public String getAnglerEndTime() {
        return anglerEndTime;
    }

    public void setAnglerEndTime(String anglerEndTime) {
        this.anglerEndTime = anglerEndTime;
    }

    public BigDecimal getAnglerWaterDepth() {
        return anglerWaterDepth;
    }

    public void setAnglerWaterDepth(BigDecimal anglerWaterDepth) {
        this.anglerWaterDepth = anglerWaterDepth;
    }

    public String getFishBait() {
        return fishBait;
    }

    public void setFishBait(String fishBait) {
        this.fishBait = fishBait;
    }

    public int getFishCount() {
        return fishCount;
    }

    public void setFishCount(int fishCount) {
        this.fishCount = fishCount;
    }

    public BigDecimal getFishWeight() {
        return fishWeight;
    }

    public void setFishWeight(BigDecimal fishWeight) {
        this.fishWeight = fishWeight;
    }

    public String getMonitorSite() {
        return monitorSite;
    }

    public void setMonitorSite(String monitorSite) {
        this.monitorSite = monitorSite;
    }

    public String getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(String waterLevel) {
        this.waterLevel = waterLevel;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public void setDayTemp(String dayTemp) {
        this.dayTemp = dayTemp;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getDayWindDirection() {
        return dayWindDirection;
    }

    public void setDayWindDirection(String dayWindDirection) {
        this.dayWindDirection = dayWindDirection;
    }

    public String getDayWindPower() {
        return dayWindPower;
    }

    public void setDayWindPower(String dayWindPower) {
        this.dayWindPower = dayWindPower;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getSunRise() {
        return sunRise;
    }

    public void setSunRise(String sunRise) {
        this.sunRise = sunRise;
    }

    public String getSunSet() {
        return sunSet;
    }

    public void setSunSet(String sunSet) {
        this.sunSet = sunSet;
    }

    public List<FishingItem> getItems() {
        return items;
    }

    public void setItems(List<FishingItem> items) {
        this.items = items;
    }
}
