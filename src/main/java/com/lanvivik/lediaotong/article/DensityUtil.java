package com.lanvivik.lediaotong.article;

import android.content.Context;

/**
 * Unit conversion for text sizes.
 */
public class DensityUtil {

    /**
     * Pixels to sp, rounded: 48 px at a font scale of 3 gives 16.
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds non-negative values, so 47 px at 3 gives 15.67 +
        // 0.5, which is 16.
        return (int) (pxValue / fontScale + 0.5f);
    }
}
