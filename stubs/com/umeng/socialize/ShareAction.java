// Stand-in for Umeng share (not served here): sharing is not available, so share() only logs that.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

public class ShareAction {
    private static final String TAG = "ShareAction";
    private final Activity activity;
    private SHARE_MEDIA platform;
    private File file;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    public void share() {
        Log.w(TAG, "share to " + platform + " not available: " + file);
    }
}
