/*
 * Runs the app's main screen: a four-page ViewPager with swiping turned off, selected through four
 * of the five tab views, plus a web view and an update check. onCreate builds the pager, reselects
 * the static tab_position, runs the version check once per process, and asks the presenter for
 * member info when a user is logged in. It then sets up shared utilities and reads the push
 * channel. Tab clicks go through setSelect, which highlights the tab and moves the pager, and the
 * pager's page listener highlights again, so both paths stay in step. memberInfoCallback, called
 * back by the presenter, starts the web view and shows or hides the manage area.
 */
package com.lanvivik.lediaotong;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.ApkInfo;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.lanvivik.lediaotong.main_tabs.MainTab1V5Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab2AMapFragment;
import com.lanvivik.lediaotong.main_tabs.MainTab3Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab4Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;
import com.lanvivik.lediaotong.umeng.push.PushConstants;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import custom_view.CustomViewPager;
import custom_view.MessageBox;
import custom_view.dialog.UpdateVersionDialog;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFunAndroid;
import utils.CrashHandler;
import utils.ExitApplication;
import utils.cache.ACache;
import utils.cache.CacheUtils;

/**
 * The layout, the ViewInject fields and the Event click methods below are bound through xUtils
 * annotations rather than setContentView and findViewById calls.
 */
@ContentView(R.layout.activity_main_view_pager)
public class MainViewPagerActivity extends MVPBaseActivity<MainViewInterface, MainPresenter> implements MainViewInterface {
    private static final String TAG = "MainViewPagerActivity";

    /**
     * Supplies the presenter that the base class holds as mPresenter; onCreate calls its
     * memberInfo, and results come back through the callback methods below.
     */
    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link androidx.fragment.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    @ViewInject(R.id.pager)
    private CustomViewPager mTabViewPager;

    private IWXAPI api_2;

    @ViewInject(R.id.ll_tab1)
    private View ll_tab1;
    @ViewInject(R.id.ll_tab2)
    private View ll_tab2;
    @ViewInject(R.id.ll_tab3)
    private View ll_tab3;
    @ViewInject(R.id.ll_tab4)
    private View ll_tab4;
    @ViewInject(R.id.ll_tab5)
    private View ll_tab5;
    /**
     * Static, so the selected page outlives this activity instance; onCreate reselects it and
     * setTab updates it on every switch. Values are pager positions 0–3, not tab view numbers.
     */
    public static int tab_position = 0;
    /**
     * Tab view currently shown as selected; setViewImage re-enables it when another tab takes
     * over.
     */
    private View currentView;

