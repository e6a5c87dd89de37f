/*
 * Runs the splash screen. It sends the user to the protocol screen unless the per-version
 * agreement flag in shared preferences is "1". Otherwise it requests permissions, fetches a config
 * that may replace Const.SERVER_DOMAIN, and shows the cached guide image. Two handler callbacks
 * share the static time counter: one lowers it each second for the "跳过" label, and the other opens
 * the next screen after four seconds. Tapping the label opens it early, and the static isOpen flag
 * lets only the first trigger navigate. GuidePresenter loads banners, and the first banner's URL
 * replaces the image and is cached for the next launch.
 */
package com.lanvivik.lediaotong;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import api.Const;
import api.model.Banner;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.protocol.ProtocolActivity;

import custom_view.MessageBox;

import java.util.HashMap;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.AppStatusManager;
import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.MD5Util;
import utils.ViewHolder;

/**
 * Gets its presenter from createPresenter and receives the presenter's results through the
 * GuideViewInterface callbacks.
 */
public class GuideActivity extends MVPBaseActivity<GuideViewInterface, GuidePresenter> implements GuideViewInterface {


    /**
     * Zeroes padding and margins and stretches one img to 100% width and height; the literal
     * image_path text in src is meant to be replaced with a real image URL.
     */
    public static String HTML = "<meta charset='utf-8'><style type='text/css'>* { padding: 0px; margin: 0px;}" +
            "a:link { text-decoration: none;}" +
            "</style><div  style='width: 100%; height: 100%;'><img src=\"image_path\" width=\"100%\" height=\"100%\" ></div>";

    private TextView tv_time;

    private HashMap<String, Object> nativeAd;

    /**
     * Kept in a field so onDestroy can remove the pending navigation.
     */
    private Runnable gotoMainRunnable;

    /**
     * Static, so it is reset in onCreate; while true, neither the timer nor a tap on the label
     * starts another screen.
     */
    private static boolean isOpen;
    /**
     * Seconds left on the skip label, lowered by runnable.
     */
    private static int time = 4;
    private static final String TAG = "GuideActivity";

    @Override
    protected GuidePresenter createPresenter() {
        return new GuidePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_guide, null);
        setContentView(mContentView);

        // Stores the application context rather than the activity, so this static reference does
        // not hold on to the splash screen.
        CommFunAndroid.mContext = getApplicationContext();
        /*支持全面屏*/
        CommFunAndroid.fullScreenStatuBar(this);
        mHolder = ViewHolder.get(this, mContentView);

        // The key includes the app version code, so version 12 reads "agreeProtocol12" and each
        // new version asks for agreement again.
        String agreeProtocol = CommFunAndroid.getSharedPreferences("agreeProtocol" + CommFunAndroid.getAppVersionCode(this));

