/*
 * Holds one menu node with its permission string and its child nodes, forming a tree through
 * children. A leaf may carry a null or an empty children list, so code that walks the tree must
 * check both before recursing.
 */
package api.model;

import java.util.List;

/**
 * 后台菜单（权限），带子菜单。
 */
public class SysMenu {

    private long menuId;    //菜单ID
    private String menuName;    //菜单名称
    private String perms;    //权限标识，如 app:inspect:list
    private List<SysMenu> children;    //子菜单

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getPerms() {
        return perms;
    }

    public void setPerms(String perms) {
        this.perms = perms;
    }

    public List<SysMenu> getChildren() {
        return children;
    }

    public void setChildren(List<SysMenu> children) {
        this.children = children;
    }
}