    // 0首页 1协会 2消息 3我的
    MainTab1V5Fragment mainTab1Fragment;
    MainTab2AMapFragment mainTab2Fragment;
    MainTab3Fragment mainTab3Fragment;
    MainTab4Fragment mainTab4Fragment;
    MainTab5Fragment mainTab5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api_2 = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        //隐私合规声明，必须在地图初始化之前就完成
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);

        // The pager must be set up before setSelect, since setSelect moves it to tab_position.
        initViewPager();
        setSelect(tab_position);

        // The static flag limits the update check to once per process, even when the activity is
        // recreated.
        if(!isCheckVersion) {
            checkVersion();
            isCheckVersion = true;
        }

        // Only a logged-in user triggers the member request; its result arrives in
        // memberInfoCallback, which may start the web view.
        if (AppData.isLogin()){
            mPresenter.memberInfo();
        }
        initUtils();

        UMConfigure.setLogEnabled(true);

        initPushSDK();
    }

    /**
     * 初始化参数
     */
    private void initUtils() {
        // The application context, not the activity, goes into the static helper, so it does not
        // hold this activity once it is destroyed.
        Context context = getApplicationContext();
        CommFunAndroid.mContext = context;
        // 初始化xUtils配置
        x.Ext.init(getApplication());
        // Shared disk cache for CacheUtils, built after xUtils is initialised.
        CacheUtils.aCache = ACache.get(context);

        //异常捕获。
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
    }

    private void initPushSDK(){
        // 读取渠道名称
        try {
            // Reads the UMENG_CHANNEL manifest meta-data into the shared push constant; if the
            // package lookup fails, the error message is shown and the channel keeps its previous
            // value.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String channelName = info.metaData.getString("UMENG_CHANNEL");
            PushConstants.CHANNEL = channelName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MessageBox.show(e.getMessage());
        }
        if (MyPreferences.getInstance(this).hasAgreePrivacyAgreement()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();
        }
    }

    /**
     * Requests write access only when it is not yet granted; request code 1 is the one matched in
     * onRequestPermissionsResult.
     */
    private void checkPermission() {
        //检查权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请存储权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, counts as a denial
                // and also shows the message.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    MessageBox.show("请开启存储权限！");
                }
                break;
        }
    }

    private void initViewPager() {
        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // 不允许左右滑动
        mTabViewPager.setPagingEnabled(false);
        // Set up the ViewPager with the sections adapter.
        mTabViewPager.setAdapter(mSectionsPagerAdapter);
        // 缓存几页（前后）
        mTabViewPager.setOffscreenPageLimit(2);

        mTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // 切换了显示页触发事件
            @Override
            public void onPageSelected(int position) {
                // getItem returns the activity's cached instance and creates it only if that slot
                // is still null, so this call just reads the fragment for the log.
                Fragment fragment = mSectionsPagerAdapter.getItem(position);
                if (fragment != null)
                    Log.d(TAG, "onPageSelected() called with: position = [" + position + "],isHidden=" + fragment.isHidden());
                // Keeps the tab highlight in step with the pager whenever the page changes,
                // including changes started by setSelect.
                MainViewPagerActivity.this.setTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Click mapping to pager positions: ll_tab1 to 0, ll_tab3 to 1, ll_tab4 to 2, ll_tab5 to 3;
     * ll_tab2 has no page.
     */
    @Event({R.id.ll_tab1})
    private void ll_tab1Click(View view) {
        setSelect(0);
    }

    @Event({R.id.ll_tab2})
    private void ll_tab2Click(View view) {
    }

    @Event({R.id.ll_tab3})
    private void ll_tab3Click(View view) {
        setSelect(1);
    }

    @Event({R.id.ll_tab4})
    private void ll_tab4Click(View view) {
        setSelect(2);
    }

    @Event({R.id.ll_tab5})
    private void ll_tab5Click(View view) {
        setSelect(3);
    }

    /**
     * Updates the highlight first, then moves the pager; when the page changes, onPageSelected
     * calls setTab again, which only disables the same tab a second time.
     */
    protected void setSelect(int i) {
        setTab(i);
        mTabViewPager.setCurrentItem(i);
    }

    private void setTab(int i) {
        MainViewPagerActivity.tab_position = i;

        // Positions outside 0–3 still update tab_position but change no highlight.
        switch (i) {
            case 0:
                setViewImage(ll_tab1);
                break;
            case 1:
                setViewImage(ll_tab3);
                break;
            case 2:
                setViewImage(ll_tab4);
                break;
            case 3:
                setViewImage(ll_tab5);
                break;
        }
    }

    private void setViewImage(View view) {
        // The old tab's image and text are re-enabled only when a different view is chosen;
        // reselecting the same tab leaves it disabled.
        if (currentView != null && currentView.getId() != view.getId()) {
            View tab_img = currentView.findViewWithTag("tab_img");
            View tab_txt = currentView.findViewWithTag("tab_txt");
            if (tab_img != null)
                tab_img.setEnabled(true);
            if (tab_txt != null)
                tab_txt.setEnabled(true);
        }
        // A disabled image and text mark the selected tab; children without the tab_img or tab_txt
        // tag are left alone.
        if (view != null) {
            View tab_img = view.findViewWithTag("tab_img");
            View tab_txt = view.findViewWithTag("tab_txt");
            if (tab_img != null)
                tab_img.setEnabled(false);
            if (tab_txt != null)
                tab_txt.setEnabled(false);
        }

        currentView = view;
    }

    @Override
    public void refreshTokenCallback(Response response) {

    }

    @Override
    public void memberInfoCallback(Response response) {
        // Only a 200 response with a MemberModel and a non-null member goes further; anything else
        // leaves the web view and the manage area untouched.
        if(response != null) {
            if(200 == response.getCode()) {
                MemberModel data = response.getDataVO(MemberModel.class);
                if (data != null) {
                    Member member = data.getMember();
                    data.getMemberAuth();
                    if (member == null)
                        return;
                    // 初始化webview
                    initWebView();

                    // The manage area is shown only when adminId is 1; otherwise it is made
                    // INVISIBLE, which keeps its layout space.
                    if(1 == member.getAdminId())
                        mHolder.setVisibility_VISIBLE(R.id.ll_manage);
                    else
                        mHolder.setVisibility_INVISIBLE(R.id.ll_manage);
                }
            }
        }
    }

    private WebView mWebView;
    private void initWebView(){
        Log.d(TAG,"initWebView: ");
        // Looked up on each call, so each successful member response reconfigures the same view
        // and loads it again.
        mWebView = (WebView)findViewById(R.id.webview);
        // 设置javaScriptEnable为TRUE，表示支持脚本执行
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 支持缓存。
        mWebView.getSettings().setAppCacheEnabled(true);
        // 默认缓存模式。
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM storage
        mWebView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0以后加载http https混合模式有可能不能加载视频。
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 设置WebViewClient内的函数
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //WebView加载页面结束后，自动调用js，激活。
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:activate('')");
                    }
                });
            }

            // 接收 SSL 错误时取消此次连接。
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the connection on any certificate error, so such a page never
                // loads.
                handler.cancel();
            }
        });

        // The user id comes from AppData, not from the response given to memberInfoCallback; with
        // no member or a zero id nothing is loaded.
        Member member = AppData.getMember();
        if(member != null && 0 != member.getDiscuzUid()){
            // Example: an id of 57 gives the query ?id=57 on the login endpoint.
            String url = "https://magapp.example/mag/open/appApi/loginById" + "?id=" + member.getDiscuzUid();
            Log.d(TAG,"initWebView: url:"+url);
            mWebView.loadUrl(url);

            //4.拿到WebSettings，对 WebView 进行配置
            WebSettings settings = mWebView.getSettings();
            //5.让 WebView 能够执行 JavaScript 脚本
            settings.setJavaScriptEnabled(true);
            //6.让 JavaScript 可以自动打开 windows
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            //10.加载的目的 url
            mWebView.loadUrl(url);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The titles also fix the page count: four entries make getCount return 4.
         */
        private List<String> titles;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<String>();
            titles.add("首页");
            titles.add("协会");
            titles.add("消息");
            titles.add("我的");
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0 :
                    // Each page's fragment is created once and cached in the activity's fields, so
                    // later calls, such as the one in onPageSelected, return the same instance.
                    if (mainTab1Fragment == null)
                        mainTab1Fragment = new MainTab1V5Fragment();
                    return mainTab1Fragment;
                case 1 :
                    if (mainTab3Fragment == null)
                        mainTab3Fragment = new MainTab3Fragment();
                    return mainTab3Fragment;
                case 2 :
                    if (mainTab4Fragment == null)
                        mainTab4Fragment = new MainTab4Fragment();
                    return mainTab4Fragment;
                case 3 :
                    if (mainTab5Fragment == null)
                        mainTab5Fragment = new MainTab5Fragment();
                    return mainTab5Fragment;
            }
            // Not reached while getCount is 4, since positions run 0–3.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }
    }

    /** 检测版本更新*/
    static boolean isCheckVersion = false;

    /**
     * Sends the package name, the installed version code and isToken=false to the check endpoint;
     * only a 200 reply is parsed into ApkInfo and handed to checkUpdate.
     */
    public void checkVersion() {
        PageData data = new PageData();
        String packageName = CommFunAndroid.getPackageInfo().packageName;
        int versionCode  = CommFunAndroid.getAppVersionCode(this);
        data.put("packageName",packageName);
        data.put("versionCode",versionCode);
        data.put("isToken",false);

        ApiUtils.postRequest(Const.checkApkVersion, data, new ApiCallBack(){
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (200 == response.getCode()) {
                    ApkInfo apkInfo = response.getDataVO(ApkInfo.class);

                    checkUpdate(apkInfo);
                }
            }
        });
    }

    /**升级*/
    private void checkUpdate(ApkInfo apkInfo) {
        // A reply that carries no ApkInfo data ends here.
        if(apkInfo == null)
            return;
        // Any exception while reading versions or building the dialog ends the method with no
        // dialog shown.
        try {
            int versionCode = CommFunAndroid.getAppVersionCode(MainViewPagerActivity.this);
            // Example: server code 13 against installed 12 goes on to the dialog; 12 or lower
            // returns with nothing shown.
            if(apkInfo.getVersionCode() <= versionCode)
                return;
            // Storage permission is requested only once an update is known to exist, just before
            // the dialog appears.
            checkPermission();
            String version = apkInfo.getVersionName();
            String versionInfo = apkInfo.getVersionContent();
            String fileSize = apkInfo.getFileSize();
            String apkUrl = apkInfo.getFileUrl();
            Log.d(TAG,"checkUpdate: fileUrl:"+apkUrl);
            // The title wraps the version name in brackets, for example 版本更新(2.1) for version 2.1.
            UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog(MainViewPagerActivity.this, "版本更新(" + version + ")", version, versionInfo, fileSize, apkUrl);
            updateVersionDialog.setDialogListener(new UpdateVersionDialog.DialogListener() {
                @Override
                public void onOkClick() {
                }

                @Override
                public void onCancelClick() {
                }
            });
            updateVersionDialog.show();
        } catch (Exception e) {
        }
    }

    //定位功能隐私合规处理
    private void privacyCompliance() {
        // 高德隐私合规
        // 隐私合规接口建议在初始化接口调用之前进行
        MapsInitializer.updatePrivacyShow(this,true, true);
        // Colours characters 35 up to 41 of the location tip blue; the tip must be at least 42
        // characters long or setSpan throws.
        SpannableStringBuilder spannable = new SpannableStringBuilder(Const.protocolLocationTip);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 35, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new android.app.AlertDialog.Builder(this).setTitle("温馨提示").setMessage(spannable)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //用户点击“同意”后，SDK可以认为用户同意隐私政策并进行合规相关调用
                        // 隐私合规
                        MapsInitializer.updatePrivacyAgree(MainViewPagerActivity.this, true);
                        // The choice is stored as privacyAgree, "1" for agree and "0" for refuse;
                        // agreeing also switches the pager to position 1.
                        CommFunAndroid.setSharedPreferences("privacyAgree","1");
                        setSelect(1);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //用户点击“取消”后，SDK不可进行隐私合规调用，地图will 不存在/不显示/黑屏，POI搜索、路线规划功能均无法正常使用
                        MapsInitializer.updatePrivacyAgree(MainViewPagerActivity.this, false);
                        CommFunAndroid.setSharedPreferences("privacyAgree", "0");
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Two back presses within 2000 ms exit: a press at t shows the hint, a second at
            // t+1500 exits, and one at t+2500 shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                MessageBox.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ExitApplication.getInstance().exit();
            }
            // Returning true consumes the back press, so the default handler does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
