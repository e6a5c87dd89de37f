/*
 * Shows a web page in a WebView and connects it to the app: the bundled protocol page, or a page
 * passed in the intent's "url" extra. After each page on the start URL's host finishes loading,
 * the intent's token is passed to the page's activate function. The page calls back through the
 * "wx" object to accept the agreement (consent is saved and the guide opens), to decline or cancel
 * (the activity closes), or to log out (the login screen opens). The back key steps through web
 * history before closing, and onDestroy tears the WebView down.
 */
package com.lanvivik.lediaotong.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.lanvivik.lediaotong.GuideActivity;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MyPreferences;
import com.lanvivik.lediaotong.R;

import org.json.JSONObject;

import utils.CommFun;
import utils.CommFunAndroid;

public class ProtocolActivity extends Activity {
    private static final String TAG = "ProtocolActivity";

    /**
     * Read from the "token" extra. If it is absent, String.valueOf turns null into the text
     * "null", and the page receives that string.
     */
    private String mToken;

    private WebView mWebView;
    /**
     * Used when the "url" extra is empty. Its host is the reference for deciding which finished
     * pages get the token.
     */
    private String mUrl = "file:///android_asset/protocol_privacy.html";
    private Button btn_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View inflate = mInflater.inflate(R.layout.activity_protocol, null);
        setContentView(inflate);

        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        mToken = intent.getStringExtra("token");

        // Only an extra that CommFun.notEmpty accepts replaces the default page.
        if (CommFun.notEmpty(url)) {
            mUrl = url;
        }

        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true); // 支持js

        // 缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // 返回false，意味着请求过程里，不管有多少次的跳转请求（即新的请求地址），均交给webView自己处理，
                // 这也是此方法的默认处理
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posting runs the script call after this callback returns, on the UI thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 把token传给页面
                        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                            // JSONObject.quote wraps the token as an escaped JavaScript string
                            // literal. A token containing quotes therefore cannot break out of the
                            // activate call.
                            mWebView.loadUrl("javascript:activate(" + JSONObject.quote(String.valueOf(mToken)) + ")");
                        }
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

                // Cancelling the handler stops loading any page that has a certificate error.
                sslErrorHandler.cancel();
            }
        });
        mWebView.loadUrl(mUrl);
        // Exposes this activity's @JavascriptInterface methods to the page as window.wx. Injected
        // objects appear only from the next page load onward.
        mWebView.addJavascriptInterface(ProtocolActivity.this, "wx");

        // 支持javascript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 加载需要显示的网页
        mWebView.loadUrl(url);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming the result and returning true skips the native dialog, so alert calls
                // in the page return at once and show nothing.
                result.confirm();
                return true;
            }


        });


    }

    @JavascriptInterface
    public void loginOut() {
        // JavaScript interface methods run on a WebView background thread, so activity starts and
        // finish are posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ProtocolActivity.this, LoginActivity.class);
                startActivity(intent);
                ProtocolActivity.this.finish();
            }
        });
    }


    @JavascriptInterface
    public void alert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ProtocolActivity.this, "alert", Toast.LENGTH_SHORT).show();

            }
        });
    }

    // 供js调用的方法，注意加@JavascriptInterface注解
    @JavascriptInterface
    public void onCancelClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProtocolActivity.this.finish();

            }
        });
    }

    // 供js调用的方法，注意加@JavascriptInterface注解
    @JavascriptInterface
    public void onOkClick(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "true" counts as acceptance. Any other value, including
                // null, shows the reminder toast and closes the activity.
                if ("true".equals(msg)) {
                    // 记录当前版本已同意协议
                    CommFunAndroid.setSharedPreferences("agreeProtocol" + CommFunAndroid.getAppVersionCode(ProtocolActivity.this), "1");
                    // The consent key above includes the version code; for example, version code
                    // 12 writes "agreeProtocol12", so each app version has its own flag. The
                    // "umeng" flag is set alongside it.
                    CommFunAndroid.setSharedPreferences("umeng", "1");

                    // Acceptance is also recorded through MyPreferences, separately from the
                    // shared-preference keys above.
                    MyPreferences.getInstance(ProtocolActivity.this).setAgreePrivacyAgreement(true);

                    Intent intent = new Intent(ProtocolActivity.this, GuideActivity.class);
                    startActivity(intent);//进入引导页
                    ProtocolActivity.this.finish();
                } else {
                    Toast.makeText(ProtocolActivity.this, "请勾选同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                    ProtocolActivity.this.finish();//销毁此Activity
                }
            }
        });
    }

    /**
     * Calls the page's callJS function, posted through the WebView so it runs on the UI thread.
     */
    public void callJs() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:callJS()");
            }
        });
    }

    /**
     * 释放webview的资源
     */
    @Override
    protected void onDestroy() {//释放资源
        if (mWebView != null) {
            // The WebView is detached from its parent before it is destroyed, so the view
            // hierarchy keeps no reference to a destroyed view.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            // Scripts are switched off before the history and content are cleared and the WebView
            // is destroyed.
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first walks the WebView's history and finishes only when there is no earlier
            // page. Returning true consumes the key in both cases.
            if (mWebView.canGoBack()) {
                mWebView.goBack(); //goBack()表示返回WebView的上一页面
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
