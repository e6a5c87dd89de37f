/*
 * Drives the "mine" tab of the main screen. It shows the member's header, credit balances and
 * membership card, plus a grid of menu entries served by the backend, and routes each tap to an
 * app screen, a web view or a WeChat mini program. Each call to apiRequest asks the presenter for
 * the menu list, and also for member info, credits and member cards when the user is logged in.
 * The presenter answers through the ViewInterface callbacks, which fill views through mHolder and
 * stop the refresh spinner. Flags read from shared preferences decide what is shown or where a tap
 * goes: the vip switch, order redirect, stored version, privacy consent and WeChat prompt. mMember
 * and mAuthState, cached by the member-info callback, decide later taps on the membership and
 * member code buttons.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.Const;
import api.model.AppMenu;
import api.model.Credit;
import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberCard;
import api.model.MemberModel;
import api.model.Response;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
import api.model.forum.ForumThreadSum;

import base.mvp.MVPBaseFragment;

import com.amap.api.maps.MapsInitializer;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.MyApplication;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.account.AccountSecurityActivity;
import com.lanvivik.lediaotong.adapters.GridViewAdapter_Tab5Menu;
import com.lanvivik.lediaotong.amap.AmapActivity;
import com.lanvivik.lediaotong.association.MainActivity;
import com.lanvivik.lediaotong.association.MemberBenefitsActivity;
import com.lanvivik.lediaotong.collection.CollectionListActivity;
import com.lanvivik.lediaotong.content.ContentListActivity;
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;
import com.lanvivik.lediaotong.fishing_area.FishAMapActivity;
import com.lanvivik.lediaotong.goods.GoodsDetailActivity;
import com.lanvivik.lediaotong.member.InvitationCodeActivity;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.lanvivik.lediaotong.member.MemberQrcodeActivity;
import com.lanvivik.lediaotong.monitor_site.MonitorSiteListActivity;
import com.lanvivik.lediaotong.order.OrderViewPagerActivity;
import com.lanvivik.lediaotong.other.FeedbackAddActivity;
import com.lanvivik.lediaotong.other.SettingActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.score.ScoreBalanceActivity;
import com.lanvivik.lediaotong.score.ScoreRecordListActivity;
import com.lanvivik.lediaotong.task.TaskListActivity;
import com.lanvivik.lediaotong.umeng.push.PushConstants;
import com.lanvivik.lediaotong.weather.WeatherDetailActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import custom_view.MessageBox;
import custom_view.MyGridView;
import custom_view.MyScrollView;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.WxYudiaoxieDialog;
import custom_view.popup_window.CallPopupWindow;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import model.AppData;
import model.PageData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.UrlUtil;
import utils.image.SavePhoto;

/**
 * xUtils builds this fragment's view from the ContentView layout, fills each ViewInject field and
 * wires each Event method to clicks on the listed view ids, so no handler here is called from this
 * class directly. mPresenter is cast to MainTab5Presenter at every use, which matches the type
 * createPresenter returns.
 */
@ContentView(R.layout.activity_main_tab5_v6)
public class MainTab5Fragment extends MVPBaseFragment<MainTab5ViewInterface, MainTab5Presenter> implements MainTab5ViewInterface {
    private static final String TAG = "MainTab5Fragment";

    private MyApplication myApplication;

    @Override
    public MainTab5Presenter createPresenter() {
        // The presenter is built on the host activity, so this has to run while the fragment is
        // attached; getActivity returns null otherwise.
        return new MainTab5Presenter(getActivity());
    }

