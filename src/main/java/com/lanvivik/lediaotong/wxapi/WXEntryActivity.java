/*
 * Takes WeChat's answer to a sign-in request once the base class has passed the intent to the SDK,
 * which calls onResp. A granted SendAuth answer carries a one-time code. accessToken sends that
 * code, with the app id and secret, in a GET request through xUtils to Const.wxAccessToken. When
 * the reply holds an openid, it starts LoginActivity with the access token and openid as extras.
 * Every other outcome shows a toast or nothing, and the screen closes either way.
 */
package com.lanvivik.lediaotong.wxapi;

import android.content.Intent;

import com.lanvivik.lediaotong.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import api.Const;
import custom_view.MessageBox;
import model.PageData;
import utils.CommFun;
import utils.JsonConvertor;

/**
 * WeChat sign-in result entry: WeChat opens it after LoginActivity's SendAuth.Req. A granted code is exchanged
 * for WeChat's access token and openid, which go to LoginActivity (it reads WeChat's user and binds a mobile);
 * any other answer closes it.
 */
public class WXEntryActivity extends WXAnswerActivity {

    /**
     * Sent as the "secret" query parameter of the token request, together with LoginActivity's app
     * id.
     */
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    @Override
    protected String appId() {
        return LoginActivity.WX_APP_ID;
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful sign-in answer goes on to the exchange. The return skips finish() here
        // because the request's onFinished closes the screen once the exchange ends.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            accessToken(((SendAuth.Resp) resp).code);
            return;
        }
        // A refusal is reported to the user; a cancel or any other error code closes the screen
        // silently.
        if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            MessageBox.show("微信授权失败");
        }
        finish();
    }

    /**
     * 用 code 换取 access_token 和 openid，交给登录页
     */
    private void accessToken(String code) {
        RequestParams params = new RequestParams(Const.wxAccessToken);
        params.addQueryStringParameter("appid", LoginActivity.WX_APP_ID);
        params.addQueryStringParameter("secret", WX_APP_SECRET);
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("grant_type", "authorization_code");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An unparsable reply (null) or one without a non-empty openid counts as a
                // failure, and LoginActivity is not started.
                PageData data = JsonConvertor.fromJson(result, PageData.class);
                if (data == null || CommFun.isNullOrEmpty(data.getString("openid"))) {
                    MessageBox.show("微信授权失败");
                    return;
                }
                Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                // The extras are named wxAccessToken and wxOpenId; anything that reads them must
                // use these exact keys.
                intent.putExtra("wxAccessToken", data.getString("access_token"));
                intent.putExtra("wxOpenId", data.getString("openid"));
                startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MessageBox.show("微信授权失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // Runs after success, error or cancel alike, so the screen closes only when the
            // request has ended.
            @Override
            public void onFinished() {
                finish();
            }
        });
    }
}
