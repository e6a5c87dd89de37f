// Stand-in for Douyin's open SDK (not served here): the API object; nothing goes through it here.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public interface DouYinOpenApi {

    /** Reads a Douyin callback intent; returns false when it holds none (always, here). */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
