/*
 * Holds one video list entry as a title and a url.
 */
package model;

/**
 * 视频列表的一项。
 */
public class VideoInfo {

    private String title;    //标题
    private String url;    //视频地址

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
}
