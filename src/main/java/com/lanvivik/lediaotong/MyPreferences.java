/*
 * Keeps one flag, whether the privacy policy was accepted, in a private shared-preferences file. A
 * lazily made singleton built from the application context, so it holds no screen; an unset flag
 * reads as false.
 */
package com.lanvivik.lediaotong;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: whether the member agreed to the privacy policy.
 */
public class MyPreferences {

    private static final String KEY_AGREE_PRIVACY = "agreePrivacyAgreement";
    private static MyPreferences instance;
    private final SharedPreferences preferences;

    private MyPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized MyPreferences getInstance(Context context) {
        if (instance == null) instance = new MyPreferences(context);
        return instance;
    }

    public boolean hasAgreePrivacyAgreement() {
        return preferences.getBoolean(KEY_AGREE_PRIVACY, false);
    }

    /**
     * apply() writes to disk in the background, while reads through this object see the new value
     * at once.
     */
    public void setAgreePrivacyAgreement(boolean agree) {
        preferences.edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
    }
}
