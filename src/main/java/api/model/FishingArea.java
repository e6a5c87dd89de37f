/*
 * Holds one no-fishing area: descriptive text and cover, a centre point, the boundary as JSON
 * text, and three values that depend on position. Each field has a plain getter and setter with no
 * parsing or computation, so the boundary stays as unparsed text here.
 */
package api.model;

/**
 * One no-fishing area. polygonList is a JSON array of {lat,lng} kept as text; contains and minDistance are
 * worked out on the device against the current position.
 */
public class FishingArea {

    private int id; // ID
    private String title; // 名称
    private String des; // 简介
    private String content; // 内容（HTML）
    private String cover; // 封面
    private String coverUrl; // 封面附件ID
    private String location; // 位置
    private double latitude; // 纬度
    private double longitude; // 经度
    /**
     * Must be parsed before use. For example, text like [{"lat":30.1,"lng":120.2}] yields one
     * point. Malformed text is only caught when it is parsed, not when it is set.
     */
    private String polygonList; // 边界点，JSON数组文本
    /**
     * Distance in metres. As a double it reads 0.0 until set.
     */
    private double distance; // 距离（米）
    /**
     * Set from outside. Nothing here recomputes contains or minDistance, so they keep their last
     * values until set again after the position changes. An unset contains reads false.
     */
    private boolean contains; // 当前位置是否在区域内
    /**
     * Given in metres. An unset value reads 0.0, which looks the same as standing on a boundary
     * point.
     */
    private double minDistance; // 到边界点的最近距离（米）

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

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public String getPolygonList() {
        return polygonList;
    }

    public void setPolygonList(String polygonList) {
        this.polygonList = polygonList;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isContains() {
        return contains;
    }

    public void setContains(boolean contains) {
        this.contains = contains;
    }

    public double getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(double minDistance) {
        this.minDistance = minDistance;
    }
}
