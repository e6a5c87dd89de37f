package com.lanvivik.lediaotong.magapp;

import api.Const;

/**
 * The community (magapp) server: its address, from Const's base, and the app's secret for it.
 */
public class Constants {

    /**
     * The address follows Const.httpurlMagapp, so change the base there and not here.
     */
    public static final String domain = Const.httpurlMagapp;

    public static final String secret = "YOUR_MAGAPP_SECRET";
}