    //懒加载：设置下拉刷新并显示微信提示框
    @Override
    protected void lazyLoad() {
        Log.d(TAG, "lazyLoad: ");
        // The application object is cast to MyApplication; an application of any other class would
        // throw ClassCastException here.
        myApplication = (MyApplication) getActivity().getApplication();

        // srl is checked for null before each use in this class. A pull refresh re-runs
        // apiRequest, and the spinner is turned off by whichever of the member-info, credit or
        // menu callbacks answers first.
        if (srl != null) {
            srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh: ");
                    apiRequest();
                }
            });
        }

        // Runs after the refresh listener is set; showWxDialog returns at once when its stored
        // flag is already "1".
        showWxDialog();
    }

    @Override
    public void initView() {
        super.initView();

        // Only the exact string "1" shows the association button; a missing or different value
        // hides it. memberCardListCallback applies the same rule again when no card is found.
        if("1".equals(CommFunAndroid.getSharedPreferences("app.vipOnOff"))){
            mHolder.setVisibility_VISIBLE(R.id.btn_association);
        }else{
            mHolder.setVisibility_GONE(R.id.btn_association);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads, so coming back from LoginActivity or any screen opened here
        // rebuilds the header in its logged-in or logged-out form.
        apiRequest();
    }

    @Event({R.id.btn_login})
    private void btn_loginClick(View view) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    private void showWxDialog() {
        // The prompt is suppressed for good once "concernWxYudiaoxie" holds "1". Only the dialog's
        // cancel callback writes that flag, so the other button leaves the prompt to appear again
        // on the next lazy load.
        String setShowHomeWxDialog = CommFunAndroid.getSharedPreferences("concernWxYudiaoxie");
        if ("1".equals(setShowHomeWxDialog)) {
            return;
        }

        String title = getResources().getText(R.string.wx_tip).toString();
        String content = getResources().getText(R.string.wx_yudiaoxie).toString();
        WxYudiaoxieDialog wxDialog = new WxYudiaoxieDialog(getActivity(), title, content, "下载二维码", "已关注");
        wxDialog.show();

        wxDialog.setDialogListener(new WxYudiaoxieDialog.DialogListener() {
            @Override
            public void onCancelClick() {
                CommFunAndroid.setSharedPreferences("concernWxYudiaoxie", "1");
            }

            @Override
            public void onOkClick(ImageView imgWx) {
                // Both storage permissions are requested together under request code 1, but only
                // write access is checked to decide whether to ask at all.
                String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //用于申请获取权限 这里可以一次性申请多个权限 参数2：权限的数组；参数3：请求码
                    ActivityCompat.requestPermissions(getActivity(), mPermissionList, 1);
                }

                try {
                    // SavePhoto writes the bitmap of the dialog's QR ImageView. The success
                    // message and the WeChat launch below run only when saving did not throw.
                    SavePhoto savePhoto = new SavePhoto(getActivity());
                    savePhoto.SaveBitmapFromView(imgWx);
                    MessageBox.show("保存成功");

                    //打开微信
                    PackageManager packageManager = getActivity().getPackageManager();// 打开微信应用程序
                    // WeChat is opened through the launcher intent of its package name, after the
                    // image has been saved.
                    Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                    startActivity(intent);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadData() {
        Log.d(TAG, "loadData: ");
        // When logged out, loadData fetches nothing, not even the menu; it only ends a running
        // refresh. The call to apiRequest from onResume still loads the menu in that state.
        if (AppData.isLogin()) {
            apiRequest();
        } else {
            //结束刷新状态
            if (srl != null) {
                srl.setRefreshing(false);
            }
        }
    }

    @Override
    public void bindData() {
        super.bindData();
        // The presenter's cached menu list is shown before any network answer arrives. A null
        // cache only stops the spinner inside bindAppMenuGridView.
        bindAppMenuGridView(((MainTab5Presenter) mPresenter).getAppMenuCache());
    }

    private void apiRequest() {
        // When logged in, the three member requests are fired back to back without waiting on each
        // other, and each answer lands in its own callback below. When logged out, the header
        // falls back to the placeholder avatar and texts, and the member card and manage rows are
        // hidden.
        if (AppData.isLogin()) {
            Log.d(TAG, "apiRequest: ");

            ((MainTab5Presenter) mPresenter).memberInfo();
            ((MainTab5Presenter) mPresenter).creditList();
            ((MainTab5Presenter) mPresenter).memberCardList();

            mHolder.setVisibility_GONE(R.id.btn_login);
        } else {
            mHolder.setImageResource(R.id.img_avatar, R.mipmap.img_head);
            mHolder.setText(R.id.tv_username, "未登录")
                    .setText(R.id.tv_mobile, "点击登录");
            mHolder.setVisibility_GONE(R.id.ll_memberCard)
                    .setVisibility_GONE(R.id.ll_manage)
            ;

            mHolder.setVisibility_VISIBLE(R.id.btn_login);
        }

        // The menu list is requested on every call, logged in or not, filtered by code "mine" and
        // isShow "1". Builds on the huawei channel also add androidLink "huawei=1" to the filter.
        PageData pageData = new PageData();
        pageData.put("code", "mine");
        pageData.put("isShow", "1"); //是否显示
        if ("huawei".equals(PushConstants.CHANNEL)) {
            pageData.put("androidLink", "huawei=1");
        }
        ((MainTab5Presenter) mPresenter).appMenuList(pageData);

        //显示新版本数据
        String appVersionCode = CommFunAndroid.getSharedPreferences("app.version");
        // ll_score is shown only when the stored "app.version" parses to a number above the
        // installed version code. Example: a stored "25" with installed 24 gives 24 < 25, so the
        // row appears. A non-numeric value parses to 0 and never beats a positive version code.
        // Nothing here hides the row again.
        if (CommFun.notEmpty(appVersionCode)) {
            int appVersionCodeInt = CommFun.toInt32(appVersionCode, 0);
            if (CommFunAndroid.getAppVersionCode(getActivity()) < appVersionCodeInt) {
                mHolder.setVisibility_VISIBLE(R.id.ll_score);
            }
        }
    }

    @Event({R.id.ll_tools})
    private void ll_toolsClick(View view) {
        // The fishing map opens without a login check.
        Intent intent = new Intent(getActivity(), FishAMapActivity.class);
        startActivity(intent);
    }

    @ViewInject(R.id.myScrollView)
    private MyScrollView myScrollView;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @ViewInject(R.id.img_head)
    private ImageView img_head;

    @ViewInject(R.id.gv_menu)
    private MyGridView gv_menu;

    @Override
    public void bindAppMenu(List<AppMenu> list) {
    }

    @Override
    public void bindAppMenuGridView(List<AppMenu> list) {
        //结束刷新状态
        if (srl != null) {
            // The spinner is stopped before the null check, so an empty cache or a failed menu
            // request still ends a refresh.
            srl.setRefreshing(false);
        }

        if (null == list) {
            return;
        }
        // Each call installs a new adapter and listener, so the cached list and the fresh list
        // replace each other in the order they arrive.
        GridViewAdapter_Tab5Menu adapter = new GridViewAdapter_Tab5Menu(getActivity(), list);
        gv_menu.setAdapter(adapter);
        gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter's item at the tapped position is cast to AppMenu and handed to the
                // router.
                AppMenu item = (AppMenu) parent.getItemAtPosition(position);
                onAppMenuClick(item);
            }
        });
    }

    private void gotoTop() {
        if (myScrollView != null) {
            myScrollView.smoothScrollTo(0, 20);
            myScrollView.setFocusable(true);
        }
    }

    /**
     * Routes a menu entry by its androidLink. UrlUtil splits the link into a base URL and query
     * parameters, needLogin and needAuth gate the tap, and then the base URL selects a web page,
     * an intent action or a WeChat mini program. A null item does nothing.
     */
    private void onAppMenuClick(AppMenu item) {
        String appUrl = "";
        String hand = "";

        if (item != null) {

            //拦截
            UrlUtil.UrlEntity urlEntity = UrlUtil.parse(item.getAndroidLink());
            String baseUrl = urlEntity.baseUrl;
            Map<String, String> param = urlEntity.params;
            String title = item.getTitle();
            String androidLink = item.getAndroidLink();
            // needLogin and needAuth act as gates only when they parse to exactly 1; missing or
            // non-numeric values become 0 and let the tap through. Example: needLogin=1 while
            // logged out shows "请先登录" and stops, and needAuth=1 stops when checkAuth() is false.
            int needLogin = CommFun.toInt32(param.get("needLogin"), 0);
            int needAuth = CommFun.toInt32(param.get("needAuth"), 0);
            if (1 == needLogin && !AppData.isLogin()) {
                MessageBox.show("请先登录");
                return;
            }
            if (1 == needAuth && !checkAuth()) {
                MessageBox.show("请完成实名认证");
                return;
            }

            //http|lanvivik://|wxMiniProgram
            if (baseUrl.contains("http")) {
                String token = AppData.getAccessToken();
                try {
                    if (CommFun.notEmpty(token)) {
                        // The token is URL-encoded only when it is non-empty; an empty token is
                        // appended as it is.
                        token = URLEncoder.encode(token, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The token is joined with "&" onto the full androidLink, not onto the base URL,
                // so every original query parameter reaches the page, needLogin and needAuth
                // included.
                appUrl = androidLink + "&token=" + token;
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", appUrl);
                startActivity(intent);
            } else if (baseUrl.contains("lanvivik")) {
                try {
                    hand = baseUrl.replace("lanvivik://", "");
                    Intent intent = new Intent();
                    intent.setAction(hand);
                    startActivity(intent);
                } catch (Exception e) {
                    MessageBox.show("功能开发中:" + hand);
                }
            } else if (baseUrl.contains("wxMiniProgram")) {
                // Mini-program entries take the original id from the gh_id parameter and the page
                // from path; each is null when the link lacks it.
                String originalId = param.get("gh_id");    //原始Id
                String appLink = item.getAppletLink(); //链接，可增加参数
                String path = param.get("path");    //链接，可增加参数

                gotoWxMini(originalId, path);

            } else {
                MessageBox.show("功能开发中");
            }
        }
    }

    @Event({2131296700, 2131296866, 2131296880, 2131296728})
    private void ll_memberClick(View v) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
            startActivity(intent);
        }
    }

    @Event({R.id.tv_wallet, 2131296946})
    private void tv_walletClick(View view) {
        // Both bound views go to the mini-program wallet, behind a login check and a confirmation.
        gotoWalletMini();
    }

    private void gotoWalletWap() {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            String url = "https://api.app.example/h5/#/pages/ex/webview/index?needLogin=1&needAuth=0&needVip=0&path=%2fpages%2fv2%2fwallet%2findex";
            String token = AppData.getAccessToken();
            try {
                url = "https://api.app.example/h5/#/pages/ex/webview/index?needLogin=1&needAuth=0&needVip=0&path=%2fpages%2fv2%2fwallet%2findex&token=" + URLEncoder.encode(token, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", "钱包");
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    private void gotoWalletMini() {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // The user confirms before leaving the app; only OK opens the wallet mini program, and
            // cancel does nothing.
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "APP功能开发中，跳转“渝钓通”小程序使用完整功能？");
            confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onOkClick() {
                    String gh_id = "YOUR_WALLET_GH_ID"; //原始Id
                    // The path opens the mini program's web-view page on the wallet route, with
                    // the current access token as the last parameter.
                    String path = "/pages/ex/webview/index?needLogin=1&needAuth=0&needVip=0&path=%2fpages%2fv2%2fwallet%2findex&token=" + AppData.getAccessToken();
                    gotoWxMini(gh_id, path);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Like most handlers below, this one sends a logged-out user to LoginActivity and opens its
     * own screen only after login.
     */
    @Event(R.id.ll_invitation_code)
    private void ll_invitation_codeClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), InvitationCodeActivity.class);
            startActivity(intent);
        }
    }

    @Event(R.id.btn_contentList)
    private void btn_contentListClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ContentListActivity.class);
            startActivity(intent);
        }
    }

    @Event({R.id.ll_menu_1})
    private void ll_menu_1Click(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Real-name state from the last member-info answer. It is -1 until that answer arrives and
     * null when the server sent none. Only the value 2 counts as verified, both for the header
     * badge and for the member code button.
     */
    Integer mAuthState = -1;
    /**
     * Exam state from member info; it keeps its last value when the server sends null.
     */
    int mExamState = -1;

    @Event({R.id.ll_menu_2, 2131296421})
    private void ll_menu_2Click(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // Cases: -1 before member info loads, null, or 1 opens the profile silently; 0 shows
            // the real-name message and then opens the profile; 2 or higher opens the member QR
            // code screen.
            if (mAuthState == null || mAuthState < 2) {
                if (mAuthState != null && mAuthState == 0) { //未实名认证
                    MessageBox.show("请先完成实名认证");
                }

                Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MemberQrcodeActivity.class);
                startActivity(intent);
            }
        }
    }

    @Event(R.id.ll_scoreJL)
    private void ll_scoreJLClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), ScoreRecordListActivity.class);
            startActivity(intent);
        }
    }

    @Event(R.id.ll_scoreZY)
    private void ll_scoreZYClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // Uses the same version test as apiRequest. A stored version above the installed one
            // opens the balance screen, and otherwise the record list opens. With no "app.version"
            // stored, the tap does nothing.
            String appVersionCode = CommFunAndroid.getSharedPreferences("app.version");
            if (CommFun.notEmpty(appVersionCode)) {
                int appVersionCodeInt = CommFun.toInt32(appVersionCode, 0);
                if (CommFunAndroid.getAppVersionCode(getActivity()) < appVersionCodeInt) {
                    Intent intent = new Intent(getActivity(), ScoreBalanceActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ScoreRecordListActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Event({R.id.ll_order})
    private void ll_orderClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), OrderViewPagerActivity.class);
            startActivity(intent);
        }
    }

    @Event({
            R.id.ll_order1, R.id.ll_order2, R.id.ll_order3
    })
    private void ll_orderItemClick(View view) {
        // When "app.isOrderTypeRedirect" is "1", each of the three order items jumps to the order
        // mini program with an empty path. This happens before the login check, so logged-out
        // users are sent there too.
        String s = CommFunAndroid.getSharedPreferences("app.isOrderTypeRedirect");
        if ("1".equals(s)) {
            String gh_id = "YOUR_ORDER_GH_ID"; //原始Id
            String path = "";

            gotoWxMini(gh_id, path);

            return;
        }

        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {

            Intent intent = new Intent(getActivity(), OrderViewPagerActivity.class);
            startActivity(intent);

        }
    }

    @Event({R.id.ll_menu_task})
    private void ll_menu_taskClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), TaskListActivity.class);
            startActivity(intent);
        }
    }

    @Event({R.id.ll_order4})
    private void ll_order4Click(View view) {
        // This row and the association row both open the association MainActivity.
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
    }

    @Event({R.id.ll_association})
    private void ll_associationClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
    }

    @Event(R.id.ll_monitor_site)
    private void ll_monitor_siteClick(View view) {
        // Monitor sites open without a login check, as do express lookup, fishery, collection and
        // fish notes further down.
        Intent intent = new Intent(getActivity(), MonitorSiteListActivity.class);
        startActivity(intent);
    }

    @Event({R.id.ll_weather})
    private void ll_weatherClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        // A null mHolder ends the tap here, before any location is read.
        if (mHolder == null) {
            return;
        }

        // Location extras are sent only when a district is known, and city is always blank.
        // Without a district, the weather screen opens with no extras.
        if (!CommFun.isNullOrEmpty(district)) {
            Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
            intent.putExtra("province", province);
            intent.putExtra("city", "");
            intent.putExtra("district", district);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Last province and district taken from a reverse-geocode answer; both start null.
     */
    private String province;
    private String district;

    private void bindRegeoInfo(RegeoInfo regeoInfo) {
        if (regeoInfo == null || mHolder == null) {
            return;
        }

        if ("10000".equals(regeoInfo.getInfocode())) {
            Regeocode regeocode = regeoInfo.getRegeocode();
            if (regeocode != null) {
                String formatted = regeocode.getFormatted_address();
                mHolder.setText(R.id.tv_location, formatted);

                AddressComponent addressComponent = regeocode.getAddressComponent();
                if (addressComponent != null) {
                    province = addressComponent.getProvince();
                    district = addressComponent.getDistrict();

                    mHolder.setText(R.id.tv_province, province);
                    mHolder.setText(R.id.tv_district, district);
                }
            }
        }
    }

    @Event({R.id.ll_express})
    private void ll_expressClick(View view) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", "快递查询");
        intent.putExtra("url", "https://m.kuaidi100.com/index.jsp");
        startActivity(intent);
    }

    @Event({R.id.ll_fishery_administration})
    private void ll_fishery_administrationClick(View view) {
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", "渔政");
        intent.putExtra("url", "http://www.yyj.moa.gov.cn/");
        startActivity(intent);
    }

    @Event(R.id.ll_map)
    private void ll_mapClick(View view) {
        // Any value other than "1", including the "0" saved after a refusal, shows the consent
        // dialog again. After agreement, the map opens directly.
        if (!"1".equals(CommFunAndroid.getSharedPreferences("privacyAgree"))) {
            privacyCompliance(AmapActivity.class);
        } else {
            Intent intent = new Intent(getActivity(), AmapActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Shows the location privacy dialog before opening cls. Only agreement records consent and
     * starts the activity.
     */
    private void privacyCompliance(final Class<?> cls) {
        // 隐私合规，updatePrivacyShow开发者必须在地图初始化之前进行调用，
        // 否则无法保证用户同意隐私协议之前SDK的联网行为，具体可参看官网隐私合规说明
        MapsInitializer.updatePrivacyShow(getActivity(), true, true);

        SpannableStringBuilder ssb = new SpannableStringBuilder(Const.protocolLocationTip);
        ForegroundColorSpan fcsGray = new ForegroundColorSpan(Color.BLUE); //前景色

        // Colours the seven characters from index 35 to 41 of Const.protocolLocationTip. The tip
        // must be at least 42 characters long, or setSpan throws IndexOutOfBoundsException.
        ssb.setSpan(fcsGray, 35, 35 + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage(ssb)
                //确定按钮
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The map SDK is told of the agreement before the flag is saved and the
                        // activity starts, so the SDK already holds the consent when the map
                        // screen opens.
                        MapsInitializer.updatePrivacyAgree(getActivity(), true);

                        CommFunAndroid.setSharedPreferences("privacyAgree", "1");

                        Intent intent = new Intent(getActivity(), cls);
                        startActivity(intent);
                    }
                })
                //取消按钮
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A refusal is reported to the SDK and stored as "0"; nothing opens.
                        MapsInitializer.updatePrivacyAgree(getActivity(), false);

                        CommFunAndroid.setSharedPreferences("privacyAgree", "0");
                    }
                })
                .show();
    }

    @Event(2131296872)
    private void ll_menu3Click(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), FeedbackAddActivity.class);
            startActivity(intent);
        }
    }

    @Event(R.id.ll_collection)
    private void ll_collectionClick(View view) {
        Intent intent = new Intent(getActivity(), CollectionListActivity.class);
        startActivity(intent);
    }

    @Event(2131296874)
    private void ll_menuClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), AccountSecurityActivity.class);
            startActivity(intent);
        }
    }

    @Event(2131296828)
    private void ll_redpacketClick(View view) {
        Intent intent = new Intent(getActivity(), FishNoteListActivity.class);
        startActivity(intent);
    }

    @Event({R.id.ll_menu_4})
    private void ll_menu_4Click(View view) {
        String mobile = "13000000001";
        List<String> items = new ArrayList<>();
        items.add(mobile);
        items.add("13000000002");
        // The popup lists two fixed numbers. The number picked goes through
        // callPhoneCheckPermission, and the popup is anchored on the fragment's content view.
        CallPopupWindow popWin = new CallPopupWindow(getActivity(), items);
        popWin.setPopListener(new CallPopupWindow.PopListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onCallMobile(String mobile) {
                callPhoneCheckPermission(getActivity(), mobile);
            }
        });
        popWin.showPopupWindow(mContentView);
    }

    private void gotoCustomerServiceChat() {
        String appId = "YOUR_WX_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appId);//初始化WXApi
        int supportCusChatType = api.getWXAppSupportAPI();
        // 微信版本支持打开企业微信客服
        if (supportCusChatType >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();//初始化企业微信客服请求数据
            req.corpId = "YOUR_CORP_ID";//企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID";//客服URL
            api.sendReq(req);//调用api接口，发送数据到微信
        }
    }

    @Event(R.id.ll_setting)
    private void ll_settingClick(View view) {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_manage)
    private void ll_manageClick(View view) {
        // ll_manage is made visible only by binMember, for members with a positive adminId. The
        // tap opens the manage mini program at its home page.
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            String gh_id = "YOUR_MANAGE_GH_ID"; //原始Id
            String path = "/pages/tabbar/home";

            gotoWxMini(gh_id, path);
        }
    }

    /**
     * Member from the last successful member-info answer. It is null until then, and
     * btn_associationClick does nothing while it is null.
     */
    Member mMember;

    @Override
    public void memberInfoCallback(Response response) {
        if (srl != null) {
            srl.setRefreshing(false);
        }

        // Only codes 200 and 401 are handled: 200 binds the member, and 401 logs out and opens
        // login. A null response or any other code only stops the spinner.
        if (response != null && 200 == response.getCode()) {
            MemberModel memberModel = response.getDataVO(MemberModel.class);
            binMember(memberModel);
        } else if (response != null && 401 == response.getCode()) {
            MessageBox.show("登录已过期，请重新登录！");
            AppData.logout();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    private void binMember(MemberModel memberModel) {
        if (memberModel == null || mHolder == null) {
            return;
        }

        // The member and auth are handed to AppData before the null check, so an answer without a
        // member still passes null to AppData.setMember.
        Member member = memberModel.getMember();
        MemberAuth memberAuth = memberModel.getMemberAuth();

        AppData.setMember(member);
        AppData.setMemberAuth(memberAuth);

        mMember = member;
        if (mMember == null) {
            return;
        }

        //会员账号数据
        AppData.setMember(member);
        AppData.setMemberAuth(memberAuth);

        int adminId = member.getAdminId();
        // Only a positive adminId shows the manage row; zero or a negative value hides it.
        if (adminId > 0) {
            mHolder.setVisibility_VISIBLE(R.id.ll_manage);
        } else {
            mHolder.setVisibility_GONE(R.id.ll_manage);
        }

        int discuzUid = member.getDiscuzUid();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The year label comes from the device clock, not from the response.
        mHolder.setText(R.id.tv_year, year + "年");

        // mAuthState takes the server value even when it is null, while mExamState keeps its old
        // value on null. With a null auth state, the badge is left as it was.
        mAuthState = member.getAuthState();
        if (member.getExamState() != null) mExamState = member.getExamState();

        if (mAuthState != null) {
            if (mAuthState == 2) {
                mHolder.setVisibility_VISIBLE(R.id.img_realname_auth);
            } else {
                mHolder.setVisibility_GONE(R.id.img_realname_auth);
            }
        }

        mHolder.setText(R.id.tv_username, member.getNickname())
                .setText(R.id.tv_mobile, CommFun.getPhone(member.getMobile()))
                .setText(R.id.tv_roleName, member.getRoleName());

        String uid = member.getAvatar();
        if (CommFun.notEmpty(uid)) {
            // Avatar rules: a numeric value with a non-zero discuzUid becomes an attachment URL,
            // e.g. "123" fills aid=123. A value without "http" gets Const.IMGURL_PRE prepended,
            // e.g. "a/b.png" becomes IMGURL_PRE + "a/b.png". A full URL is used unchanged.
            if (CommFun.isNum(uid) && discuzUid != 0) {
                uid = String.format("http://media.example/core/attachment/attachment/attach?aid=%s&width=150", uid);
            } else if (!uid.contains("http")) {
                uid = Const.IMGURL_PRE + uid;
            }
        }
        // An empty avatar skips bindImage, so whatever image was shown before stays.
        if (CommFun.notEmpty(uid)) {
            ImageView imgHead = mHolder.getView(R.id.img_avatar);
            bindImage(uid, imgHead);
        }
    }

    @Override
    public void creditListCallback(List<Credit> data) {
        if (srl != null) {
            srl.setRefreshing(false);
        }

        if (data != null) {
            //积分
            BigDecimal scoreJLAmount = new BigDecimal(0);
            BigDecimal scoreZYAmount = new BigDecimal(0);
            BigDecimal walletAmount = new BigDecimal(0);
            for (int i = 0; i < data.size(); i++) {
                Credit item = data.get(i);
                if (item == null) {
                    continue;
                }
                String code = item.getCode();
                BigDecimal amount = item.getAmount();
                if ("JL".equals(code)) {
                    scoreJLAmount = amount;
                } else if ("ZY".equals(code)) {
                    scoreZYAmount = amount;
                } else if ("JY".equals(code)) {
                    // JY 不显示
                } else if ("WALLET".equals(code)) {
                    walletAmount = amount;
                }
            }

            if (mHolder != null) {
                // The text comes from BigDecimal.toString, so the server's scale is kept; for
                // example, 12.50 shows as 12.50.
                mHolder.setText(R.id.tv_scoreJL, scoreJLAmount + "")
                        .setText(R.id.tv_scoreZY, scoreZYAmount + "")
                        .setText(R.id.tv_wallet, walletAmount + "");
            }
        }
    }

    /**
     * 会员卡
     */
    @Override
    public void memberCardListCallback(List<MemberCard> cardList) {
        // Only the first card is read. Statuses 0, 1 and 2 each set a number label and a date
        // label. An empty list or a null first card falls back to the "申请加入" state, where button
        // visibility follows "app.vipOnOff".
        if (mHolder == null) {
            return;
        }

        String vipOnOff = CommFunAndroid.getSharedPreferences("app.vipOnOff");

        MemberCard memberCard = null;
        String memberCardNo = "";   //会员号
        String endTime = "";        //有效期
        if (cardList != null && cardList.size() > 0) {
            memberCard = cardList.get(0);
            if (memberCard != null) {
                memberCard.getEndTime();
                int cardStatus = memberCard.getStatus(); //0待审核 1启用 2拒绝
                // Any other status value leaves both labels empty but still shows the card row
                // below.
                switch (cardStatus) {
                    case 0:
                        memberCardNo = "待审核";
                        endTime = "申请时间： " + memberCard.getCreateTime();
                        break;
                    case 1:
                        memberCardNo = "会员号：" + memberCard.getCardNo();
                        endTime = "有效期至： " + memberCard.getEndTime();

                        int cardTime = getCardTime(memberCard.getEndTime());
                        // Under 60 days, the expiry date gives way to a countdown: 10 days shows
                        // "剩余10天到期" and -3 shows "已过期3天". A result of 90 keeps the "有效期至" date.
                        if (cardTime < 60) {
                            endTime = "剩余" + cardTime + "天到期";
                            if (cardTime < 0) {
                                endTime = "已过期" + (0 - cardTime) + "天";
                            }
                        }

                        //判断提前几天提醒到期
                        String vipTipDays = CommFunAndroid.getSharedPreferences("app.vipTipDays");
                        // The tip needs a non-empty "app.vipTipDays"; a non-numeric value falls
                        // back to 30. Example: "15" with cardTime 10 shows the tip, and with
                        // cardTime 20 it does not.
                        if (CommFun.notEmpty(vipTipDays) && cardTime < CommFun.toInt32(vipTipDays, 30)) {
                            String info = "您的会员卡还有" + cardTime + "天到期";
                            if (cardTime < 0) {
                                info = "您的会员卡已到期" + (0 - cardTime) + "天，请及时续缴会费";
                            }
                            // This runs on every card callback that passes the test, so the tip
                            // appears again on each resume while cardTime stays below the
                            // threshold.
                            showTip(info);
                        }

                        break;
                    case 2:
                        memberCardNo = "审核失败";
                        endTime = "申请时间： " + memberCard.getCreateTime();

                        break;
                }

                // With a card, the association button is relabelled, but its visibility is left as
                // initView set it.
                mHolder.setText(R.id.btn_association, "会员权益")
                        .setVisibility_VISIBLE(R.id.ll_memberCard)
                        .setText(R.id.tv_memberCardNo, memberCardNo)
                        .setText(R.id.tv_endTime, endTime);
            } else {
                //会员权益显示
                if ("1".equals(vipOnOff)) {
                    mHolder.setVisibility_VISIBLE(R.id.btn_association);
                } else {
                    mHolder.setVisibility_GONE(R.id.btn_association);
                }

                mHolder.setVisibility_GONE(R.id.ll_memberCard)
                        .setText(R.id.btn_association, "申请加入")
                        .setText(R.id.tv_memberCardNo, memberCardNo)
                        .setText(R.id.tv_endTime, endTime);
            }
        } else {
            //会员权益显示
            if ("1".equals(vipOnOff)) {
                mHolder.setVisibility_VISIBLE(R.id.btn_association);
            } else {
                mHolder.setVisibility_GONE(R.id.btn_association);
            }

            mHolder.setVisibility_GONE(R.id.ll_memberCard)
                    .setText(R.id.btn_association, "申请加入")
                    .setText(R.id.tv_memberCardNo, memberCardNo)
                    .setText(R.id.tv_endTime, endTime);
        }
    }

    /**
     * 获取当前时间与有效期时间差，天数
     *
     * @param sTime 有效期时间
     * @return 剩余天数，已过期为负数，时间为空时返回0
     */
    private int getCardTime(String sTime) {
        // Integer division truncates toward zero: 1.9 days left gives 1, and half a day past the
        // end gives 0. A card therefore turns negative only a full day after expiry. An empty time
        // returns 0, which the caller reads as due today.
        if (CommFun.isNullOrEmpty(sTime)) {
            return 0;
        }

        Date date = CommFun.toDate(sTime);
        Date curDate = new Date(); // 获取当前时间

        long diff = date.getTime() - curDate.getTime();
        long days = diff / (1000 * 60 * 60 * 24);

        return (int) days;
    }

    private void showTip(String info) {
        // "立即续费" opens the goods detail screen with id extra 2; "关闭提示" just closes the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "系统提示", info, "立即续费", "关闭提示");
        confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onOkClick() {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("id", 2);
                startActivity(intent);
            }
        });
        confirmDialog.show();
    }

    @Event({R.id.btn_association})
    private void btn_associationClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // While logged in: a null mMember does nothing. A VIP opens member benefits with id
            // 115. A non-VIP sees the stored "app.joinVip.tip" and then goes to MainActivity, and
            // when that tip is empty, nothing happens.
            if (mMember != null) {
                if (mMember.isVip()) {  //会员
                    //会员权益展示页面
                    Intent intent = new Intent();
                    intent.putExtra("id", 115);
                    intent.setClass(getActivity(), MemberBenefitsActivity.class);
                    startActivity(intent);
                } else {
                    //显示加入会员提示，点击下一步进入报名流程
                    String info = CommFunAndroid.getSharedPreferences("app.joinVip.tip");
                    if (CommFun.notEmpty(info)) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "系统提示", info, "下一步", "退出");
                        confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onOkClick() {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                startActivity(intent);
                            }
                        });
                        confirmDialog.show();
                    }
                }
            }
        }
    }

    @Event({R.id.tv_title})
    private void tv_titleClick(View v) {

    }

    @Override
    public void getForumThreadSumCallback(ForumThreadSum forumThreadSum) {
        if (forumThreadSum != null) {
            // Shows the digest total as text; a null answer leaves the label unchanged.
            mHolder.setText(R.id.tv_sumDigest, forumThreadSum.getSumDigest() + "");
        }
    }

    //绑定图片
    private void bindImage(String url, ImageView imageView) {
        if (CommFun.notEmpty(url) && imageView != null) {
            // Decodes at most 200dp square in RGB_565, which uses half the memory of ARGB_8888 but
            // drops transparency. The image is clipped to a circle and kept in the memory cache
            // for repeat binds.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setConfig(Bitmap.Config.RGB_565)
                    .setRadius(10)
                    .setCircular(true) //设置头像最外面是个圆
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER) //缩放类型占位图
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP) //缩放类型取图
                    .setUseMemCache(true)
                    .setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200))
                    .build();
            x.image().bind(imageView, url, imageOptions);
        }
    }

    public boolean callPhoneCheckPermission(Activity context, String phone) {
        // Returns true when callPhone was invoked in this tap, and false when permission had to be
        // requested first.
        Log.d(TAG, "callPhoneCheckPermission() called with: context = [" + context + "], phone = [" + phone + "]");

        // Runtime permissions exist from API 23 (M). Below that, CALL_PHONE is granted at install,
        // so the call goes straight out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 100 is passed to the activity given as context, not to this
                // fragment, so the result arrives in that activity's callback.
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE}, 100);

                //此电话号码只用于弹出对话框之前存储value。让再次点击下可以正常调用电话
                CommFunAndroid.setSharedPreferences("phone", phone);
                return false;
            } else {
                CommFunAndroid.callPhone(context, phone);
            }
        } else {
            CommFunAndroid.callPhone(context, phone);
        }

        return true;
    }
}
