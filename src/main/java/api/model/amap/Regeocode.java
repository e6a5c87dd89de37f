/*
 * Holds one address lookup result as a bean: a formatted address string, its address component,
 * lists of roads and road intersections, and two untyped values. Each setter stores its argument
 * and each getter returns it, with no checks.
 */
package api.model.amap;

import java.util.List;

public class Regeocode {
    private List<Roads> roads;
    private List<Roadinters> roadinters;
    /**
     * The underscored name carries into the accessors, so bean-based tools see the property as
     * formatted_address.
     */
    private String formatted_address;
    private AddressComponent addressComponent;
    /**
     * Typed as Object, so whatever structure a mapper or caller supplies is stored as-is and
     * readers must check its runtime type before use.
     */
    private Object aois;
    private Object pois;
    public void setRoads(List<Roads> roads) {
         this.roads = roads;
     }
     public List<Roads> getRoads() {
         return roads;
     }

    public void setRoadinters(List<Roadinters> roadinters) {
         this.roadinters = roadinters;
     }
     public List<Roadinters> getRoadinters() {
         return roadinters;
     }

    public void setFormatted_address(String formatted_address) {
         this.formatted_address = formatted_address;
     }
     public String getFormatted_address() {
         return formatted_address;
     }

    public void setAddressComponent(AddressComponent addressComponent) {
         this.addressComponent = addressComponent;
     }
     public AddressComponent getAddressComponent() {
         return addressComponent;
     }

    public void setAois(Object aois) {
         this.aois = aois;
     }
     public Object getAois() {
         return aois;
     }

    public void setPois(Object pois) {
         this.pois = pois;
     }
     public Object getPois() {
         return pois;
     }

}
