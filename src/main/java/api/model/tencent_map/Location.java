/*
 * Holds a latitude and longitude pair as plain doubles, read and written through getters and
 * setters; both start at 0.0.
 */
package api.model.tencent_map;

/**
 * Point of a Tencent map place.
 */
public class Location {

    private double lat;
    private double lng;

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
