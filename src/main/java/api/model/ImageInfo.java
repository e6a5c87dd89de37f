package api.model;

/**
 * Answer of an image upload.
 */
public class ImageInfo {

    /**
     * Null until the answer sets it; there is nothing else to fall back on.
     */
    private String imgUrl; // 图片网址

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
