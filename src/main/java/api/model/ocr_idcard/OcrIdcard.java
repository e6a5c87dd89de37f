/*
 * Holds one identity-card reading result: the image location, the card's text fields, a success
 * flag, a rotation angle, a fake flag, a request id, a config string and face and card geometry.
 * Each field is a plain mutable property with a getter and setter that do no checks. The boolean
 * getters use the get prefix instead of is.
 */
package api.model.ocr_idcard;

import java.util.List;

public class OcrIdcard {

    /**图片地址*/
    private String imgUrl;

    private String address;
    private String num;
    private String sex;
    private String birth;
    private Face_rect face_rect;
    private String nationality;
    /**
     * Stays false, and angle stays 0, until the matching setter is called.
     */
    private boolean success;
    private String name;
    private int angle;
    private boolean is_fake;
    private String request_id;
    private String config_str;
    /**
     * Both geometry lists stay null until set; the getters return the stored list itself, so
     * changes made through a getter's result show up in this object.
     */
    private List<Card_region> card_region;
    private List<Face_rect_vertices> face_rect_vertices;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setConfig_str(String config_str) {
        this.config_str = config_str;
    }

    public String getConfig_str() {
        return config_str;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getBirth() {
        return birth;
    }

    public void setFace_rect(Face_rect face_rect) {
        this.face_rect = face_rect;
    }

    public Face_rect getFace_rect() {
        return face_rect;
    }

    public void setCard_region(List<Card_region> card_region) {
        this.card_region = card_region;
    }

    public List<Card_region> getCard_region() {
        return card_region;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getNationality() {
        return nationality;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Named getSuccess rather than isSuccess, so code looking for the is form of this boolean will
     * not find it.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    public void setIs_fake(boolean is_fake) {
        this.is_fake = is_fake;
    }

    /**
     * Same get-prefixed form as getSuccess.
     */
    public boolean getIs_fake() {
        return is_fake;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setFace_rect_vertices(List<Face_rect_vertices> face_rect_vertices) {
        this.face_rect_vertices = face_rect_vertices;
    }

    public List<Face_rect_vertices> getFace_rect_vertices() {
        return face_rect_vertices;
    }

}
