/*
 * Holds one road near the queried point. Every value stays the String AMap sends, so distance must
 * be parsed before any arithmetic, and location must be split on the comma into longitude then
 * latitude.
 */
package api.model.amap;

/**
 * One nearby road of a reverse-geocode answer. All values are Strings as AMap sends them.
 */
public class Roads {

    private String id;
    private String name;
    private String direction;
    /**
     * distance is text such as "35.2". Parse it with a null check, since a missing key leaves it
     * null.
     */
    private String distance;
    private String location;    //"lng,lat"

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
