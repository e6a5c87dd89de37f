// Stand-in for the gzuliyujiang image picker (not served here): crop settings, kept but not applied.
package com.github.gzuliyujiang.imagepicker;

public class ActivityBuilder {
    private boolean multiTouchEnabled;
    private CropImageView.Guidelines guidelines;
    private CropImageView.CropShape cropShape;
    private int requestedWidth;
    private int requestedHeight;
    private boolean fixAspectRatio;
    private int aspectRatioX;
    private int aspectRatioY;

    ActivityBuilder() {
    }

    public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
        return this;
    }

    public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
        this.guidelines = guidelines;
        return this;
    }

    public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
        this.cropShape = cropShape;
        return this;
    }

    public ActivityBuilder setRequestedSize(int width, int height) {
        this.requestedWidth = width;
        this.requestedHeight = height;
        return this;
    }

    public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        return this;
    }

    public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        return this;
    }
}
