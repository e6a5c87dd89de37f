/*
 * Holds one banner's picture, title and tap target as a plain bean. Each field has its own getter
 * and setter, and nothing is checked or derived.
 */
package api.model;

/**
 * One banner picture. openType picks how a tap opens it; links as in AppMenu.
 */
public class Banner {

    private String title; // 标题
    private String url; // 图片网址
    /**
     * This is a primitive int, so a banner whose open type was never set reads 0. The three link
     * fields below are the targets this value chooses between.
     */
    private int openType; // 打开方式
    private String androidLink; // 安卓链接
    private String webLink; // 网页链接
    private String appletLink; // 小程序链接

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getAndroidLink() {
        return androidLink;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getAppletLink() {
        return appletLink;
    }

    public void setAppletLink(String appletLink) {
        this.appletLink = appletLink;
    }
}
