/*
 * Holds reply red packet settings for a news item: two int flags, an int start time, an int type
 * code, and link, cover image and prompt strings. Every field sits behind a plain set/get pair
 * that stores and returns the value unchanged. Its fields match the forum_view class of the same
 * name one for one, yet the two are separate types, so changing one never changes the other and
 * values must be copied across by hand.
 */
package api.model.magapp.info;

public class Reply_red_packet {
    /**
     * This class limits neither flag to 0 or 1, and both read 0 until set.
     */
    private int is_open_reply_red_packet;
    private int has_reply_red_packet;
    private String comment_prompt;
    private String link;
    /**
     * The detail and big cover URLs are separate strings, and setting one leaves the other null.
     */
    private String detail_cover_id_url;
    private String big_cover_id_url;
    private String des;
    /**
     * As an int it holds at most 2147483647, and it reads 0 when never set.
     */
    private int start_time;
    /**
     * Four prompt strings are kept side by side, and no code here chooses among them.
     */
    private String unstart_prompt_word;
    private String unreply_prompt_word;
    private String wap_guide_prompt_word;
    private String audit_prompt_word;
    /**
     * Any int is stored as the type code, as given.
     */
    private int red_type;
    private String comment_red_tag_link;

    public void setIs_open_reply_red_packet(int is_open_reply_red_packet) {
        this.is_open_reply_red_packet = is_open_reply_red_packet;
    }

    public int getIs_open_reply_red_packet() {
        return is_open_reply_red_packet;
    }

    public void setHas_reply_red_packet(int has_reply_red_packet) {
        this.has_reply_red_packet = has_reply_red_packet;
    }

    public int getHas_reply_red_packet() {
        return has_reply_red_packet;
    }

    public void setComment_prompt(String comment_prompt) {
        this.comment_prompt = comment_prompt;
    }

    public String getComment_prompt() {
        return comment_prompt;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setDetail_cover_id_url(String detail_cover_id_url) {
        this.detail_cover_id_url = detail_cover_id_url;
    }

    public String getDetail_cover_id_url() {
        return detail_cover_id_url;
    }

    public void setBig_cover_id_url(String big_cover_id_url) {
        this.big_cover_id_url = big_cover_id_url;
    }

    public String getBig_cover_id_url() {
        return big_cover_id_url;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setUnstart_prompt_word(String unstart_prompt_word) {
        this.unstart_prompt_word = unstart_prompt_word;
    }

    public String getUnstart_prompt_word() {
        return unstart_prompt_word;
    }

    public void setUnreply_prompt_word(String unreply_prompt_word) {
        this.unreply_prompt_word = unreply_prompt_word;
    }

    public String getUnreply_prompt_word() {
        return unreply_prompt_word;
    }

    public void setWap_guide_prompt_word(String wap_guide_prompt_word) {
        this.wap_guide_prompt_word = wap_guide_prompt_word;
    }

    public String getWap_guide_prompt_word() {
        return wap_guide_prompt_word;
    }

    public void setAudit_prompt_word(String audit_prompt_word) {
        this.audit_prompt_word = audit_prompt_word;
    }

    public String getAudit_prompt_word() {
        return audit_prompt_word;
    }

    public void setRed_type(int red_type) {
        this.red_type = red_type;
    }

    public int getRed_type() {
        return red_type;
    }

    public void setComment_red_tag_link(String comment_red_tag_link) {
        this.comment_red_tag_link = comment_red_tag_link;
    }

    public String getComment_red_tag_link() {
        return comment_red_tag_link;
    }

}
