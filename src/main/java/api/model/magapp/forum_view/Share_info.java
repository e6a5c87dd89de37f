package api.model.magapp.forum_view;

/**
 * Share data of a forum thread.
 */
public class Share_info {

    /**
     * Only field mapped; Gson ignores the other share keys.
     */
    private String linkurl;    //分享链接

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }
}
