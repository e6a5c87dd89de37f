package com.lanvivik.lediaotong;

import android.app.Application;
import android.content.Context;

import com.lanvivik.lediaotong.umeng.UmInitConfig;

import org.xutils.x;

import utils.CommFunAndroid;
import utils.CrashHandler;
import utils.cache.ACache;
import utils.cache.CacheUtils;

/**
 * The application: sets up xUtils, the cache and the crash log before the first screen; Umeng starts only
 * once the member has agreed to the privacy policy.
 */
public class YSYApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getContext() already works for everything set up below.
        context = this;
        x.Ext.init(this);
        CommFunAndroid.mContext = this;
        CacheUtils.aCache = ACache.get(this);
        CrashHandler.getInstance().init(this);
        // Until the member has agreed, Umeng is not started in this process.
        if (MyPreferences.getInstance(this).hasAgreePrivacyAgreement()) {
            new UmInitConfig().UMinit(this);
        }
    }
}
