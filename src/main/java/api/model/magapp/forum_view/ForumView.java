/*
 * Holds one topic's details as a flat set of values, plus nested objects for the author, sharing
 * and two kinds of red packet. Each field is private and reached only through a public set/get
 * pair that stores or returns it as is, with no checks, conversion or copying. Unset references
 * read as null, unset ints as 0 and the boolean as false. Nothing ties related fields together, so
 * a caller that fills one value must also fill any copy of it that it relies on.
 */
package api.model.magapp.forum_view;

import api.model.magapp.MagUser;
import api.model.magapp.PicInfo;

import java.util.List;

/**
 * 话题详情
 */

public class ForumView {
    /**
     * Identifiers are kept as strings, so comparing them needs equals rather than ==, and any
     * numeric use needs parsing by the caller.
     */
    private String tid;
    private String fid;
    private String sortid;
    private String typeid;
    /**
     * dateline, lastpost, create_time and last_reply_time are four separate strings, and setting
     * one never updates another.
     */
    private String dateline;
    private String lastpost;
    private String subject;
    private String title;
    private String des;
    /**
     * user_id, user_name and user_head repeat author details that are also reachable through user;
     * the two are filled independently and can disagree.
     */
    private String user_id;
    private String user_name;
    private String user_head;
    /**
     * pics_count is stored on its own and not derived from pics, so setPics leaves the count at
     * whatever was last set; for example, a list of 3 pictures with no count set still reports 0.
     */
    private List<PicInfo> pics;
    private int pics_count;
    /**
     * Typed as Object, so any value can be stored here and a reader must check its runtime type
     * before casting.
     */
    private Object videos;
    /**
     * click, reply_count and applaud_count are counts held as strings; arithmetic on them needs
     * parsing, and a null or non-numeric value fails at that parse, not when it is set.
     */
    private String click;
    private String reply_count;
    private String create_time;
    private String last_reply_time;
    /**
     * is_top is an int rather than a boolean, and the setter accepts any int, so readers decide
     * which values mean the topic is on top.
     */
    private int is_top;
    private List<String> iconsrc;
    private String special;
    private String applaud_count;
    /**
     * Read through getIs_applaud rather than an is-prefixed getter.
     */
    private boolean is_applaud;
    private List<String> comment_list;
    private MagUser user;
    /**
     * group_ico_src is kept here as well as on the nested user, and neither is copied from the
     * other.
     */
    private String group_ico_src;
    private String link;
    /**
     * Share_info, Red_packet and Reply_red_packet here are the forum_view types; Info uses its own
     * Reply_red_packet from the info package, so instances cannot be moved between the two without
     * copying field by field.
     */
    private Share_info share_info;
    private Red_packet red_packet;
    private Reply_red_packet reply_red_packet;
    private List<String> tags;
    private String style_type;
    private String label;

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public String getSortid() {
        return sortid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public String getLastpost() {
        return lastpost;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getUser_head() {
        return user_head;
    }

    public List<PicInfo> getPics() {
        return pics;
    }

    /**
     * The list reference is kept as passed, so later changes the caller makes to that list show up
     * here; the other list setters behave the same way.
     */
    public void setPics(List<PicInfo> pics) {
        this.pics = pics;
    }

    /**
     * The accessors for pics_count are named PicInfo_count rather than after the field, so code
     * that finds values by accessor name must use that name.
     */
    public void setPicInfo_count(int pics_count) {
        this.pics_count = pics_count;
    }

    public int getPicInfo_count() {
        return pics_count;
    }

    public Object getVideos() {
        return videos;
    }

    public void setVideos(Object videos) {
        this.videos = videos;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getClick() {
        return click;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setLast_reply_time(String last_reply_time) {
        this.last_reply_time = last_reply_time;
    }

    public String getLast_reply_time() {
        return last_reply_time;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIconsrc(List<String> iconsrc) {
        this.iconsrc = iconsrc;
    }

    public List<String> getIconsrc() {
        return iconsrc;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getSpecial() {
        return special;
    }

    public void setApplaud_count(String applaud_count) {
        this.applaud_count = applaud_count;
    }

    public String getApplaud_count() {
        return applaud_count;
    }

    public void setIs_applaud(boolean is_applaud) {
        this.is_applaud = is_applaud;
    }

    public boolean getIs_applaud() {
        return is_applaud;
    }

    public void setComment_list(List<String> comment_list) {
        this.comment_list = comment_list;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this object.
     */
    public List<String> getComment_list() {
        return comment_list;
    }

    public void setUser(MagUser user) {
        this.user = user;
    }

    public MagUser getUser() {
        return user;
    }

    public void setGroup_ico_src(String group_ico_src) {
        this.group_ico_src = group_ico_src;
    }

    public String getGroup_ico_src() {
        return group_ico_src;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setShare_info(Share_info share_info) {
        this.share_info = share_info;
    }

    public Share_info getShare_info() {
        return share_info;
    }

    public void setRed_packet(Red_packet red_packet) {
        this.red_packet = red_packet;
    }

    public Red_packet getRed_packet() {
        return red_packet;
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

    public void setStyle_type(String style_type) {
        this.style_type = style_type;
    }

    public String getStyle_type() {
        return style_type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}
