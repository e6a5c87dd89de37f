/*
 * Holds one comment of a show post and, through reply_item, its replies in the same shape.
 * Comments therefore form a tree that callers walk recursively. Every member is a plain get/set
 * pair with no checks.
 */
package api.model.magapp;

import java.util.List;

/**
 * Comment of a show post; reply_item holds its replies (same shape).
 */
public class MagComment {

    private MagUser user;
    private String name;    //回复人
    private String reply_name;    //被回复人
    /**
     * is_reply is a primitive boolean, so a missing key reads as false.
     */
    private boolean is_reply;    //楼主
    /**
     * Because content is HTML, render or strip it rather than showing it as plain text.
     */
    private String content;    //HTML
    private String pubdate_str;    //发布时间
    /**
     * This is null or empty for a comment without replies, so check it before recursing.
     */
    private List<MagComment> reply_item;    //回复列表

    public MagUser getUser() {
        return user;
    }

    public void setUser(MagUser user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReply_name() {
        return reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public boolean isIs_reply() {
        return is_reply;
    }

    public void setIs_reply(boolean is_reply) {
        this.is_reply = is_reply;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPubdate_str() {
        return pubdate_str;
    }

    public void setPubdate_str(String pubdate_str) {
        this.pubdate_str = pubdate_str;
    }

    public List<MagComment> getReply_item() {
        return reply_item;
    }

    public void setReply_item(List<MagComment> reply_item) {
        this.reply_item = reply_item;
    }
}
