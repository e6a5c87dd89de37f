/*
 * Holds one site's name, slogan, description and cover as four strings with a getter and setter
 * each, and no id.
 */
package api.model;

/**
 * One angling site of the site list.
 */
public class AnglingSite {

    private String siteName; // 钓场名称
    private String slogan; // 标语
    private String des; // 简介
    /**
     * The cover is kept as text, so a caller has to turn it into an image address itself.
     */
    private String coverUrl; // 封面附件ID

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
