/*
 * Hosts a five-tab main screen. Tab clicks and onCreate call setSelect, which builds one fragment
 * transaction: it hides every fragment in the fragments list, then adds the chosen tab's fragment
 * on first use or shows it after that, and setTab and setViewImage flip the enabled state of that
 * tab's tagged icon and label. On creation the activity also runs an update check, at most once
 * per process, that turns a server reply into an update dialog, and it asks for storage and
 * phone-state permissions. loadData sends config and member requests through the presenter, and
 * memberInfoCallback, the handler for a member reply, loads a web view and toggles a management
 * panel. A chain of dialogs, permission results and a settings-screen result handles camera
 * permission.
 */
package com.lanvivik.lediaotong;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.model.ApkInfo;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.ResponseBody;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.main_tabs.MainTab1Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab2TencentMapFragment;
import com.lanvivik.lediaotong.main_tabs.MainTab3Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab4Fragment;
import com.lanvivik.lediaotong.main_tabs.MainTab5Fragment;
import com.lanvivik.lediaotong.service.ServiceUtil;

import custom_view.MessageBox;
import custom_view.dialog.UpdateVersionDialog;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFunAndroid;
import utils.ExitApplication;

@ContentView(R.layout.activity_main_v2)
public class MainV2Activity extends MVPBaseActivity<MainViewInterface, MainPresenter> implements MainViewInterface {
    private static final String TAG = "MainActivity";
    /**
     * Static, so it outlives any one activity instance and holds the zero-based index (0 to 4) of
     * the last tab passed to setSelect or setTab.
     */
    public static int tab_position;
    @ViewInject(R.id.id_content)
    private FrameLayout id_content;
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
    @ViewInject(R.id.img_tab3)
    private ImageView img_tab3;

    MainTab1Fragment mainTab1Fragment;
    MainTab2TencentMapFragment mainTab2TencentMapFragment;
    MainTab3Fragment mainTab3Fragment;
    MainTab4Fragment mainTab4Fragment;
    MainTab5Fragment mainTab5Fragment;
    /**
     * Replaced on every setSelect call, because a fragment transaction can be committed only once.
     */
    FragmentTransaction transaction;

    private int articl_type = 1;

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void init(Context context, View root, String platformType, boolean userdefualt) {
        super.init(context, root, platformType, userdefualt);
    }

    /**
     * Records each tab fragment in the order it was first created. hideFragment walks this list,
     * so any fragment added to id_content must also be added here, or it stays visible under the
     * newly chosen tab.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Each tab click handler maps its view to a zero-based index: ll_tab1 to 0, ll_tab2 to 1, and
     * so on up to ll_tab5 to 4.
     */
    @Event(R.id.ll_tab1)
    private void ll_tab1Click(View v) {
        setSelect(0);
    }

    @Event(R.id.ll_tab2)
    private void ll_tab2Click(View v) {
        setSelect(1);
    }

    @Event(R.id.ll_tab3)
    private void ll_tab3Click(View v) {
        setSelect(2);
    }

    @Event(R.id.ll_tab4)
    private void ll_tab4Click(View v) {
        setSelect(3);
    }

