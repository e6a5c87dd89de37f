// Stand-in for Douyin's open SDK (not served here): a response from the Douyin app; never delivered here.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    /** 2 = authorisation, 4 = share. */
    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
