/*
 * Holds one show post of a circle: its author, HTML content, creation-time text and a list of
 * PicInfo pictures, as plain get/set pairs.
 */
package api.model.magapp;

import java.util.List;

/**
 * 晒鱼货: one show post of a circle. content is HTML.
 */
public class MagShowContent {

    private int id;
    private MagUser user;
    private String content;
    private String create_time_str;    //发布时间
    /**
     * This is null or empty for a post without pictures. Each PicInfo carries both the full-size
     * and the thumbnail address.
     */
    private List<PicInfo> pics_arr;    //图片

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public MagUser getUser() {
        return user;
    }

    public void setUser(MagUser user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time_str() {
        return create_time_str;
    }

    public void setCreate_time_str(String create_time_str) {
        this.create_time_str = create_time_str;
    }

    public List<PicInfo> getPics_arr() {
        return pics_arr;
    }

    public void setPics_arr(List<PicInfo> pics_arr) {
        this.pics_arr = pics_arr;
    }
}
