// Stand-in for the gzuliyujiang image picker (not served here): the crop option values callers name.
package com.github.gzuliyujiang.imagepicker;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        ON_TOUCH
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
