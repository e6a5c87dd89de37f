package com.lanvivik.lediaotong.wx.entity;

/**
 * Result of a WeChat sign-in authorisation (filled from JSON): the member's openid and the access
 * token.
 */
public class WxLoginResult {

    /**
     * There are no setters; only the JSON fill sets these.
     */
    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
