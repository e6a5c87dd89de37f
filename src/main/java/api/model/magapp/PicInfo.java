/*
 * Holds one picture of a magapp post, with a full-size address, a thumbnail address and the image
 * size.
 */
package api.model.magapp;

/**
 * One picture of a magapp post.
 */
public class PicInfo {

    private String url;    //原图
    private String tburl;    //缩略图
    /**
     * width and height are primitive ints, so absent sizes read as 0. Guard against that before
     * dividing to get an aspect ratio.
     */
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTburl() {
        return tburl;
    }

    public void setTburl(String tburl) {
        this.tburl = tburl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
