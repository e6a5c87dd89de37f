/*
 * Holds one store as plain get/set pairs with no checks or conversion. Text fields keep what the
 * server sends, while the coordinates and distance are primitive doubles, so absent values read as
 * 0.
 */
package api.model.store;

/**
 * A store (shop). distance is in metres from the query point; 0 means unknown.
 */
public class Store {

    private int id;
    /**
     * categoryId is a primitive int, so a store sent without a category decodes to 0.
     */
    private int categoryId;
    private String title;
    private String des;
    /**
     * Because content is HTML, render it rather than showing it as plain text.
     */
    private String content;    //HTML
    private String cover;    //封面
    /**
     * To get the addresses, split on ";": "a.jpg;b.jpg" gives two entries. String.split on an
     * empty string returns one empty element, so skip blanks.
     */
    private String photoAlbum;    //相册，";"分隔
    private String phone;
    private String address;
    private String district;
    private String township;
    /**
     * Latitude and longitude are primitive doubles, so a store without coordinates reads as 0, 0.
     * Check for that before placing the store on a map or measuring from it.
     */
    private double latitude;
    private double longitude;
    /**
     * Divide by 1000 for kilometres, so 1234.5 shows as about 1.2 km. Treat 0 as unknown, not as
     * standing at the query point.
     */
    private double distance;    //米

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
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
