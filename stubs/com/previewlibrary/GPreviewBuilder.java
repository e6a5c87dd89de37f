// Stand-in for previewlibrary (not served here): collects the images and opens GPreviewActivity.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {

    public enum IndicatorType {
        Number
    }

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /** Only the addresses travel to the preview screen. */
    public GPreviewBuilder setData(List<? extends IThumbViewInfo> data) {
        ArrayList<String> urls = new ArrayList<>();
        if (data != null) {
            for (IThumbViewInfo info : data) {
                urls.add(info != null ? info.getUrl() : null);
            }
        }
        intent.putStringArrayListExtra(GPreviewActivity.EXTRA_URLS, urls);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(GPreviewActivity.EXTRA_POSITION, index);
        return this;
    }

    /** Whether a tap on the image closes the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(GPreviewActivity.EXTRA_SINGLE_FLING, singleFling);
        return this;
    }

    /** Ignored: the plain preview has no drag-to-close. */
    public GPreviewBuilder setDrag(boolean drag) {
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(GPreviewActivity.EXTRA_TYPE, type != null ? type.name() : null);
        return this;
    }

    /**
     * Plain startActivity; the library also turns off the window transition to run its own
     * zoom-in.
     */
    public void start() {
        activity.startActivity(intent);
    }
}
