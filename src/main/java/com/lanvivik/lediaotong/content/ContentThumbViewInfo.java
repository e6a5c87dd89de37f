package com.lanvivik.lediaotong.content;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One picture handed to the preview screen (GPreviewBuilder.setData); only its address travels.
 */
public class ContentThumbViewInfo implements IThumbViewInfo {

    private String url;

    public ContentThumbViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
