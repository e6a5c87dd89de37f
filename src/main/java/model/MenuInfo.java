/*
 * Holds an icon resource id and a title, fixed at construction; there are no setters.
 */
package model;

/**
 * 本地菜单项：图标资源和标题。
 */
public class MenuInfo {

    private int icon;       //图标资源ID
    private String title;   //标题

    public MenuInfo(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