        // Any value other than "1", including a missing one, leads to the protocol screen; the
        // return skips all remaining setup.
        if (!CommFun.isEquals("1", agreeProtocol)) {
            Intent intent = new Intent(this, ProtocolActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        /*动态申请权限*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the permissions are requested with request code 123; the request
            // is asynchronous, so setup carries on without waiting for the answer.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }

        // Runs before the task-root check, so even a splash that finishes at once below has
        // already started this request.
        initApiUrl();

        AppData.isConnected = CommFunAndroid.isNetworkConnected(this);

        if (!isTaskRoot()) {
            //主Activity已经启动起来，第二次点击应用图标，引导画面UI不能被初始化
            Log.d(TAG, "onCreate() called with: isTaskRoot = [" + isTaskRoot() + "]");
            finish();
            return;
        }

        // The URL saved by bannerListCallback on an earlier launch, shown at once so the splash
        // does not wait for the network.
        String imgGuide = CommFunAndroid.getSharedPreferences("imgGuide");
        if (CommFun.notEmpty(imgGuide)) {
            mHolder.setImageURL(R.id.img, imgGuide, 375, 700, 0);
        }

        // Cleared because a value left from an earlier run in the same process would block
        // navigation.
        isOpen = false;
        // time is static: an earlier start in this process may have counted it down already
        time = 4;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CommFunAndroid.fullScreenStatuBar(this);

        /*延时处理*/
        gotoMainRunnable = new Runnable() {
            @Override
            public void run() {
                // If a tap on the label already navigated, this does nothing.
                if (!isOpen) {
                    isOpen = true;
                    gotoMainActivity();
                }
            }
        };
        // time was just set to 4, so navigation fires after 4000 ms.
        handler.postDelayed(gotoMainRunnable, 1000 * time);


        tv_time = (TextView) findViewById(R.id.tv_time);

        // Without a tv_time view there is no skip button and only the timer navigates.
        if (tv_time != null) {
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOpen) {
                        isOpen = true;
                        gotoMainActivity();
                    }
                }
            });
        }

        /*初始化全局显示及网络配置*/
        YSYApplication.getContext();
        AppData.screenInfo = CommFunAndroid.getScreenInfo(GuideActivity.this);
        AppData.isConnected = CommFunAndroid.isNetworkConnected(GuideActivity.this);/*网络状态*/
        AppData.deviceId = CommFunAndroid.getDeviceId(GuideActivity.this);/*获取设备码*/
        // The first tick comes one second later and shows "跳过3", then 2, 1 and 0 at four seconds,
        // when gotoMainRunnable also fires; below zero the label is no longer changed.
        time = 4;

        handler.postDelayed(runnable, 1000);

        /*错误日志检测*/
        String errorLogContent = CommFunAndroid.getErrorLogContent();
        CommFun.notEmpty(errorLogContent);

        // Banner group 1; the result arrives through GuidePresenter in bannerListCallback.
        PageData pdq = new PageData();
        pdq.put("groupId", 1);
        mPresenter.bannerList(pdq);



    }

    /**
     * Fetches main.json from the current Const.SERVER_DOMAIN with xUtils. On code 200 with data,
     * it overwrites Const.SERVER_DOMAIN with the "apiUrl" value, so later reads of that field use
     * the new domain. Errors are only logged and the domain stays as it was.
     */
    private void initApiUrl() {
        //正式版签名哈希
        String releaseSign = "3d50c744d73324303eef36365878e111532e0d5d";
        String sign = CommFunAndroid.sHA1(this).replace(":", "").toLowerCase();
        boolean isRelease = releaseSign.equals(sign);

        String url = Const.SERVER_DOMAIN + "html/main.json";
        RequestParams params = new RequestParams(url);
        x.http().get(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.d(TAG, "onSuccess() called with: result = [" + result + "]");
                        Response response = JsonConvertor.fromJson(result, Response.class);
                        // A null parse result or any code other than 200 leaves the domain
                        // unchanged.
                        if (response != null && 200 == response.getCode()) {
                            PageData pageData = response.getDataVO(PageData.class);
                            if (pageData != null) {
                                Const.SERVER_DOMAIN = pageData.getString("apiUrl");
                                String currentSign = CommFunAndroid.sHA1(GuideActivity.this).replace(":", "").toLowerCase();
                                if (releaseSign.equals(currentSign)) {
                                    boolean isDebug = Const.SERVER_DOMAIN.contains("192.168");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.d(TAG, "onError() called with: ex = [" + ex + "], isOnCallback = [" + isOnCallback + "]");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        Log.d(TAG, "onFinished() called");
                    }
                });
    }

    /**
     * Uses only the first banner. A null or empty list, or a null first banner, leaves both the
     * image and the cached URL as they were. The saved URL is what onCreate shows on the next
     * launch.
     */
    @Override
    public void bannerListCallback(List<Banner> bannerList) {
        if (bannerList != null && bannerList.size() > 0) {
            Banner banner = bannerList.get(0);
            if (banner != null) {
                String url = banner.getUrl();
                CommFunAndroid.setSharedPreferences("imgGuide", url);
                mHolder.setImageURL(R.id.img, url, 375, 700, 0);
            }

        }
    }

    /*每秒刷新跳过倒计时*/
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time--;
                    if (time >= 0 && tv_time != null) {
                        tv_time.setText("跳过" + time);
                    }

                }
            });
            // Reposts itself every second without a stop condition; only onDestroy ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Removing both callbacks keeps a finished splash from updating its label or starting another
     * screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //移除倒计时回调
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(gotoMainRunnable);
    }


    /**
     * 用来处理获取服务器时间接口的回调函数
     */
    @Override
    public void getSystemTimeCallback(Response response) {
        if (response == null) {
            return;
        }

        ResponseHead head = response.getHead();
        if (head == null) {
            return;
        }

        int response_status = head.getResponse_status();
        String response_msg = head.getResponse_msg();

        if (response_status != 100) {
            return;
        }

        response.getBody();
        String responseData = response.getBodyJson();

        if (CommFun.notEmpty(responseData)) {
            if (!CommFun.isEquals(MD5Util.GetMD5Code(responseData), head.getSign())) {
                MessageBox.show("接口回调验签错误");
            }
        }
    }

    /**
     * Returns early on a null response, a null head, a status other than 100 or a null body.
     */
    @Override
    public void activateCallback(Response response) {
        if (response == null) {
            return;
        }

        ResponseHead head = response.getHead();
        if (head == null) {
            return;
        }

        int response_status = head.getResponse_status();
        String response_msg = head.getResponse_msg();

        if (response_status != 100) {
            return;
        }

        {
            ResponseBody body = response.getData(ResponseBody.class);
            if (body == null) {
                return;
            }

            body.getRet();
            body.getMsg();
        }
    }

    /**
     * Code 200 reads the token and expiry from the data, code 401 shows the server message, and
     * any other code is ignored.
     */
    @Override
    public void refreshTokenCallback(Response response) {
        if (response == null) {
            return;
        }

        if (200 == response.getCode()) {
            PageData pdResult = (PageData) response.getDataVO(PageData.class);
            if (pdResult != null) {
                String access_token = pdResult.getString("access_token");
                int expires_in = pdResult.getInt("expires_in");
            }

        } else if (401 == response.getCode()) {
            MessageBox.show(response.getMsg());
        }
    }


    /**
     * 根据用户是否同意协议进行跳转
     */
    private void gotoMainActivity() {
        String isAgree = CommFunAndroid.getSharedPreferences("agreeProtocol" + CommFunAndroid.getAppVersionCode(this));
        if ("1".equals(isAgree)) {
            Intent intent = new Intent(this, MainViewPagerActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, ProtocolActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
