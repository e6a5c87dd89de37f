/*
 * Holds the reported version as plain fields with a getter and setter each.
 */
package api.model;

/**
 * Latest app version as the server reports it.
 */
public class ApkInfo {

    /**
     * versionCode is the one numeric field and can be compared with <, for example 12 > 11;
     * versionName is text and compares only as a string.
     */
    private int versionCode; // 版本号
    private String versionName; // 版本名称
    private String versionContent; // 更新内容
    /**
     * fileSize is text, not a number, so any unit is part of the string as sent.
     */
    private String fileSize; // 文件大小
    private String fileUrl; // 下载地址

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
