/*
 * Describes one intersection of two roads as text fields: an id and name for each road, plus
 * direction, distance and location strings.
 */
package api.model.amap;

public class Roadinters {
    private String direction;
    /**
     * Distance is a String, so any numeric use needs parsing by the caller; a null or non-numeric
     * value is stored unchanged.
     */
    private String distance;
    /**
     * The first_ and second_ pairs are independent fields; nothing keeps an id matched to its
     * name.
     */
    private String first_id;
    private String first_name;
    /**
     * Location is one opaque string; splitting it into coordinates is left to readers.
     */
    private String location;
    private String second_id;
    private String second_name;
    public void setSecond_name(String second_name) {
         this.second_name = second_name;
     }
     public String getSecond_name() {
         return second_name;
     }

    public void setFirst_id(String first_id) {
         this.first_id = first_id;
     }
     public String getFirst_id() {
         return first_id;
     }

    public void setSecond_id(String second_id) {
         this.second_id = second_id;
     }
     public String getSecond_id() {
         return second_id;
     }

    public void setLocation(String location) {
         this.location = location;
     }
     public String getLocation() {
         return location;
     }

    public void setDistance(String distance) {
         this.distance = distance;
     }
     public String getDistance() {
         return distance;
     }

    public void setFirst_name(String first_name) {
         this.first_name = first_name;
     }
     public String getFirst_name() {
         return first_name;
     }

    public void setDirection(String direction) {
         this.direction = direction;
     }
     public String getDirection() {
         return direction;
     }

}
