package api.model.tencent_map;

/**
 * One place of the Tencent place-suggestion answer.
 * _distance (metres) comes only when a location was sent; it may carry decimals, so it is kept
 * as a double and read as whole metres.
 */
public class Suggestion {

    private String title;           //名称
    private String address;         //地址
    private String category;        //分类
    private Location location;      //坐标
    /**
     * Stays 0 when the answer carries no distance, which reads the same as a place at the request
     * point.
     */
    private double _distance;       //距离，米

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * The cast drops the fraction toward zero, so 152.8 reads as 152. Values beyond int range
     * clamp to Integer.MAX_VALUE, and NaN reads as 0.
     */
    public int get_distance() {
        return (int) _distance;
    }

    public void set_distance(double _distance) {
        this._distance = _distance;
    }
}
