/*
 * Pairs a fish category's numeric id with its name in a mutable bean with plain accessors.
 */
package api.model;

/**
 * One fish category.
 */
public class FishType {

    private int id; // 分类ID
    private String name; // 名称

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
