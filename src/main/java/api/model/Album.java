package api.model;

/**
 * One picture or video tile of an upload grid. path is the local file or the full URL shown;
 * relativePath is the object key on OSS; upload turns true once the file is on OSS.
 */
public class Album {

    private String path; // 本地路径或图片网址
    private String relativePath; // OSS上的相对路径（对象键）
    private String fileName; // 文件名
    /**
     * Includes the dot, e.g. ".jpg", so fileName + fileSuffix joins with no extra ".".
     */
    private String fileSuffix; // 后缀，含"."
    private String url; // 上传后的网址（视频）
    /**
     * Stored URL-encoded: decode it before showing, and do not encode it again before sending.
     */
    private String title; // 标题（URL编码）
    private String type; // 类型，"video"为视频
    /**
     * False until the upload finishes, so a tile with false still has to be sent.
     */
    private boolean upload; // 是否已上传
    /**
     * Pixel size; both width and height stay 0 until set.
     */
    private int width; // 宽（像素）
    private int height; // 高（像素）

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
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
