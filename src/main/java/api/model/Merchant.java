/*
 * Plain data holder for one merchant, with twelve fields, plain accessors and no logic. latitude,
 * longitude and distance are primitive doubles, so an unset value reads as 0.0. A real 0.0 cannot
 * be told apart from no value. Images, phone and address are kept as raw strings, and any
 * splitting or loading happens outside this class.
 */
package api.model;

/**
 * 商家（渔具店、钓场等）。
 * 服务端字段是 address；getAddres/setAddres 是同一字段的旧名，保留给旧页面使用。
 */
public class Merchant {

    private int id;    //商家ID
    private String title;    //名称
    private String des;    //简介
    private String content;    //详情（HTML）
    private String cover;    //封面：URL或附件ID
    /**
     * One string holds several images. Split it on ; to get each one, so a;b gives the two entries
     * a and b.
     */
    private String photoAlbum;    //相册图片，多个用 ; 分隔
    private String phone;    //电话
    /**
     * Also read and written by getAddres and setAddres, so there is no second copy to keep in
     * step.
     */
    private String address;    //地址
    /**
     * Separate from address. Nothing here fills one from the other.
     */
    private String location;    //定位地址
    private double latitude;    //纬度
    private double longitude;    //经度
    /**
     * In metres, so 1500.0 is 1.5 km. As a primitive, an unset distance also reads as 0.0.
     */
    private double distance;    //距离（米）

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPhotoAlbum() {
        return photoAlbum;
    }

    public void setPhotoAlbum(String photoAlbum) {
        this.photoAlbum = photoAlbum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the same field as getAddress, holding whatever value was last set through either
     * setter.
     */
    public String getAddres() {
        return address;
    }

    public void setAddres(String addres) {
        this.address = addres;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
