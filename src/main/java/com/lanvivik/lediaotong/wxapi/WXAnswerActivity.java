package com.lanvivik.lediaotong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * A screen that WeChat opens with its answer: the intent goes to the SDK, which calls onResp; an intent that is
 * no answer from WeChat closes it at once.
 */
abstract class WXAnswerActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    /** The app id the request was sent with. */
    protected abstract String appId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with the subclass's app id; for pay, APPID must already be set.
        api = WXAPIFactory.createWXAPI(this, appId());
        // false means the intent is no WeChat answer; onResp is not called then, and nothing else
        // would close the screen.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so getIntent returns the answer being handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * WeChat's own requests are not handled here.
     */
    @Override
    public void onReq(BaseReq req) {
    }
}