    @Event(R.id.ll_tab5)
    private void ll_tab5Click(View v) {
        setSelect(4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens on index 0, so the first tab's fragment is added and ll_tab1 is marked as the
        // current tab.
        setSelect(0);

        // isCheckVersion is static, so a recreated activity does not repeat the check in the same
        // process. The flag is set as soon as the request is sent, whatever its outcome.
        if (!isCheckVersion) {
            checkApkVersion();
            isCheckVersion = true;
        }

        //6.0以上的需动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            // Request code 123 is not handled in onRequestPermissionsResult, which reacts only to
            // 321, so the result of this request goes only to the superclass.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }

    @Override
    public void initView() {
        super.initView();
    }

    private AlertDialog dialog;

    /**
     * Shared by all instances; see the guard in onCreate.
     */
    static boolean isCheckVersion = false;

    @Override
    public void loadData() {
        super.loadData();
        // The results come back through the MainViewInterface callbacks, such as
        // memberInfoCallback.
        mPresenter.configList();
        mPresenter.memberInfo();

        Log.d(TAG, "loadData: ");

        ServiceUtil.isServiceRunning(this, "com.lanvivik.lediaotong.service.LocationService");
    }

    @Override
    public void bindData() {
        super.bindData();

    }

    private void initAnimation() {
        // The rotation runs from 0 to 100000000 degrees over 1000000000 ms, which is 0.1 degree
        // per ms or 100 degrees per second. That makes one full turn about every 3.6 s, at
        // constant speed because of the linear interpolator, and it restarts when the huge range
        // runs out.
        animation = new RotateAnimation(0, 100000000.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(1000000000);//设置动画持续时间

        animation.setRepeatCount(Animation.INFINITE);//设置重复次数
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());//不停顿
        img_tab3.startAnimation(animation);
    }


    /**
     * Switches the visible tab. Example: the first call with 2 creates mainTab3Fragment, records
     * it and adds it. A later call with 2 only shows it and calls its onResume directly. Tabs 0
     * and 1 are only shown again, without that extra call. An index outside 0 to 4 hides every
     * fragment, commits, and leaves the tab bar unchanged.
     */
    public void setSelect(int i) {
        tab_position = i;
        transaction = this.getSupportFragmentManager().beginTransaction();
        // Hiding comes first, in the same transaction as the add or show, so after commit only the
        // chosen fragment is visible.
        hideFragment(transaction);
        switch (i) {
            case 0:
                if (mainTab1Fragment == null) {
                    mainTab1Fragment = new MainTab1Fragment();
                    fragments.add(mainTab1Fragment);
                    transaction.add(R.id.id_content, mainTab1Fragment);
                } else
                    transaction.show(mainTab1Fragment);
                break;
            case 1:
                if (mainTab2TencentMapFragment == null) {
                    mainTab2TencentMapFragment = new MainTab2TencentMapFragment();
                    fragments.add(mainTab2TencentMapFragment);
                    transaction.add(R.id.id_content, mainTab2TencentMapFragment);
                } else
                    transaction.show(mainTab2TencentMapFragment);
                break;
            case 2:
                if (mainTab3Fragment == null) {
                    mainTab3Fragment = new MainTab3Fragment();
                    fragments.add(mainTab3Fragment);
                    transaction.add(R.id.id_content, mainTab3Fragment);
                } else {
                    transaction.show(mainTab3Fragment);
                    // Hidden fragments stay resumed, so show alone would not run onResume again.
                    // The direct call lets this tab refresh each time it is reselected.
                    mainTab3Fragment.onResume();
                }
                break;
            case 3:
                if (mainTab4Fragment == null) {
                    mainTab4Fragment = new MainTab4Fragment();
                    fragments.add(mainTab4Fragment);
                    transaction.add(R.id.id_content, mainTab4Fragment);
                } else {
                    transaction.show(mainTab4Fragment);
                    mainTab4Fragment.onResume();
                }
                break;
            case 4:
                if (mainTab5Fragment == null) {
                    mainTab5Fragment = new MainTab5Fragment();
                    fragments.add(mainTab5Fragment);
                    transaction.add(R.id.id_content, mainTab5Fragment);
                } else {
                    transaction.show(mainTab5Fragment);
                    mainTab5Fragment.onResume();
                }
                break;
        }
        transaction.commit();
        setTab(i);
    }

    /**
     * Null entries are skipped. With an empty list, as on the very first setSelect, nothing is
     * hidden.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (!fragments.isEmpty()) {
            for (Fragment f : fragments) {
                if (f != null) {
                    transaction.hide(f);
                }
            }
        }
    }

    /**
     * Maps the index to its tab view. An index outside 0 to 4 leaves the current highlight as it
     * is.
     */
    private void setTab(int i) {
        tab_position = i;
        switch (i) {
            case 0:
                setViewImage(ll_tab1);
                break;
            case 1:
                setViewImage(ll_tab2);
                break;
            case 2:
                setViewImage(ll_tab3);
                break;
            case 3:
                setViewImage(ll_tab4);
                break;
            case 4:
                setViewImage(ll_tab5);
                break;
        }
    }

    private View currentView;
    private RotateAnimation animation;

    /**
     * The selected tab is marked by disabling the children tagged "tab_img" and "tab_txt".
     * findViewWithTag returns the first match in the view or its descendants. The previous tab's
     * tagged children are enabled again only when its id differs from the new view's id, so
     * reselecting the same tab keeps them disabled.
     */
    private void setViewImage(View view) {
        if (currentView != null && currentView.getId() != view.getId()) {
            View tag_img = this.currentView.findViewWithTag("tab_img");
            View tag_txt = this.currentView.findViewWithTag("tab_txt");
            if (tag_img != null) {
                tag_img.setEnabled(true);
            }
            if (tag_txt != null) {
                tag_txt.setEnabled(true);
            }
        }
        if (view != null) {
            View tag_img = view.findViewWithTag("tab_img");
            View tag_txt = view.findViewWithTag("tab_txt");
            if (tag_img != null) {
                tag_img.setEnabled(false);
            }
            if (tag_txt != null) {
                tag_txt.setEnabled(false);
            }
        }
        // Remembered so the next call can restore this tab's tagged children.
        this.currentView = view;
    }

    @Override
    protected void onFinish() {

    }

    /**
     * Time of the last back press that showed the exit hint; 0 means the first press always shows
     * it.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at t=10000 ms shows the hint and stores 10000. A press at 11500 is 1500
        // ms later, not over 2000, so the app exits. A press at 12500 instead would show the hint
        // again and store 12500. Returning true keeps the default back handling from closing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                MessageBox.show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ExitApplication.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the package name and the current version code, and only overrides onSuccess, so a
     * dialog can appear only from a successful callback that yields an ApkInfo.
     */
    public void checkApkVersion() {

            PageData pageData = new PageData();
            PackageInfo packageInfo = CommFunAndroid.getPackageInfo();
            String packageName = packageInfo.packageName;
            int versionCode = CommFunAndroid.getAppVersionCode(this);
            pageData.put("packageName", packageName);
            pageData.put("versionCode", versionCode);
            ApiHelper.requestSystem(ApiUrl.checkApkVersion, pageData, new ApiCallBack() {
                @Override
                public void onSuccess(boolean isLocalSave, Response response) {
                    super.onSuccess(isLocalSave, response);
                    ApkInfo apkInfo = getApkInfoFromResponse(response);
                    checkUpdate(apkInfo);
                }

            });
    }

    /**
     * Returns null at the first failed step: a null response, a head status other than 100, a
     * missing body, or a ret other than 1. Only when all of these pass is the body's data parsed
     * as ApkInfo.
     */
    public ApkInfo getApkInfoFromResponse(Response response) {
        if (response == null)
            return null;

        if (response.getHead().getResponse_status() != 100) {
            return null;
        }

        ResponseBody body = response.getData(ResponseBody.class);
        if (body == null) {
            return null;
        }
        int ret = body.getRet();
        body.getMsg();
        if (1 != ret) {
            return null;
        }
        ApkInfo info = body.getData(ApkInfo.class);
        return info;
    }

    /**
     * A null info shows nothing. Any exception while building or showing the dialog is caught and
     * dropped, so a bad update reply cannot crash the screen. Both listener methods are empty, so
     * the buttons do nothing extra here.
     */
    private void checkUpdate(ApkInfo info) {
        if (null == info) {
            return;
        }

        try {
            String versionName = info.getVersionName();
            String versionContent = info.getVersionContent();
            String fileSize = info.getFileSize();
            String fileUrl = info.getFileUrl();

            Log.d(TAG, "checkUpdate: fileUrl:" + fileUrl);

            // The title wraps the version name, so a versionName of "2.1" gives "版本更新(2.1)".
            UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog(this, "版本更新(" + versionName + ")", versionName, versionContent, fileSize, fileUrl);
            updateVersionDialog.setDialogListener(new UpdateVersionDialog.DialogListener() {
                @Override
                public void onOkClick() {

                }

                @Override
                public void onCancelClick() {

                }
            });
            updateVersionDialog.show();
        }catch (Exception e){

        }
    }

    //android 使用摄像头 ---begin
    int REQUEST_CODE_SCAN = 1;  //创建二维码扫描码
    /**
     * Every camera check below reads index 0, which is CAMERA; WRITE_EXTERNAL_STORAGE is requested
     * with it but never checked on its own.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 提醒用户开启相机权限
     * */

    private void showDialogTipUserRequestPermission() {
        // Cannot be dismissed by tapping outside. The positive button starts the request with code
        // 321, whose result comes back in onRequestPermissionsResult.
        new AlertDialog.Builder(this)
                .setTitle("相机权限不可用")
                .setMessage("由于扫一扫需要获取相机权限；\n" +
                        "否则，您将无法正常使用扫一扫")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    private void startRequestPermission() {
        ActivityCompat.requestPermissions(MainV2Activity.this, permissions, 321);
    }

    /**
     * The permissions parameter hides the field of the same name, and only the first entry and the
     * first grant result, camera, are examined. When camera is denied and no rationale should be
     * shown, the settings dialog appears. When camera is denied and a rationale should be shown,
     * nothing happens. When camera is granted, scanQrcode runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321) {

            if (Build.VERSION.SDK_INT>=23 && grantResults.length > 0){
                //验证是否许可权限
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        showDialogTipUserGoToAppSettting();
                    } else
                        return;
                }else {
                    scanQrcode();
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSettting() {
        // Kept in a field so onActivityResult can dismiss it once the permission has been granted
        // from the settings screen.
        dialog = new AlertDialog.Builder(this)
                .setTitle("相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许扫一扫使用相机权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    /**
     * 跳转到权限设置界面
     */
    private void goToAppSetting() {
        // Opens the system details page for this package. The 123 request code routes the return
        // to onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    public void scanQrcode() {

        // Below API 23 and when camera is already granted, this method does nothing more.
        if (Build.VERSION.SDK_INT >= 23) {
            //验证是否许可权限
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After returning from settings, camera is checked again. If it is still missing, a new
        // settings dialog is shown and replaces the field. If it is granted, any dialog still
        // showing is dismissed.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }

    //android 使用摄像头 ---end

    @Override
    public void refreshTokenCallback(Response response) {
        // Only a response whose code is 200 is unpacked, into a PageData.
        if (response != null && 200 == response.getCode()) {
            PageData pageData = response.getDataVO(PageData.class);
            if (pageData != null) {
                pageData.getString("access_token");
                pageData.getInt("expires_in");
            }
        }
    }

    @Override
    public void memberInfoCallback(Response response) {
        // A null MemberModel or a null member returns before the web view is loaded or the panel
        // is changed. An adminId of exactly 1 makes ll_manage visible, and any other value makes
        // it invisible.
        if (response != null && 200 == response.getCode()) {
            MemberModel memberModel = response.getDataVO(MemberModel.class);
            if (memberModel != null) {
                Member member = memberModel.getMember();
                memberModel.getMemberAuth();
                if (member == null)
                    return;
                // Runs on every successful member reply, so each one finds the web view again,
                // reapplies its settings and reloads the page.
                initWebView();
                if (member.getAdminId()==1) {
                    mHolder.setVisibility_VISIBLE(R.id.ll_manage);
                }else {
                    mHolder.setVisibility_INVISIBLE(R.id.ll_manage);
                }
            }
        }
    }

    private WebView mWebView;

    /**
     * Turns on JavaScript, the application cache and DOM storage, and uses the default cache mode
     * before the page loads.
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTP content may load inside
            // HTTPS pages.
            mWebView.getSettings().setMixedContentMode(0);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posting queues the JavaScript call on the view's message queue, after this
                // callback returns. It fires after every finished page, including redirect
                // targets, and calls the page's activate function with an empty string.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:activate('')");
                    }
                });

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load instead of going
                // ahead.
                handler.cancel();
            }
        });
        // The phone number comes from the member stored in AppData, not from the member parsed in
        // memberInfoCallback, so AppData must already hold a member or this line throws.
        String mUrl="https://magapp.example/mag/open/appApi/phoneLogin?phone="+ AppData.getMember().getMobile();
        mWebView.loadUrl(mUrl);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.loadUrl(mUrl);

    }



}
