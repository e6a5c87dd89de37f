package api.model.magapp.info;

/**
 * Share data of a magapp info item.
 */
public class Share {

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
