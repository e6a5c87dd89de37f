/*
 * Holds one encyclopedia fish as a mutable bean of text fields with plain accessors and no logic.
 */
package api.model;

/**
 * One fish of the fish encyclopedia.
 */
public class FishInfo {

    private String name; // 名称
    private String alias; // 别名
    /**
     * A second alias field beside alias. Both are free text, and nothing links them.
     */
    private String aliasch; // 中文别名
    private String description1; // 描述
    /**
     * Holds a bare file name. The path the picture lives under is not kept here.
     */
    private String imgname; // 图片文件名

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAliasch() {
        return aliasch;
    }

    public void setAliasch(String aliasch) {
        this.aliasch = aliasch;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getImgname() {
        return imgname;
    }

    public void setImgname(String imgname) {
        this.imgname = imgname;
    }
}
