/*
 * Shows an agreement page in a WebView and records whether the user accepts it. Acceptance can
 * come from the native OK/Cancel buttons or from page script through a bridge named "wx". loadData
 * asks the presenter for member info, and memberInfoCallback stores mMember, which the OK button
 * needs before it asks the presenter for authRule. authRuleCallback closes the screen once that
 * succeeds. When a page on mUrl's host finishes loading, the token from the intent is passed to
 * the page's activate function.
 */
package com.lanvivik.lediaotong.protocol;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import api.model.Member;
import api.model.MemberModel;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.GuideActivity;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.member.MemberProfileActivity;

import custom_view.MessageBox;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;

@ContentView(R.layout.activity_angling_promise)
public class AnglingPromiseActivity extends MVPBaseActivity<AnglingPromiseViewInterface, AnglingPromisePresenter> implements AnglingPromiseViewInterface {

    private static final String TAG = "ProtocolActivity";

    /**
     * This page is used when no "url" extra is given. Its host decides which loaded pages receive
     * the token.
     */
    private String mUrl = "https://h5.app.example/h5/#/pages/mod/article/detail?id=127";
    private WebView mWebView;

    /**
     * The token is taken from the intent's "token" extra and may be null.
     */
    private String mToken;

    private Button btn_test;


    @Override
    protected AnglingPromisePresenter createPresenter() {
        return new AnglingPromisePresenter(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The result arrives in memberInfoCallback. Until then mMember is null and the OK button
        // only reports that no user info was found.
        mPresenter.memberInfo();
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        mToken = intent.getStringExtra("token");
        setFormHead(title);
        if (CommFun.notEmpty(url))
            mUrl = url;
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);

        // 允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 设置WebViewClient类, 处理各种通知、请求事件
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only pages on the same host as mUrl get the token. JSONObject.quote
                        // wraps it in double quotes and escapes embedded quotes, so ab"c is passed
                        // as activate("ab\"c"). String.valueOf turns a null token into "null".
                        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                            mWebView.loadUrl("javascript:activate(" + JSONObject.quote(String.valueOf(mToken)) + ")");
                        }
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书错误时取消加载
            }

        });
        mWebView.loadUrl(mUrl);

        // Page script reaches onOkClick, onCancelClick and the other annotated methods as
        // wx.onOkClick(...) and so on.
        mWebView.addJavascriptInterface(this,"wx");
        //增加Javascript支持
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        // Loading again after addJavascriptInterface lets the page see the "wx" object, which
        // appears only on the next load.
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                result.confirm();
                return true;
            }
        });
    }

    // 注销按钮发起
    @JavascriptInterface
    public void loginOut() {
        // Bridge calls arrive on a WebView background thread, so each one posts its work to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AnglingPromiseActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @JavascriptInterface
    public void alert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AnglingPromiseActivity.this, "alert", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @JavascriptInterface
    public void onCancelClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @JavascriptInterface
    public void onOkClick(final String isAgree) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "true" counts as agreement. It stores "agreeProtocol" =
                // "1" and opens GuideActivity. Any other value, including null, shows a hint and
                // closes without storing anything.
                if ("true".equals(isAgree)) {
                    CommFunAndroid.setSharedPreferences("agreeProtocol", "1");
                    Intent intent = new Intent(AnglingPromiseActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(AnglingPromiseActivity.this, "请勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }


    /**
     * 调用JS方法
     */
    public void callJs() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Page script's global callJS() is run through a javascript: URL on the WebView's
                // thread.
                mWebView.loadUrl("javascript:callJS()");
            }
        });
    }

    /**
     * 在销毁Activity时，将WebView从布局中移除
     */
    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, which must be the last call made
        // on it.
        if (mWebView != null) {
            ViewParent mWebViewParent = mWebView.getParent();
            if (mWebViewParent != null) {
                ((ViewGroup) mWebViewParent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 捕捉用户的返回键事件,自己控制返回动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first and finishes the activity only when no earlier
        // page remains. Returning true stops super from handling the key as well.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();  // 后退
            } else {
                finish();
            }
            return true;    // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击取消
     */
    @Event(R.id.btn_cancel)
    private void btn_cancelClick(View view) {
        // The native Cancel button opens MainViewPagerActivity before closing, whereas the
        // script's onCancelClick only closes.
        startActivity(new Intent(this, MainViewPagerActivity.class));
        finish();
    }

    /**
     * 点击确定
     */
    @Event(R.id.btn_ok)
    private void btn_okClick(View view) {
        if (null == mMember) {
            MessageBox.show("未获取到用户信息");
            return;
        }
        // The face check applies only when this preference is exactly "1". Then any face status
        // other than 1 sends the user to MemberProfileActivity instead of continuing.
        String isMustFace = CommFunAndroid.getSharedPreferences("app.anglingPromise.isMustFace");
        if ("1".equals(isMustFace)) {
            // 如果要求人脸认证
            if (mMember.getFaceVerifyStatus() != 1) {
                MessageBox.show("请先完成人脸认证");
                Intent intent = new Intent(this, MemberProfileActivity.class);
                startActivity(intent);
                return;
            }
        }
        // The outcome arrives in authRuleCallback.
        mPresenter.authRule();
    }

    // 当前用户模型
    Member mMember;

    /**
     * 会员信息
     */
    @Override
    public void memberInfoCallback(Response response) {
        // Only code 200 with a non-null MemberModel replaces mMember. A positive authRuleStatus
        // only shows a notice and does not block the OK button.
        if (null != response && 200 == response.getCode()) {
            MemberModel bean = (MemberModel) response.getDataVO(MemberModel.class);

            if (null != bean) {
                mMember = bean.getMember();
                if (null != mMember) {
                    Integer authRuleStatus = mMember.getAuthRuleStatus();
                    if (null != authRuleStatus && authRuleStatus > 0) {
                        MessageBox.show("您已实名登记");
                    }
                }
            }
        }
    }

    @Override
    public void authRuleCallback(Response response) {
        if (null != response && 200 == response.getCode()) {
            // The screen closes only on code 200; any other response leaves it open with no
            // message.
            finish();
        }
    }
}
