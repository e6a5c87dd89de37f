// Stand-in for the AMap map SDK (not served here): privacy settings are taken and not kept.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
