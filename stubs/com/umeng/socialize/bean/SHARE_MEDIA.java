// Stand-in for Umeng share (not served here): share platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
