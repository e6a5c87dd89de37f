/*
 * Holds one circle category decoded from the magapp answer, as plain get/set pairs with no checks
 * or defaults.
 */
package api.model.magapp;

/**
 * Circle category; type "new" and "hot" pick special lists, others list by group id.
 */
public class CircleGroup {

    /**
     * id is a primitive int, so a category sent without an id decodes to 0. Pair it with type when
     * choosing what to load.
     */
    private int id;
    private String type;
    private String name;
    private String des;
    private String icon_tburl;    //图标

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getIcon_tburl() {
        return icon_tburl;
    }

    public void setIcon_tburl(String icon_tburl) {
        this.icon_tburl = icon_tburl;
    }
}
