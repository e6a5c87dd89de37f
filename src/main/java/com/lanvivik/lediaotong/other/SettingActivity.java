/*
 * Backs the settings screen: it shows the installed version and the login expiry, and each tapped
 * row opens a screen, a web page, a dialog or a phone popup. The version row compares the
 * installed version code with one kept in shared preferences. When the stored code is not newer,
 * it asks the server through checkVersion, whose reply flows into checkUpdate to choose between an
 * update dialog and a message. The cache row deletes the app cache directory recursively, logout
 * clears session data and returns to login, and a long press on the system row opens a text dialog
 * that can lead to the API log screen.
 */
package com.lanvivik.lediaotong.other;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.ApkInfo;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.BaseActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.account.AccountSecurityActivity;
import com.lanvivik.lediaotong.umeng.push.PushConstants;

import custom_view.MessageBox;
import custom_view.dialog.EditTextDialog;
import custom_view.dialog.UpdateVersionDialog;
import custom_view.popup_window.CallPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;
import model.TokenInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;

/**
 * @des: 设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    private static final String TAG = "SettingActivity";

    @Override
    public void initView() {
        super.initView();

        setFormHead("设置");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the label always shows the channel constant, a dot and the
        // current version name; a version name of 2.1.0, for example, shows as the channel
        // followed by ".2.1.0".
        String appVersionName = CommFunAndroid.getAppVersionName(getApplicationContext());
        mHolder.setText(R.id.tv_version, PushConstants.CHANNEL + "." + appVersionName);
    }

    @Override
    public void bindData() {
        super.bindData();

        TokenInfo tokenInfo = AppData.getTokenInfo();
        if (tokenInfo != null) {
            tokenInfo.getToken();
            // Expiry in milliseconds is the token's creation time plus its lifetime, treated as
            // seconds and scaled by 1000. For example, a token created at 1,000,000 ms with
            // expires 3600 ends at 1,000,000 + 3,600,000 = 4,600,000 ms.
            long overdue = tokenInfo.getCreateTime().getTime() + tokenInfo.getExpires() * 1000;
            String overdueStr = CommFun.toDateStampToDateStr(overdue + "", "yyyy-MM-dd HH:mm:ss");

            mHolder.setText(R.id.tv_access_token_time, "登录过期时间：" + overdueStr);
        }
    }

    @Event(R.id.btn_douyin)
    private void btn_douyinClick(View view) {
        // Builds a deep link into a short-video app for one fixed video id, plus a web share page
        // for the same id.
        String douyin_url = "snssdk1128://aweme/detail/";

        String awemeId = "7169844011908222242";
        String installDouyinUrl = douyin_url + awemeId;
        String h5Url = "https://m.douyin.com/share/video/" + awemeId;

        Intent intentSnssdk = new Intent();
        intentSnssdk.setData(Uri.parse(installDouyinUrl));
        intentSnssdk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // MATCH_DEFAULT_ONLY limits the lookup to activities that accept default-category intents,
        // the same set startActivity would use. When nothing matches, the app is treated as not
        // installed and the web page opens in WebviewActivity instead.
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intentSnssdk, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            startActivity(intentSnssdk);
        } else {
            MessageBox.show("您未安装抖音");
            Intent intent = new Intent(SettingActivity.this, WebviewActivity.class);
            intent.putExtra("url", h5Url);
            startActivity(intent);
        }
    }

    /**
     * Holds the state of the switch icon on row 3. Only ll_menu_3Click reads and flips it, and it
     * starts false on each new activity instance.
     */
    boolean onOff = false;

    @Event(R.id.account_security)
    private void account_securityClick(View view) {
        // A user who is not logged in is sent to login rather than to account security.
        if (!AppData.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, AccountSecurityActivity.class));
        }
    }

    @Event(R.id.ll_menu_cache)
    private void ll_menu_cacheClick(View view) {
        // The cache directory itself is passed in, so it is deleted along with its contents once
        // emptied. The message is shown whether or not each delete succeeded.
        clearErrorLog(getCacheDir());
        MessageBox.show("已清除");
    }

    /**
     * Deletes a file, or deletes a directory depth first: every child is removed by a recursive
     * call before the now-empty directory itself. A missing path returns at once. Each level has
     * its own try, so an exception, such as from listFiles returning null for an unreadable
     * directory, is printed and stops only that level.
     */
    private void clearErrorLog(File file) {
        try {
            // 判断文件是否存在
            if (!file.exists()) {
                return;
            }
            // 判断是否是文件
            if (file.isFile()) {
                //code:删除文件
                file.delete();
                return;
            }
            // 获取子文件/文件夹
            File[] childFiles = file.listFiles();
            // 递归删除子文件
            for (int i = 0; i < childFiles.length; i++) {
                clearErrorLog(childFiles[i]);
            }
            //code:删除空文件夹
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新版本提示
     *
     * @param view
     */
    @Event(R.id.ll_menu_2)
    private void ll_menu_2Click(View view) {
        // Reads a version code string saved in shared preferences; if it is absent or empty, the
        // tap does nothing.
        String app_version = CommFunAndroid.getSharedPreferences("app.version");
        if (CommFun.notEmpty(app_version)) {
            // Text that is not a number parses as 0, so any positive installed code falls through
            // to the server check.
            int new_version = CommFun.toInt32(app_version, 0);

            int appVersionCode = CommFunAndroid.getAppVersionCode(this);
            // For example, installed 12 with stored 13 sends the user to the download page in a
            // browser, while a stored 12 or less asks the server instead.
            if (appVersionCode < new_version) {
                gotoWebBrowser();
            } else {
                checkVersion();
            }
        }
    }

    private void gotoWebBrowser() {
        Uri uri = Uri.parse("https://www.app-download.example/");
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.setData(uri);
        // resolveActivity returns null when no app can view the link, so a toast asks the user to
        // get a browser instead of letting startActivity throw.
        if (mIntent.resolveActivity(getPackageManager()) != null) {
            ComponentName componentName = mIntent.resolveActivity(getPackageManager());
            Log.e(TAG, "onConfigurationChanged: " + componentName);
            Log.e(TAG, "onConfigurationChanged: " + componentName.getClassName());
            Log.e(TAG, "onConfigurationChanged: " + componentName.getPackageName());
            startActivity(mIntent);
        } else {
            Toast.makeText(this.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 切换开关图标
     *
     * @param view
     */
    @Event(R.id.ll_menu_3)
    private void ll_menu_3Click(View view) {
        // Swaps between two icon glyphs rendered from HTML entities and records in onOff which one
        // is shown.
        if (onOff) {
            mHolder.setText(R.id.tv_onOff, Html.fromHtml("&#61957;"));
            onOff = false;
        } else {
            mHolder.setText(R.id.tv_onOff, Html.fromHtml("&#61956;"));
            onOff = true;
        }
    }

    @Event(R.id.ll_menu_4)
    private void ll_menu_4Click(View view) {
        AppData.logout();

        // After the session data is cleared, result code 1 is set with the original intent before
        // finishing, so the screen that opened settings can react to the logout.
        setResult(1, getIntent());

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        finish();
    }

    @Event(R.id.ll_menu_1)
    private void ll_menu_1Click(View view) {

    }

    @Event(R.id.ll_menu_5)
    private void ll_menu_5Click(View view) {
        // The popup lists two fixed service numbers; choosing one goes through
        // callPhoneCheckPermission with this activity and the chosen number.
        List<String> mobileList = new ArrayList<>();
        mobileList.add("10000000001");
        mobileList.add("10000000002");
        CallPopupWindow callPopupWindow = new CallPopupWindow(this, mobileList);
        callPopupWindow.setPopListener(new CallPopupWindow.PopListener() {
            @Override
            public void onCallMobile(String mobile) {
                callPhoneCheckPermission(SettingActivity.this, mobile);
            }

            @Override
            public void onCancelClick() {
            }
        });
        // The popup is anchored on the activity's root content view.
        callPopupWindow.showPopupWindow(mContentView);
    }

    @Event(R.id.btn_protocol)
    private void btn_protocolClick(View view) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "https://api.angling-app.example/h5/#/pages/mod/article/detail?id=1");
        startActivity(intent);
    }

    @Event(R.id.btn_privacy)
    private void btn_privacyClick(View view) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "隐私政策");
        intent.putExtra("url", "https://wap.angling-app.example/#/pages/article/detail?id=2");
        startActivity(intent);
    }

    @Event(R.id.btn_law)
    private void btn_lawClick(View view) {
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("title", "垂钓管理办法");
        intent.putExtra("url", "https://wap.angling-app.example/#/pages/article/detail?id=13");
        startActivity(intent);
    }

    @Event(R.id.ll_about_us)
    private void ll_about_usClick(View view) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    /**
     * A long press, not a tap, triggers this handler; returning true consumes the event so no
     * click follows.
     */
    @Event(value = R.id.ll_system, type = View.OnLongClickListener.class)
    private boolean ll_systemClick(View view) {
        EditTextDialog dialog = new EditTextDialog(this);
        dialog.setDialogListener(new EditTextDialog.DialogListener() {
            @Override
            public void onOkClick(String value) {
                // Only an exact match between the entered text and a fixed value opens the API log
                // screen; any other input does nothing here.
                if ("DEBUG_PASSWORD_PLACEHOLDER".equals(value)) {
                    startActivity(new Intent(SettingActivity.this, ApiLogListActivity.class));
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
        return true;
    }

    /**
     * 检查版本
     *
     * @methodName: checkVersion
     * @methodDes: 检查版本
     */
    public void checkVersion() {
        // Sends this package's name and its installed version code to the version-check endpoint.
        PageData pageData = new PageData();
        PackageInfo packageInfo = CommFunAndroid.getPackageInfo();
        String packageName = packageInfo.packageName;
        int appVersionCode = CommFunAndroid.getAppVersionCode(this);
        pageData.put("packageName", packageName);
        pageData.put("versionCode", appVersionCode);
        // 检查版本更新：
        ApiUtils.postRequest(Const.checkApkVersion, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                // After the base callback, only a reply with code 200 is parsed into ApkInfo and
                // passed to checkUpdate; other codes produce no message.
                super.onSuccess(success, response);
                // 检查版本更新：
                if (200 == response.getCode()) {
                    // 请求成功,更新界面：
                    ApkInfo apkInfo = response.getDataVO(ApkInfo.class);
                    checkUpdate(apkInfo);
                }
            }
        });
    }

    /**
     * Parses a reply that has a head and a body. Status 100 with ret 1 yields the ApkInfo, ret
     * other than 1 shows the body's msg, and any other status shows the up-to-date message. A null
     * response returns null.
     */
    public ApkInfo getApkInfoFromResponse(Response response) {

        ApkInfo apkInfo = null;
        if (response != null) {
            ResponseHead head = response.getHead();
            int response_status = head.getResponse_status();
            //请求成功,更新界面
            if (response_status == 100) {// 100 成功
                ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                if (body != null) {
                    int ret = body.getRet();
                    String msg = body.getMsg();
                    if (1 == ret) {
                        apkInfo = body.getData(ApkInfo.class);
                    } else {
                        MessageBox.show(msg);
                    }
                }

            } else { // 异常 请求失败,弹出提示：
                MessageBox.show("已是最新版");
            }
        }
        return apkInfo;
    }

    /**
     * 3、检测版本更新
     *
     * @methodName: checkUpdate
     * @methodDesc: 检测版本更新
     * @param apkInfo
     */
    private void checkUpdate(final ApkInfo apkInfo) {
        // A null ApkInfo, as when the reply had no data, ends here without any message.
        if (apkInfo == null) {
            return;
        }

        // Any exception while reading the versions or building the dialog is caught and ignored,
        // so neither a dialog nor a message appears.
        try {
            // 获取当前程序的版本号：
            // versionCode数字版本号
            int currentVersionCode = CommFunAndroid.getAppVersionCode(this);

            int versionCode = apkInfo.getVersionCode();
            // Only a strictly higher server code offers the update. For example, installed 12 with
            // server 12 shows the up-to-date message, while server 13 opens the dialog.
            if (versionCode <= currentVersionCode) {
                MessageBox.show("已是最新版");
                return;
            }

            String versionName = apkInfo.getVersionName();
            String versionContent = apkInfo.getVersionContent();
            String fileSize = apkInfo.getFileSize();
            String downloadUrl = apkInfo.getFileUrl();
            Log.d(TAG, "checkUpdate: fileUrl:" + downloadUrl);

            // The dialog gets the version name for its title and body, together with the notes,
            // size and file URL; both listener callbacks set here are empty.
            UpdateVersionDialog dialog = new UpdateVersionDialog(this, "版本更新(" + versionName + ")", versionName, versionContent, fileSize, downloadUrl);
            dialog.setDialogListener(new UpdateVersionDialog.DialogListener() {
                @Override
                public void onOkClick() {
                }

                @Override
                public void onCancelClick() {
                }
            });
            dialog.show();
        } catch (Exception e) {
        }
    }
}
