// Stand-in for the gzuliyujiang image picker (not served here): what the caller hears back from a capture.
package com.github.gzuliyujiang.imagepicker;

import android.net.Uri;

public interface PickCallback {

    void onPermissionDenied(String[] permissions, String message);

    /** Called before the capture when cropping is asked for; the settings are kept, not applied. */
    void cropConfig(ActivityBuilder builder);

    /** The captured photo, a file Uri. */
    void onPickImage(Uri imageUri);

    /** The photo after the crop step (the same file: cropping is not done here). */
    void onCropImage(Uri imageUri);
}
