// Stand-in for the AMap search SDK (not served here): privacy settings are only kept.
package com.amap.api.services.core;

import android.content.Context;

public final class ServiceSettings {

    private static boolean privacyShown;
    private static boolean privacyContained;
    private static boolean privacyAgreed;

    private ServiceSettings() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContained = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
