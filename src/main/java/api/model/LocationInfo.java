package api.model;

/**
 * One vertex of a no-fishing area polygon.
 */
public class LocationInfo {

    /**
     * Both default to 0.0, so an unset vertex lands at 0,0 instead of failing.
     */
    private double lat; // 纬度
    private double lng; // 经度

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
}
