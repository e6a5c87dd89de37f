/*
 * Shows a web page in a WebView and exposes this activity to the page's script as a JavaScript
 * bridge named "lanvivik". initView builds mUrl from the intent extras and the stored access
 * token, sets up the WebView and its clients, then loads the page. Each bridge method runs its
 * work on the UI thread through runOnUiThread. Links to the same host stay in the WebView, and
 * links to other hosts go to an external app. The back key steps through the WebView's history
 * before the activity closes, and onDestroy takes the WebView down.
 */
package com.lanvivik.lediaotong.other;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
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

import base.BaseActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.amap.AmapActivity;

import custom_view.MessageBox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import model.AppData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

@ContentView(R.layout.activity_webview)
public class WebviewActivity extends BaseActivity {
    private static final String TAG = "WebviewActivity";
    private WebView mWebView;
    private Button btn_test;
    /**
     * This is the default address when the intent has no "url" extra. Its host is compared against
     * link hosts in shouldOverrideUrlLoading, and the value is what a long press on the title
     * copies.
     */
    private String mUrl = "http://www.17diaoyu.com";

    /**
     * This holds the URL-encoded token after initView, ready to be pasted into a query string.
     */
    private String mToken;

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        mToken = AppData.getAccessToken();
        setFormHead(title);
        try {
            if (CommFun.notEmpty(mToken)) {
                // Encoding keeps characters such as '+' and '=' from splitting the query, so
                // "a+b=" becomes "a%2Bb%3D". UTF-8 is always supported, so the catch branch only
                // logs and leaves the raw token in place.
                mToken = URLEncoder.encode(mToken, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (CommFun.notEmpty(url)) {
            mUrl = url;
        }
        // Parameters are added only when the URL contains "lanvivik", and each one is skipped if
        // its name already appears anywhere in the URL. For example "…/page" becomes
        // "…/page?from=android&token=T", and "…/page?id=3" becomes
        // "…/page?id=3&from=android&token=T". The token check uses mUrl, so it picks "&" once
        // "from" has been added.
        if (CommFun.notEmpty(url) && url.contains("lanvivik")) {
            if (!url.contains("from")) {
                mUrl = url + (url.contains("?") ? "&" : "?") + "from=android";
            }
            if (!url.contains("token")) {
                mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + "token=" + mToken;
            }
        }
        Log.d(TAG, "initView: url:" + mUrl);

        // 加载
        mWebView = (WebView) findViewById(R.id.webview);
        // The cache and history are cleared before the first load, so every resource is fetched
        // fresh and canGoBack in onKeyDown sees only pages from this screen.
        mWebView.clearCache(true);
        mWebView.clearHistory(); //清除历史记录
        mWebView.requestFocus();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDatabaseEnabled(true);
        // The app cache and the web databases share one "webcache" folder under the app's cache
        // directory.
        String dir = this.getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
        //设置缓存和数据库路径
        webSettings.setAppCachePath(dir);
        webSettings.setDatabasePath(dir);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 使用localStorage则必须打开
        mWebView.getSettings().setDomStorageEnabled(true);
        // 允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 设置WebViewClient类, 处理各种通知、请求事件
        mWebView.setWebViewClient(new WebViewClient() {
            // SDK26以前执行的重写
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {


                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded at all, and no prompt is shown to
                // the user.
                handler.cancel();//证书错误时取消加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 同一站点内的跳转交给webView自己处理；站外链接交给系统浏览器打开，不让站外页面调用lanvivik桥
                if (TextUtils.equals(request.getUrl().getHost(), Uri.parse(mUrl).getHost())) {
                    return false;
                }
                // Returning true in both branches means the WebView never loads an off-host page.
                // When no app can handle the link, nothing happens.
                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
            }

        });
        mWebView.loadUrl(mUrl);

        // Only public methods marked @JavascriptInterface are visible to script, as
        // lanvivik.getToken() and so on. An object added here appears to the page only after the
        // next load, which the second loadUrl below provides.
        mWebView.addJavascriptInterface(this, "lanvivik");
        //增加Javascript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert is confirmed right away and true is returned, so no dialog appears and
                // the script's alert() returns at once.
                result.confirm();
                return true;
            }
        });
    }

    @JavascriptInterface
    public String getToken() {
        // This returns the token as stored, not the URL-encoded copy held in mToken.
        return AppData.getAccessToken();
    }

    // 注销按钮发起
    @JavascriptInterface
    public void loginOut() {
        // Bridge calls arrive on a WebView background thread, so this and each method below post
        // their UI and activity work to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WebviewActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @JavascriptInterface
    public void gotoActivity(final String actionName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String name = actionName.replace("lanvivik://", "");
                Intent intent = new Intent();
                intent.setAction(name);
                intent.setPackage(getPackageName());
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }

    @JavascriptInterface
    public void alert(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WebviewActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This no-argument overload is what script reaches when it calls alert() with no message.
     */
    @JavascriptInterface
    public void alert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WebviewActivity.this, "alert", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //清除缓存
    @JavascriptInterface
    public void clearCache() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WebviewActivity.this, "已清除", Toast.LENGTH_SHORT).show();
                // The toast is shown first. clearCache(true) clears the resource cache for the
                // whole application, not only this WebView, including files on disk.
                mWebView.clearCache(true);
            }
        });
    }

    @JavascriptInterface
    public void msg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WebviewActivity.this, "安卓提示的消息：" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @JavascriptInterface
    public void gotoMini(final String gh_id,final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both strings from the script are passed unchanged to the inherited gotoWxMini.
                gotoWxMini(gh_id,path);
            }
        });
    }

    @JavascriptInterface
    public void callMobile(final String mobile) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callPhoneCheckPermission(WebviewActivity.this,mobile);
            }
        });
    }

    @JavascriptInterface
    public void startGaodeNavi(final String title,final String lat,final String lng) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageBox.show(title+lat+lng);
                Intent intent = new Intent();
                intent.putExtra("title",title);
                // The coordinates arrive as strings and are converted to doubles, with 0.0 as the
                // fallback argument, before being passed as the "lat" and "lng" extras.
                intent.putExtra("lat", CommFun.toDouble(lat, 0.0));
                intent.putExtra("lng",CommFun.toDouble(lng, 0.0));
                intent.setClass(WebviewActivity.this, AmapActivity.class);
                startActivity(intent);  //发起自动请求
            }
        });
    }

    @JavascriptInterface
    public void pay(final String orderNum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This only shows the order number in a toast; no payment is started here.
                Toast.makeText(WebviewActivity.this, "支付订单号：" + orderNum, Toast.LENGTH_SHORT).show();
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
                // Page script's global callJS() is invoked through a javascript: URL. Posting to
                // the WebView lets callJs be called from any thread.
                mWebView.loadUrl("javascript:callJS()");
            }
        });
    }

    /**
     * 在销毁Activity时，将WebView从布局中移除
     */
    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent first because destroy must come after it leaves
        // the view hierarchy. destroy is the last call made on it.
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
        // Back steps through the WebView's history, and the activity closes only when no earlier
        // page remains. Returning true stops super from also finishing.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (mWebView.canGoBack()) {    // 表示按返回键 时的操作
                mWebView.goBack();  // 后退
            } else {
                finish();
            }
            return true;    // 已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 长按标题复制当前地址
     */
    @Event(type = View.OnLongClickListener.class, value = R.id.tv_form_title)
    private boolean tv_form_titleClick(View mTvFormTitle) {
        // The copied text is the final mUrl, including any added from/token parameters. Returning
        // true consumes the long press so no normal click follows.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text", mUrl);
        cm.setPrimaryClip(clipData);
        MessageBox.show(mUrl);
        return true;
    }
}
