/*
 * Holds one news item as a flat set of values, plus its author, two share objects, a picture list
 * and reply red packet settings. Fields are private and handled only through public set/get pairs
 * that store and return values unchanged, with no checks or copying. Unset numbers read 0 and
 * unset references read null. Related values, such as pics_count and pics_arr, are not kept in
 * step with each other.
 */
package api.model.magapp.info;

import api.model.magapp.MagUser;
import api.model.magapp.PicInfo;

import java.util.List;

/**
 * 资讯
 */

public class Info {
    /**
     * id and user_id are longs here, unlike the string ids in ForumView, so values moved between
     * the two need conversion.
     */
    private long id;
    private long user_id;
    private String title;
    private String des;
    private String link;
    /**
     * type, pic_type and label_id are ints, while type_value, _type and label are strings; each is
     * set separately and none is derived from another.
     */
    private int type;
    private int pic_type;
    private String type_value;
    /**
     * Reached through set_type and get_type, whose names keep the field's leading underscore.
     */
    private String _type;
    private int label_id;
    private String label;
    private String duration;
    private String cover_type;
    private String style;
    private int cover_set;
    private String show_content_type;
    private int is_voice;
    /**
     * Not computed from pics_arr; a list of 5 pictures with no count set still reports 0.
     */
    private int pics_count;
    private String from;
    private String publish_time_str;
    /**
     * user is the MagUser object, while user_id is a separate long; setting one leaves the other
     * as it was.
     */
    private MagUser user;
    /**
     * sharedata and share_info share the Share type but are separate fields, so filling one leaves
     * the other null.
     */
    private Share sharedata;
    private Share share_info;
    private List<PicInfo> pics_arr;
    private String video_url;
    /**
     * Held as a string here, whereas ForumView keeps its red packet data in an object.
     */
    private String redPacket;
    /**
     * lat and lng are strings, so any numeric use of the position needs parsing first.
     */
    private String lat;
    private String lng;
    private int is_vote;
    /**
     * click is an int here but a string in ForumView.
     */
    private int click;
    private String goods_info;
    /**
     * is_iframe is a string, although is_vote and is_voice are ints, so readers compare it as
     * text.
     */
    private String is_iframe;
    /**
     * Refers to the info package's Reply_red_packet, which has the same fields as the forum_view
     * one but is a separate type.
     */
    private Reply_red_packet reply_red_packet;
    private List<String> tags;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPic_type(int pic_type) {
        this.pic_type = pic_type;
    }

    public int getPic_type() {
        return pic_type;
    }

    public MagUser getUser() {
        return user;
    }

    public void setUser(MagUser user) {
        this.user = user;
    }

    public Share getSharedata() {
        return sharedata;
    }

    public void setSharedata(Share sharedata) {
        this.sharedata = sharedata;
    }

    public Share getShare_info() {
        return share_info;
    }

    public void setShare_info(Share share_info) {
        this.share_info = share_info;
    }

    public List<PicInfo> getPics_arr() {
        return pics_arr;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getPics_arr.
     */
    public void setPics_arr(List<PicInfo> pics_arr) {
        this.pics_arr = pics_arr;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setPublish_time_str(String publish_time_str) {
        this.publish_time_str = publish_time_str;
    }

    public String getPublish_time_str() {
        return publish_time_str;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public int getLabel_id() {
        return label_id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType_value(String type_value) {
        this.type_value = type_value;
    }

    public String getType_value() {
        return type_value;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setRedPacket(String redPacket) {
        this.redPacket = redPacket;
    }

    public String getRedPacket() {
        return redPacket;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setIs_iframe(String is_iframe) {
        this.is_iframe = is_iframe;
    }

    public String getIs_iframe() {
        return is_iframe;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLng() {
        return lng;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getClick() {
        return click;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String get_type() {
        return _type;
    }

    public void setCover_type(String cover_type) {
        this.cover_type = cover_type;
    }

    public String getCover_type() {
        return cover_type;
    }

    public void setPics_count(int pics_count) {
        this.pics_count = pics_count;
    }

    public int getPics_count() {
        return pics_count;
    }

    public void setIs_vote(int is_vote) {
        this.is_vote = is_vote;
    }

    public int getIs_vote() {
        return is_vote;
    }

    public void setGoods_info(String goods_info) {
        this.goods_info = goods_info;
    }

    public String getGoods_info() {
        return goods_info;
    }

    public void setReply_red_packet(Reply_red_packet reply_red_packet) {
        this.reply_red_packet = reply_red_packet;
    }

    public Reply_red_packet getReply_red_packet() {
        return reply_red_packet;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setShow_content_type(String show_content_type) {
        this.show_content_type = show_content_type;
    }

    public String getShow_content_type() {
        return show_content_type;
    }

    public void setIs_voice(int is_voice) {
        this.is_voice = is_voice;
    }

    public int getIs_voice() {
        return is_voice;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    public void setCover_set(int cover_set) {
        this.cover_set = cover_set;
    }

    public int getCover_set() {
        return cover_set;
    }

}
