/*
 * Receives results that the DouYinOpenApi SDK sends back to the app through the intent that
 * launches this activity. onCreate builds the API object and passes the intent to handleIntent
 * with this activity as the handler, which routes it into onReq, onResp or onErrorIntent. onResp
 * turns a share result into a toast and a jump to MainViewPagerActivity. It turns a successful
 * authorization into a LoginActivity start carrying the authorization code, state and granted
 * permissions as extras.
 */
package com.lanvivik.lediaotong.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    DouYinOpenApi douYinOpenApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent runs, because that call dispatches the SDK
        // result into the callbacks below.
        douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 返回结果会走这里
     * @param baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Type 4 is handled as a share result and type 2 as an authorization result; each branch
        // casts to the matching response class, and other types are ignored.
        if (baseResp.getType() == 4) {//分享的返回值
            Share.Response response = (Share.Response) baseResp;
            String result = " code：" + response.errorCode + " 文案：" + response.errorMsg;
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, MainViewPagerActivity.class);
            startActivity(intent);
        } else if (baseResp.getType() == 2) {//登录的返回值
            Authorization.Response response = (Authorization.Response) baseResp;
            // A failed authorization falls through with no toast and no navigation, so the user
            // stays on this activity.
            if (baseResp.isSuccess()) {
                int errorCode = response.errorCode;
                String authCode = response.authCode;
                String state = response.state;
                String grantedPermissions = response.grantedPermissions;

                Intent intent = new Intent(this, LoginActivity.class);
                // The extras are keyed authCode, state and grantedPermissions, so the receiving
                // screen must read these exact keys.
                intent.putExtra("authCode",authCode);
                intent.putExtra("state",state);
                intent.putExtra("grantedPermissions",grantedPermissions);
                startActivity(intent);

            }
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show();
    }
}
