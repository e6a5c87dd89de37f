package com.lanvivik.lediaotong.content;

import android.app.Activity;

import api.model.Album;

import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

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

    /** Opens the preview of the pictures at position, with a number indicator; a fling or a drag closes it. */
    public static void preview(Activity activity, List<Album> albums, int position) {
        // One entry per album in the same order, so position indexes both lists and should lie
        // within the albums' range.
        List<ContentThumbViewInfo> infoList = new ArrayList<>();
        for (Album album : albums) {
            // Only the path is carried over to the preview, and it is passed on as it is.
            infoList.add(new ContentThumbViewInfo(album.getPath()));
        }
        GPreviewBuilder.from(activity)
                .setData(infoList)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setDrag(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }
}
