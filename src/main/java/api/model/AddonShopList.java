/*
 * Holds one add-on shop as plain fields with a getter and setter each; nothing is computed here.
 */
package api.model;

/**
 * One shop of the magapp add-on shop list, shown in the shop list and the shop popup.
 */
public class AddonShopList {

    /**
     * Fields left unset keep Java defaults: 0 for id, groupId and the doubles, null for the
     * strings, so a shop with no coordinates reads as 0.0, 0.0.
     */
    private int id; // 店铺ID
    private int groupId; // 分组ID，详情按它打开
    private String shopName; // 店铺名称
    private String shopDesc; // 简介
    private String shopInfo; // 详情（HTML）
    private String shopAddress; // 地址
    private String telephone; // 电话
    private String shopCover; // 封面附件ID
    /**
     * shopLat holds the latitude and shopLng the longitude, each a plain double with no range
     * check, so any value the server sends is kept.
     */
    private double shopLat; // 纬度
    private double shopLng; // 经度
    /**
     * distance is a number of kilometres as given, not worked out here from shopLat and shopLng;
     * 1.5 means one and a half kilometres.
     */
    private double distance; // 距离（公里）

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public String getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(String shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getShopCover() {
        return shopCover;
    }

    public void setShopCover(String shopCover) {
        this.shopCover = shopCover;
    }

    public double getShopLat() {
        return shopLat;
    }

    public void setShopLat(double shopLat) {
        this.shopLat = shopLat;
    }

    public double getShopLng() {
        return shopLng;
    }

    public void setShopLng(double shopLng) {
        this.shopLng = shopLng;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
