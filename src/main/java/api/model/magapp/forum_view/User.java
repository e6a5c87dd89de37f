/*
 * Holds a forum user's display data: id, avatar and group icons, certification values, a medal
 * picture and VIP settings. Each field is private and read or written only through a public
 * set/get pair that neither checks nor copies the value. ForumView's user field is typed MagUser,
 * not this class, so an instance of this type cannot be set there.
 */
package api.model.magapp.forum_view;

import java.util.List;

public class User {
    private String id;
    private String group_ico_src;
    private String head;
    /**
     * cert_id is an int while id is a string, so the two are handled differently by callers; an
     * unset cert_id reads 0.
     */
    private int cert_id;
    private String cert_pic_url;
    private String medal_pic_url;
    /**
     * is_vip and is_show_cert_info are int flags; any int is accepted, and they read 0 until set.
     */
    private int is_vip;
    private String vip_name_color;
    /**
     * Stored and returned as the same list reference the caller passed in, so changes to that list
     * show up here.
     */
    private List<String> member_group_ico;
    private int is_show_cert_info;
    private String cert_des;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setGroup_ico_src(String group_ico_src) {
        this.group_ico_src = group_ico_src;
    }

    public String getGroup_ico_src() {
        return group_ico_src;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getHead() {
        return head;
    }

    public void setCert_id(int cert_id) {
        this.cert_id = cert_id;
    }

    public int getCert_id() {
        return cert_id;
    }

    public void setCert_pic_url(String cert_pic_url) {
        this.cert_pic_url = cert_pic_url;
    }

    public String getCert_pic_url() {
        return cert_pic_url;
    }

    public void setMedal_pic_url(String medal_pic_url) {
        this.medal_pic_url = medal_pic_url;
    }

    public String getMedal_pic_url() {
        return medal_pic_url;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setVip_name_color(String vip_name_color) {
        this.vip_name_color = vip_name_color;
    }

    public String getVip_name_color() {
        return vip_name_color;
    }

    public void setMember_group_ico(List<String> member_group_ico) {
        this.member_group_ico = member_group_ico;
    }

    public List<String> getMember_group_ico() {
        return member_group_ico;
    }

    public void setIs_show_cert_info(int is_show_cert_info) {
        this.is_show_cert_info = is_show_cert_info;
    }

    public int getIs_show_cert_info() {
        return is_show_cert_info;
    }

    public void setCert_des(String cert_des) {
        this.cert_des = cert_des;
    }

    public String getCert_des() {
        return cert_des;
    }

}
