/*
 * Holds one menu entry with two links and its own sub-entries, forming a tree of the same type.
 */
package api.model;

import java.util.List;

/**
 * One menu entry. androidLink is an http link or lanvivik://ACTION, appletLink a wxMiniProgram:// link.
 */
public class AppMenu {

    private String title; // 标题
    private String icon; // 图标网址
    private String androidLink; // 安卓链接
    private String appletLink; // 小程序链接
    /**
     * children starts as null and is only set by setChildren, so code walking the tree must test
     * for null as well as for an empty list.
     */
    private List<AppMenu> children; // 子菜单

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAndroidLink() {
        return androidLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public String getAppletLink() {
        return appletLink;
    }

    public void setAppletLink(String appletLink) {
        this.appletLink = appletLink;
    }

    public List<AppMenu> getChildren() {
        return children;
    }

    public void setChildren(List<AppMenu> children) {
        this.children = children;
    }
}
