// Stand-in for the gzuliyujiang image picker (not served here): crop settings, taken but not applied.
package com.github.gzuliyujiang.imagepicker;

/**
 * Every setter here returns this and keeps nothing, so no crop option reaches any crop step.
 */
public class ActivityBuilder {
    ActivityBuilder() {
    }

    public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
        return this;
    }

    public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
        return this;
    }

    public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
        return this;
    }

    public ActivityBuilder setRequestedSize(int width, int height) {
        return this;
    }

    public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
        return this;
    }

    public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
        return this;
    }
}
