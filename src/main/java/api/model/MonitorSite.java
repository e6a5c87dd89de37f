/*
 * Plain data holder for one water-level monitoring station, with eleven fields, plain accessors
 * and no logic. Numeric position and count fields are primitive and default to 0, while type is
 * boxed so it can stay null.
 */
package api.model;

/**
 * 水位监测站。
 */
public class MonitorSite {

    private int id;    //监测站ID
    private String monitorname;    //监测站名称
    /**
     * Integer, so it can be null. Its value is not interpreted here, only carried back with
     * water-level queries.
     */
    private Integer type;    //监测站类型，查询水位时一并传回
    private String province;    //省
    private String city;    //市
    private String district;    //区县
    private String location;    //地址
    /**
     * lat and lng are primitive doubles, so an unset pair reads as 0.0, 0.0.
     */
    private double lat;    //纬度
    private double lng;    //经度
    /**
     * In metres, so 2300.0 means 2.3 km.
     */
    private double distance;    //距离（米）
    /**
     * Primitive, so an unset count reads as 0.
     */
    private int viewCount;    //浏览量

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMonitorname() {
        return monitorname;
    }

    public void setMonitorname(String monitorname) {
        this.monitorname = monitorname;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
