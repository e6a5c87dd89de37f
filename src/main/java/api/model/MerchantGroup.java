/*
 * Holds one merchant group as an id and a name, with no logic beyond plain accessors.
 */
package api.model;

/**
 * 商家分组。
 */
public class MerchantGroup {

    private int id;    //分组ID
    private String name;    //分组名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
