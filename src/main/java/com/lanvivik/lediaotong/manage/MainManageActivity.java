/*
 * Drives the management home screen: on creation it starts a one-shot AMap location fix and may
 * show an invitation prompt. Each loadData call, which pull-to-refresh also runs, asks the
 * presenter for banners, the member record, notices and articles. The member reply triggers the
 * permission menu request, whose reply toggles fixed shortcut rows and picks the children of menu
 * 2606; these are then matched against app menus fetched with code "manage" to fill a four-column
 * grid. Banner taps and grid taps share one link-routing scheme: a web page with an optional
 * token, an intent action, or a mini program. Permission checks for location, QR scanning and
 * navigation to map apps come back through onRequestPermissionsResult and onActivityResult, using
 * request codes 0, 321, 123 and 1.
 */
package com.lanvivik.lediaotong.manage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.Const;
import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.Content;
import api.model.FishingArea;
import api.model.Member;
import api.model.MemberModel;
import api.model.Notice;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.SysMenu;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;

import base.mvp.MVPBaseActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Article;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAppmenu;
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.lanvivik.lediaotong.article.ArticleListActivity;
import com.lanvivik.lediaotong.manage.amap.RegeoInfoActivity;
import com.lanvivik.lediaotong.manage.memberInspect.MemberMemberInspectListActivity;
import com.lanvivik.lediaotong.manage.store.StoreListActivity;
import com.lanvivik.lediaotong.manage.userStatisical.UserStatisicalReportActivity;
import com.lanvivik.lediaotong.manage.userStatisical.UserStatisticalAreaMemberListActivity;
import com.lanvivik.lediaotong.member.InvitationCodeActivity;
import com.lanvivik.lediaotong.notice.NoticeListActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.google.gson.reflect.TypeToken;
import com.yzq.zxinglibrary.android.CaptureActivity;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.TextSwitchView;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.NavigationDialog;
import custom_view.slide_show.SlideShowViewAuto;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import model.AppData;
import model.MemberInfo;
import model.MemberProfile;
import model.PageData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.PackageManagerUtil;
import utils.ScreenUtils;
import utils.UrlUtil;

@ContentView(R.layout.activity_main_manage)
public class MainManageActivity extends MVPBaseActivity<MainViewInterface, MainPresenter>
        implements MainViewInterface, AMapLocationListener {


    /**
     * Scheme prefix for the map app that startTencentNavi launches; "routeplan?" and its query are
     * appended to it.
     */
    public static final String BASE_URL = "qqmap://map/";
    private static final String TAG = "MainManageActivity";
    /**
     * Read only by btn_navigateClick, which does nothing while this is null.
     */
    FishingArea mFishingArea;
    /**
     * Taken from the "id" intent extra in initData; stays 0 when the extra is absent.
     */
    int mId = 0;
    /**
     * Set by memberInfoCallback before it asks for menus, so checkMenu, which runs from the menu
     * reply, can read the member's uid.
     */
    Member mMember;
    /**
     * Both states stay -1 until memberInfoCallback or getMyMemberProfileCallback stores a value,
     * so -1 means nothing has been received yet.
     */
    int mAuthState = -1;
    int mExamState = -1;
    /**
     * Fallback coordinates that tv_locationClick sends when no fix has succeeded yet;
     * resolveAMapLocation overwrites both on a good fix.
     */
    double lat = 29.564995279250894;
    double lng = 106.58959855053709;

    /**
     * Article list, rebound with a new adapter each time bindArticleList runs.
     */
    @ViewInject(R.id.lv_article)
    private MyListView lv_article;
    /**
     * Grid of app menus filled by bindAppMenuList.
     */
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Pull-to-refresh container; bindAppMenu and articleListCallback clear its spinner.
     */
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;



    @Override
    protected MainPresenter createPresenter() {
        // Hands this activity to the presenter as its view, so the presenter's replies arrive in
        // the callback methods of this class.
        return new MainPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The AMapLocationClient constructor declares an exception, so setup is wrapped; a failure
        // is only logged, the screen still loads, and lat and lng keep their defaults.
        try {
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The invitation prompt appears on every creation as long as the stored tip text is
        // non-empty.
        initTips();


        // Pull-to-refresh reruns the whole loadData sequence; the spinner is cleared later in
        // bindAppMenu and articleListCallback, not in this listener.
        if (srl != null) {
            srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh: ");
                    apiRequest();
                }

            });
        }

    }

    /**
     * Single entry point for a refresh; it just forwards to loadData.
     */
    private void apiRequest() {
        loadData();
    }

    //定位
    public AMapLocationClient mlocationClient;
    /**
     * Built once in initLocation and attached to mlocationClient; it holds the mode, once-only and
     * address settings.
     */
    public AMapLocationClientOption mLocationOption = null;
    // 初始化定位参数并启动定位
    private void initLocation() throws Exception {
        // The client reports to onLocationChanged on this activity; with once-location set, each
        // startLocation delivers one fix.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位，并返回地址信息
        mLocationOption.setOnceLocation(true);
        // The address is requested so the fix carries the province, city, district and street that
        // resolveAMapLocation joins into the location label.
        mLocationOption.setNeedAddress(true);

        // 给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void loadData() {
        // Fires four independent requests. Their replies come back through bannerListCallback,
        // memberInfoCallback, noticeList(List) and articleListCallback, in whatever order the
        // presenter delivers them.
        super.loadData();

        //轮播
        PageData pageData = new PageData();
        // Asks for banner group 3; the reply goes to bannerListCallback.
        pageData.put("groupId", 3);
        mPresenter.bannerList(pageData);

        // The member request, which starts the whole menu chain, is sent only for a logged-in
        // user. Without login the activity calls finish. That call does not leave this method, so
        // the notice and article requests below are still sent.
        if (AppData.isLogin()) {
            mPresenter.memberInfo();
        } else {
            MessageBox.show("未登录");
            finish();
        }
        noticeList();
        // Articles may come from the presenter cache; in that case no request is made and this
        // path never touches the refresh spinner.
        articleList();
    }

    @Override
    protected void onResume() {

        // The whole resume, including super.onResume, is wrapped so that any Throwable from the
        // permission check is only logged.
        try {
            super.onResume();
            // The check runs only on API 23 and above and only while isNeedCheck is true. The
            // reply to request code 0 clears that flag, so returning to this activity instance
            // does not prompt again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isNeedCheck) {
                    checkPermissions(needPermissions);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView() {
        super.initView();
        // Sets the header title and a first ticker entry built from the version name.
        // setTextSwitch runs again with the notice text once notices arrive, and a version name
        // that contains commas would be split into several entries.
        setFormHead("管理端");
        setTextSwitch("版本" + CommFunAndroid.getAppVersionName(this)+"发布");


    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // The "id" extra falls back to 0 when it is missing.
            mId = intent.getIntExtra("id", 0);
        }
    }

    /**
     * Adds nothing to the base implementation.
     */
    @Override
    public void bindData() {
        super.bindData();
    }

    /**
    * @Description: 邀请提醒
    */
    private void initTips() {
        // The tip text is read from shared preferences under a fixed key; an empty or missing
        // value means no dialog is shown.
        String tips = CommFunAndroid.getSharedPreferences("app.management.invitationTips");
        if (CommFun.notEmpty(tips)) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, "系统提示", tips, "立即邀请", "暂不邀请");
            confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
                @Override
                public void onOkClick() {
                    // Confirm opens the invitation code screen; cancel does nothing further in
                    // this listener.
                    Intent intent = new Intent(MainManageActivity.this, InvitationCodeActivity.class);
                    startActivity(intent);

                }

                @Override
                public void onCancelClick() {

                }
            });
            confirmDialog.show();
        }
    }
    /**
     * Entries currently shown in the ticker, split from a comma-joined string.
     */
    String[] messageArray;
    private void setTextSwitch(String messages) {
        // Null or empty input leaves the ticker as it was. Example: "A,B" becomes two entries that
        // alternate, each held for the still time of 5 * 1000 passed below.
        if (!CommFun.isNullOrEmpty(messages)) {
            messageArray = messages.split(",");
            TextSwitchView textSwitchView = mHolder.getView(R.id.tv_message);
            textSwitchView.setResources(messageArray);
            textSwitchView.setTextStillTime(5 * 1000);
        }
    }

    @Event(R.id.tv_message)
    private void tv_messageClick(View view) {
        // Opens the notice list with type 2, the same type that noticeList requests for the
        // ticker.
        Intent intent = new Intent(this, NoticeListActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private void  noticeList() {
        PageData pageData = new PageData();
        // Asks for the first page of up to 10 notices of type 2; the reply goes to
        // noticeList(List).
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 10);
        pageData.put("type", 2);
        mPresenter.noticeList(pageData);
    }


    @Override
    public void bannerListCallback(List<Banner> banners) {
        // A null list leaves the slideshow untouched.
        if (banners != null) {
            bindBanner(banners);
        }
    }

    @Override
    public void noticeList(List<Notice> list) {
        Log.d(TAG, "noticeList: ");
        // Joins the content of each non-null notice with commas, then drops the trailing comma.
        // Example: contents "A" and "B" give "A,B,", trimmed to "A,B", which setTextSwitch splits
        // back into two entries. A content that itself contains a comma becomes several entries.
        if (list != null) {
            String messages = "";
            for (Notice notice : list) {
                if (notice != null) {
                    String content = notice.getContent();
                    messages += content + ",";
                }
            }
            // Every appended piece ends with a comma, so a non-empty string always ends in one and
            // the removed character is that comma. An empty list leaves the string empty, and
            // setTextSwitch then ignores it.
            if (CommFun.notEmpty(messages).booleanValue()) {
                if (messages.contains(",")) {
                    messages = messages.substring(0, messages.length() - 1);
                }
            }

            setTextSwitch(messages);
        }
    }


    @ViewInject(R.id.slideshowView)
    private SlideShowViewAuto slideShowViewAuto;
    /**
     * Slide URLs in display order. openInfo maps each URL to its banner so that a tap can recover
     * the banner; bindBanner rebuilds both.
     */
    List<String> imageUrls = new ArrayList<>();
    HashMap<String, Banner> openInfo = new HashMap<>();
    HashMap<String, String> imagesMap = new HashMap<>();

    private void bindBanner(List<Banner> banners) {
        // The lists are rebuilt only for a non-empty banner list, and banners with an empty URL
        // are skipped. Two banners with the same URL put it into imageUrls twice, while openInfo
        // keeps only the later banner for it.
        if (banners != null && banners.size() > 0) {
            imageUrls = new ArrayList<>();
            openInfo = new HashMap<>();
            for (Banner banner : banners) {
                if (banner != null) {
                    if (!CommFun.isNullOrEmpty(banner.getUrl())) {
                        imageUrls.add(banner.getUrl());
                        openInfo.put(banner.getUrl(), banner);
                    }
                }
            }
        }

        // The slideshow is shown only if at least one URL is present. An empty banner list leaves
        // the previous imageUrls in place, so earlier slides are shown again.
        if (slideShowViewAuto != null && imageUrls != null && imageUrls.size() > 0) {
            slideShowViewAuto.setVisibility(View.VISIBLE);
            slideShowViewAuto.setImageUrls(imageUrls);
            slideShowViewAuto.setImagesMap(imagesMap);
            slideShowViewAuto.setOpenInfos(openInfo);
            slideShowViewAuto.setSlideClickListener(new SlideShowViewAuto.SlideClickListener() {
                @Override
                public void imgeClick(String link, String tilte) {

                }

                @Override
                public void imageClick(String imageUrl, Banner banner) {
                    // Routes the tap with the same rules as onMenuClick: query values needLogin
                    // and needAuth of 1 gate the action, then the link's base chooses a web page,
                    // an intent action or a mini program. The gates here use the activity's own
                    // checkLogin and checkAuth.
                    if (banner != null) {

                        UrlUtil.UrlEntity urlEntity = UrlUtil.parse(banner.getAndroidLink());
                        String baseUrl = urlEntity.baseUrl;
                        Map<String, String> params = urlEntity.params;
                        String title = banner.getTitle();
                        String link = banner.getAndroidLink();
                        // Because 0 is passed as the default to toInt32, only a value that
                        // converts to 1 turns a gate on.
                        int needLogin = CommFun.toInt32(params.get("needLogin"), 0);
                        int needAuth = CommFun.toInt32(params.get("needAuth"), 0);
                        if (1 == needLogin) {
                            if (!checkLogin())
                                return;
                        }
                        if (1 == needAuth) {
                            if (!checkAuth())
                                return;
                        }

                        if (baseUrl.contains("http")) {
                            String token = AppData.getAccessToken();
                            try {
                                if (CommFun.notEmpty(token)) {
                                    token = URLEncoder.encode(token,"UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Same token rule as onMenuClick: the encoded token is appended only
                            // to links containing both "lanvivik" and "?"; any other link opens
                            // unchanged.
                            if (link.contains("lanvivik") && link.contains("?")) {
                                token = link + "&token=" + token;
                            } else {
                                token = link;
                            }
                            Intent intent = new Intent(MainManageActivity.this, WebviewActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", token);
                            startActivity(intent);
                        } else if (baseUrl.contains("lanvivik")) {
                            String action = "";
                            try {
                                action = baseUrl.replace("lanvivik://", "");
                                Intent intent = new Intent();
                                intent.setAction(action);
                                startActivity(intent);
                            } catch (Exception e) {
                                MessageBox.show("功能开发中:" + action);
                            }
                        } else if (baseUrl.contains("wxMiniProgram")) {
                            // The gh_id and path query values are passed to gotoWxMini.
                            String snsapiId = params.get("gh_id");
                            String appletLink = banner.getAppletLink();
                            String path = params.get("path");
                            gotoWxMini(snsapiId, path);
                        } else {
                            MessageBox.show("功能开发中");
                        }
                    }
                }
            });
        } else {
            slideShowViewAuto.setVisibility(View.GONE);
        }

    }

    /**
     * Called with the permission menu tree once the member reply has triggered getMenus.
     */
    @Override
    public void getMenusCallback(List<SysMenu> sysMenuList) {
        // The full tree is stored in AppData first, because checkMenu looks up permissions through
        // AppData.getSysMenu.
        AppData.setSysMenuList(sysMenuList);

        // checkMenu reads mMember, which memberInfoCallback sets before it requests menus.
        checkMenu();

        // Only the children of menu 2606 are matched against app menus. mSysMenuList must be set
        // before appMenuList sends its request, because bindAppMenu reads it when the reply
        // arrives.
        List<SysMenu> onlineMenuList = getMenuList(sysMenuList, 2606);
        mSysMenuList = onlineMenuList;

        appMenuList();
    }

    /**
     * Requests app menus with code "manage"; the reply goes to bindAppMenu.
     */
    private void appMenuList() {
        PageData pd = new PageData();
        pd.put("code", "manage");
        mPresenter.appMenuList(pd);
    }


    private void articleList() {

        // A non-empty cached list is shown without any request, so pull-to-refresh does not
        // refetch articles while the cache holds entries. Otherwise page 1 of 20 type-1 articles
        // is requested.
        List<Article> articles = mPresenter.getArticleCache();
        if (articles != null && articles.size() > 0) {
            Log.d(TAG, "articleListarticleList: 读取缓存");
            bindArticleList(articles);
        } else {
            Log.d(TAG, "articleListarticleList: 请求接口");
            PageData pd = new PageData();
            pd.put("pageNum", 1);
            pd.put("pageSize", 20);
            pd.put("type", 1);
            mPresenter.articleList(pd);
        }

    }


    /**
     * Intersects the app menus from the server with the permission menus under 2606 to decide
     * which grid icons to show.
     */
    @Override
    public void bindAppMenu(List<AppMenu> menuList) {
        // Stops the refresh spinner as soon as the app menus arrive.
        srl.setRefreshing(false);
        // Nothing is bound until getMenusCallback has set mSysMenuList.
        if (mSysMenuList != null) {
            List<AppMenu> onlineAppList = new ArrayList<>();
            for (SysMenu sysMenu : mSysMenuList) {

                AppMenu appMenu = menuList.stream().filter(new Predicate<AppMenu>() {
                    @Override
                    public boolean test(AppMenu appMenu) {
                        String androidLink = appMenu.getAndroidLink();
                        boolean exist = CommFun.notEmpty(androidLink)
                                && androidLink.contains(sysMenu.getPerms());
                        return exist;
                    }
                }).findFirst().orElse(null);
                if (appMenu != null) {
                    onlineAppList.add(appMenu);
                }
            }
            bindAppMenuList(onlineAppList);
        }
    }

    /**
     * Returns the first app menu whose Android link contains perms, or null for a null list or no
     * match; empty links never match.
     */
    private AppMenu getAppMenu(List<AppMenu> appMenuList, String perms) {
        if (appMenuList != null) {
            for (AppMenu appMenu : appMenuList) {
                String androidLink = appMenu.getAndroidLink();
                if (CommFun.notEmpty(androidLink)) {
                    if (androidLink.contains(perms)) {
                        return appMenu;
                    }
                }
            }
        }
        return null;
    }

    private void bindAppMenuList(List<AppMenu> appMenuList) {
        if (appMenuList != null) {
            // A new adapter is built on each bind, and the click handler indexes the same list the
            // adapter received, so position i maps to appMenuList.get(i).
            RecyclerViewAdapterAppmenu adapterAppmenu = new RecyclerViewAdapterAppmenu(appMenuList);
            adapterAppmenu.setOnItemClickListener(new RecyclerViewAdapterAppmenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int i) {
                    AppMenu appMenu = appMenuList.get(i);
                    if (appMenu != null) {
                        onMenuClick(appMenu);
                    }
                }
            });
            // Four menu icons per row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            recyclerview.setLayoutManager(gridLayoutManager);
            recyclerview.setAdapter(adapterAppmenu);
        }
    }

    /**
     * Opens whatever a grid icon's Android link points to, after any login or auth gate encoded in
     * its query.
     */
    private void onMenuClick(AppMenu appMenu) {
        if (appMenu != null) {

            // The Android link is split into a base and query parameters; both the gates and the
            // branch choice depend on this split.
            UrlUtil.UrlEntity urlEntity = UrlUtil.parse(appMenu.getAndroidLink());
            String baseUrl = urlEntity.baseUrl;
            Map<String, String> params = urlEntity.params;
            String title = appMenu.getTitle();
            String link = appMenu.getAndroidLink();
            int needLogin = 0;
            int needAuth = 0;
            // Gates apply only when parameters exist. A needLogin of 1 stops here unless
            // AppData.checkLogin passes, and a needAuth of 1 does the same with AppData.checkAuth.
            if (params != null) {
                needLogin = CommFun.toInt32(params.get("needLogin"), 0);
                needAuth = CommFun.toInt32(params.get("needAuth"), 0);
                if (1 == needLogin) {
                    if (!AppData.checkLogin(this))
                        return;
                }
                if (1 == needAuth) {
                    if (!AppData.checkAuth(this))
                        return;
                }
            }

            // The branches are tested in order, so any base containing "http" opens as a web page
            // even if it also contains "lanvivik".
            if (baseUrl.contains("http")) {
                // The variable named token ends up holding the URL to open. The access token is
                // first URL-encoded as UTF-8, so "x y" becomes "x+y".
                String token = AppData.getAccessToken();
                try {
                    if (CommFun.notEmpty(token)) {
                        token = URLEncoder.encode(token,"UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (link.contains("lanvivik") && link.contains("?")) {
                    token = link + "&token=" + token;
                } else {
                    token = link;
                }

                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", token);
                startActivity(intent);
            } else if (baseUrl.contains("lanvivik")) {
                String action = "";
                try {
                    action = baseUrl.replace("lanvivik://", "");
                    Intent intent = new Intent();
                    intent.setAction(action);
                    startActivity(intent);
                } catch (Exception e) {
                    MessageBox.show("功能开发中:" + action);
                }
            } else if (baseUrl.contains("wxMiniProgram")) {
                String snsapiId = params.get("gh_id");
                String appletLink = appMenu.getAppletLink();
                String path = params.get("path");
                gotoWxMini(snsapiId, path);
            } else {
                // Any other base only shows a message.
                MessageBox.show("功能开发中");
            }
        }
    }

    /**
     * 菜单2606下的子菜单
     */
    List<SysMenu> mSysMenuList;
    /**
     * Returns the children of the first top-level menu whose id equals resultRootId, the same list
     * object as stored in that menu. Returns an empty list when no top-level id matches and null
     * for a null input. Children are not searched, so a matching id deeper in the tree is not
     * found.
     */
    private List<SysMenu> getMenuList(List<SysMenu> sysMenuList, int resultRootId) {
        if (sysMenuList != null) {
            List<SysMenu> menuList = new ArrayList<>();
            for (SysMenu sysMenu : sysMenuList) {
                long menuId = sysMenu.getMenuId();
                if (resultRootId == menuId) {
                    List<SysMenu> children = sysMenu.getChildren();
                    return children;
                }
            }
            return menuList;
        }
        return null;
    }

    /**
     * Each shortcut row is shown, labelled with the permission menu's name, when AppData holds
     * that permission key. Only the scan-code and ID-card rows are hidden again when their key is
     * missing; this method only ever makes the other rows visible.
     */
    private void checkMenu() {

        // The member list row also needs a loaded member whose uid is non-zero and equal to one of
        // the two listed values.
        SysMenu sysMenu = AppData.getSysMenu("system:member:list");
        if (sysMenu != null) {
            if (mMember != null) {
                int uid = mMember.getDiscuzUid();
                if (uid != 0) {
                    if (318699 == uid || 173173 == uid) {
                        mHolder.setVisibility_VISIBLE(R.id.ll_member).setText(R.id.tv_menu_member, sysMenu.getMenuName());
                    }
                }
            }

        }

        SysMenu qrSMenu = AppData.getSysMenu("app:member:scan");
        if (qrSMenu != null) {
            mHolder.setVisibility_VISIBLE(R.id.ll_scan_code).setText(R.id.tv_scan_code, qrSMenu.getMenuName());
        } else {
            mHolder.setVisibility_GONE(R.id.ll_scan_code);
        }

        SysMenu idcardSMenu = AppData.getSysMenu("app:member:idcard");
        if (idcardSMenu != null) {
            mHolder.setVisibility_VISIBLE(R.id.ll_scan_idcard).setText(R.id.tv_scan_idcard, idcardSMenu.getMenuName());
        } else {
            mHolder.setVisibility_GONE(R.id.ll_scan_idcard);
        }

        SysMenu storeKpiSMenu = AppData.getSysMenu("app:store:inspect");
        if (storeKpiSMenu != null) {
            mHolder.setVisibility_VISIBLE(R.id.ll_store_inspect).setText(R.id.tv_store_inspect, storeKpiSMenu.getMenuName());
        }

        SysMenu memberReportSMenu = AppData.getSysMenu("app:member:report");
        if (memberReportSMenu != null) {
            mHolder.setVisibility_VISIBLE(R.id.ll_user_statisical_report).setText(R.id.tv_member_report, memberReportSMenu.getMenuName());
        }


        SysMenu memberReportDistrictSMenu = AppData.getSysMenu("app:member:reportDistrict");
        if (memberReportDistrictSMenu != null) {
            mHolder.setVisibility_VISIBLE(R.id.ll_area_statisical).setText(R.id.tv_member_report_district, memberReportDistrictSMenu.getMenuName());
        }

        SysMenu inspectList = AppData.getSysMenu("app:inspect:list");
        if (inspectList != null) {
            mHolder.setVisibility_VISIBLE(R.id.ll_inspect_list).setText(R.id.tv_inspect, inspectList.getMenuName());
        }

    }


    @Override
    public void getIndexBannerListCallback(Response response) {
        // The body is decoded only when the head status is 100, and the decoded list stays local
        // to this method.
        if (response != null) {
            ResponseHead head = response.getHead();
            if (head != null) {
                int statusCode = head.getResponse_status();
                if (100 == statusCode) {
                    ResponseBody body = response.getData(ResponseBody.class);
                    if (body != null) {
                        List<Banner> itemList = body.getData(new TypeToken<List<Banner>>(){}.getType());
                    }
                }
            }
        }
    }




    @Override
    public void articleListCallback(List<Article> articleList) {
        // Clears the spinner and any wait dialog before binding, so both are cleared even when the
        // list is null.
        srl.setRefreshing(false);
        MessageBox.hideWaitDialog();
        if (articleList != null) {
            bindArticleList(articleList);
        }
    }

    private void bindArticleList(List<Article> articleList) {
        if (articleList == null)
            return;


        // A fresh adapter replaces the previous one on each bind.
        ListViewAdapter_Article adapterArticle = new ListViewAdapter_Article(this, articleList);
        lv_article.setAdapter(adapterArticle);
        lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's adapter; only Article items open the
                // detail screen, with their id as the "id" extra.
                Object obj = parent.getItemAtPosition(position);
                if (obj != null) {
                    if (obj instanceof Article) {
                        Article model = (Article)obj;
                        if (model != null) {
                            int detailId = model.getId();
                            Intent intent = new Intent();
                            intent.putExtra("id", detailId);
                            intent.setClass(MainManageActivity.this, ArticleDetailActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    @Event(R.id.ll_article)
    private void ll_articleClick(View view) {
        Intent intent = new Intent(this, ArticleListActivity.class);
        startActivity(intent);
    }

    /**
     * This row and the member, inspect and report rows below are made visible by checkMenu only
     * when the matching permission exists; each tap just opens its screen.
     */
    @Event(R.id.ll_store_inspect)
    private void ll_store_inspectClick(View view) {
        Intent intent = new Intent(this, StoreListActivity.class);
        startActivity(intent);

    }

    @Event(R.id.ll_member)
    private void ll_memberClick(View view) {
        Intent intent = new Intent(this, MemberListActivity.class);
        startActivity(intent);

    }

    @Event(R.id.ll_inspect_list)
    private void ll_inspect_listClick(View view) {
        Intent intent = new Intent(this, MemberMemberInspectListActivity.class);
        startActivity(intent);

    }

    @Event(R.id.ll_user_statisical_report)
    private void ll_user_statisical_reportClick(View view) {
        Intent intent = new Intent(this, UserStatisicalReportActivity.class);
        startActivity(intent);

    }

    @Event(R.id.ll_area_statisical)
    private void ll_area_statisicalClick(View view) {
        Intent intent = new Intent(this, UserStatisticalAreaMemberListActivity.class);
        startActivity(intent);

    }



    @Override
    public void getMyMemberProfileCallback(Response response) {
        // Two levels are checked, head status 100 and then body ret 1; a failure at either level
        // shows that level's message.
        if (response != null) {
            ResponseHead head = response.getHead();
            if (head != null) {
                int response_status = head.getResponse_status();
                String response_msg = head.getResponse_msg();
                if (response_status == 100) {
                    ResponseBody body = response.getData(ResponseBody.class);
                    if (body != null) {
                        int ret = body.getRet();
                        String msg = body.getMsg();

                        if (1 == ret) {
                            MemberProfile memberProfile = body.getData(MemberProfile.class);
                            // The profile is stored in AppData before bindMemberInfo runs, because
                            // that method reads it from there.
                            AppData.memberProfile = memberProfile;
                            bindMemberInfo();
                            if (memberProfile != null) {
                                Integer authState = memberProfile.getAuthState();
                                Integer examState = memberProfile.getExamState();
                                // A null state keeps the current value, which is -1 if nothing has
                                // been received yet.
                                if (authState != null) {
                                    mAuthState = authState.intValue();
                                }
                                if (examState != null) {
                                    mExamState = examState.intValue();
                                }
                            }

                        } else {
                            MessageBox.show(msg);
                        }
                    }
                } else {
                    MessageBox.show(response_msg);
                }
            }
        }
    }

    @Override
    public void memberInfoCallback(Response response) {
        // Only code 200 with a non-null member continues. A null member returns before the menu
        // request, so no menus or shortcut rows are loaded.
        if (response != null) {
            int code = response.getCode();
            if (200 == code) {
                MemberModel dataVO = response.getDataVO(MemberModel.class);
                if (dataVO != null) {
                    Member member = dataVO.getMember();
                    mMember = member;
                    if (mMember == null)
                        return;

                    // Sent before the views are filled, but mMember is already set, and checkMenu
                    // needs it when the menu reply arrives.
                    mPresenter.getMenus();

                    int discuzUid = member.getDiscuzUid();
                    if (discuzUid != 0) {
                        discuzUid = member.getDiscuzUid();
                    }
                    this.mAuthState = member.getAuthState();
                    if (member.getExamState() != null) this.mExamState = member.getExamState();

                        // Shows the nickname, the mobile number in the invitation-code view, and
                        // the role names.
                        mHolder.setText(R.id.tv_username, member.getNickname())
                                .setText(R.id.tv_invitation_code, member.getMobile())
                                .setText(R.id.tv_roleName, "职务：" + member.getRoleNames())
                        ;

                    // For the two listed uids, the name view shows the uid number instead of the
                    // nickname.
                    if (173173 == discuzUid || 173170 == discuzUid) {
                        mHolder.setText(R.id.tv_username, discuzUid + "")
                        ;
                    }
                    String avatarUrl = member.getAvatar();
                    // A path without "http" is treated as relative and prefixed with
                    // Const.IMGURL_PRE; a null avatar skips the image entirely.
                    if (avatarUrl != null && !avatarUrl.contains("http")) {
                        avatarUrl = Const.IMGURL_PRE + avatarUrl;
                    }
                    if (CommFun.notEmpty(avatarUrl)) {
                        bindImage(avatarUrl,  mHolder.<ImageView>getView(R.id.img_avatar));
                    }

                }
            }
        }

    }

    /**
     * The username falls back from nickname to mobile. A profile nickname then overwrites the name
     * view with a "姓名：" prefix, so the profile wins over memberInfo.
     */
    private void bindMemberInfo() {
        if (AppData.memberInfo != null) {
            MemberInfo memberInfo = AppData.memberInfo;
            String username = memberInfo.getMobile();
            if (CommFun.notEmpty(memberInfo.getNickname())) {
                username = memberInfo.getNickname();
            }

            mHolder.setText(R.id.tv_username, username)
                    .setText(R.id.tv_id, "uuid:" + memberInfo.getUuid())
            ;

        }

        if (AppData.memberProfile != null) {
            String nickname = AppData.memberProfile.getNickname();
            if (CommFun.notEmpty(nickname)) {
                mHolder.setText(R.id.tv_username, "姓名：" + nickname);
            }

            // Unlike memberInfoCallback, the profile avatar path is used without any prefix.
            String avatarUrl = AppData.memberProfile.getAvatarPath();
            if (CommFun.notEmpty(avatarUrl)) {
                bindImage(avatarUrl, mHolder.<ImageView>getView(R.id.img_avatar));
            }

        }

    }

    private void bindImage(String url, ImageView imgView){
        // An empty url or a null view does nothing. Otherwise the image is loaded as a 100dp
        // square, center-cropped, in RGB_565, with corner radius 10 and memory caching.
        if(CommFun.notEmpty(url)){
            if (null != imgView) {
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder = new ImageOptions.Builder();
                builder.setConfig(Bitmap.Config.RGB_565);

                //设置显示圆角图片
                int radius = 10;
                builder.setRadius(radius);

                builder.setCircular(false);
                builder.setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER);
                builder.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                //设置使用缓存
                builder.setUseMemCache(true);

                //设置加载的宽高
                builder.setSize(DensityUtil.dip2px(100f), DensityUtil.dip2px(100f));

                ImageOptions options = builder.build();
                x.image().bind(imgView, url,options);

            }

        }
    }

    @Event(R.id.ll_scan_code)
    private void ll_scan_codeClick(View view) {
        // Goes through the camera permission flow in scanQrcode before any scan.
        scanQrcode();
    }

    @Event(R.id.ll_scan_idcard)
    private void ll_scan_idcardClick(View view) {
        // The ID-card row opens MemberSearchActivity.
        Intent intent = new Intent(this, MemberSearchActivity.class);
        startActivity(intent);
    }

    //导航
    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        // Acts only when a fishing area is set. The local lat and lng shadow the fields, so
        // navigation targets the area, not the device position.
        if (mFishingArea != null) {
            double lat = mFishingArea.getLatitude();
            double lng = mFishingArea.getLongitude();
            String address = mFishingArea.getLocation();
            NavigationDialog navigationDialog = new NavigationDialog(this);
            navigationDialog.setDialogListener(new NavigationDialog.DialogListener() {
                @Override
                public void onBaiduMapClick() {
                    // Passes the area coordinates with coordinate type gcj02 and mode driving.
                    startBaiduNavi(lat, lng, "gcj02", "driving", "乐钓通");
                }

                @Override
                public void onTencentMapClick() {
                    // The destination goes as "lat,lng", for example "29.5,106.5", with the area's
                    // location text as its name; no origin, policy or coordinate type is given.
                    String location = lat + "," + lng;
                    startTencentNavi("drive", null, null, null, address, location, null, "乐钓通");
                }

                @Override
                public void onGaodeMapClick() {
                    startGaodeNavi(lat, lng);
                }

                @Override
                public void onCancelClick() {

                }
            });
            navigationDialog.show();
        }
    }

    private void startGaodeNavi(double lat, double lng) {
        if (PackageManagerUtil.haveGaodeMap()) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // 将功能Scheme以URI的方式传入data
            String strUri = "androidamap://navi?sourceApplication=appname&poiname=fangheng&lat="
                    + lat + "&lon=" + lng + "&dev=0&style=2";

            Uri uri = Uri.parse(strUri);
            intent.setData(uri);

            // 启动该页面即可
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装高德地图");
        }
    }

    /**
     * 跳转百度地图APP驾车导航
     *
     * @param lat     纬度
     * @param lon     经度
     * @param lat_lon 坐标类型
     * @param act     出行方式
     * @param caller  调用来源
     */
    public void startBaiduNavi(double lat, double lon, String lat_lon, String act, String
            caller) {
        if (PackageManagerUtil.haveBaiduMap()) {
            Intent browserIntent = new Intent();
            browserIntent.setData(
                    Uri.parse(
                            "baidumap://map/direction?destination=" + lat + "," + lon + "&coord_type=" + lat_lon + "&mode=" + act + "&src=" + caller + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end")
            );
            startActivity(browserIntent);
        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    public void startTencentNavi(String type, String coordType, String fromName, String fromCoord,
                                 String toName, String toCoord, String policy, String appName) {
        if (PackageManagerUtil.haveTencentMap()) {
            String baseUrl = BASE_URL;
            StringBuffer stringBuffer = new StringBuffer(baseUrl);
            stringBuffer.append("routeplan?");
            stringBuffer.append("type=");
            stringBuffer.append(type);
            stringBuffer.append("&to=");
            stringBuffer.append(toName);
            stringBuffer.append("&tocoord=");
            stringBuffer.append(toCoord);
            stringBuffer.append("&referer=");
            stringBuffer.append(appName);
            if (!CommFun.isNullOrEmpty(fromName)) {
                stringBuffer.append("&from=");
                stringBuffer.append(fromName);
            }
            if (!CommFun.isNullOrEmpty(fromCoord)) {
                stringBuffer.append("&fromcoord=");
                stringBuffer.append(fromCoord);
            }
            if (!CommFun.isNullOrEmpty(policy)) {
                stringBuffer.append("&policy=");
                stringBuffer.append(policy);
            }
            if (!CommFun.isNullOrEmpty(coordType)) {
                stringBuffer.append("&coord_type=");
                stringBuffer.append(coordType);
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));

            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装腾讯地图");
        }
    }

    /**
     * 判断是否需要检测，防止不停的弹框
     */
    private boolean isNeedCheck = true;


    /**
     * 是否需要检测后台定位权限，设置为true时，如果用户没有给予后台定位权限会弹窗提示
     */
    private boolean needCheckBackLocation = false;
    /**
     * Kept in needPermissions as a plain string; findDeniedPermissions drops it while
     * needCheckBackLocation is false.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    /**
     * Requested with request code 0 from onResume; the reply to that code clears isNeedCheck.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };

    /**
     * 检查权限
     * @param permissions
     */
    @TargetApi(23)
    private void checkPermissions(String... permissions) {
        try {
            // Both the device and the app's target SDK must be 23 or above; otherwise nothing is
            // requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissionList = findDeniedPermissions(permissions);
                if (null != needRequestPermissionList
                        && needRequestPermissionList.size() > 0) {
                    try {
                        String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
                        // requestPermissions is called through reflection with request code 0. Any
                        // failure is swallowed, so no request goes out and isNeedCheck stays true,
                        // which leads to another attempt on the next resume.
                        Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                        method.invoke(this, array, 0);
                    } catch (Throwable e) {

                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    @TargetApi(23)
    private List<String> findDeniedPermissions(String[] permissions) {
        // A permission is listed when it is not granted, or when the system says a rationale
        // should be shown. The method returns an empty list below API 23 and null if anything
        // throws; checkPermissions treats both as nothing to request.
        try {
            List<String> needRequestPermissionList = new ArrayList<String>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                for (String perm : permissions) {
                    if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                            || shouldShowMyRequestPermissionRationale(perm)) {
                            if (!needCheckBackLocation
                                    && BACK_LOCATION_PERMISSION.equals(perm)) {
                                continue;
                            }
                            needRequestPermissionList.add(perm);
                    }
                }
            }
            return needRequestPermissionList;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @TargetApi(23)
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            // A reflective call; any failure counts as no rationale being needed.
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
            return (Boolean) method.invoke(this, permission);
        } catch (Throwable e) {

        }
        return false;

    }

    /**
     * 检测权限
     */
    @TargetApi(23)
    private int checkMySelfPermission(String perm) {
        try {
            // A reflective call; any failure counts as denied, so the permission would be
            // requested.
            Method method = getClass().getMethod("checkSelfPermission", new Class[]{String.class});
            return (Integer) method.invoke(this, perm);
        } catch (Throwable e) {
        }
        return PackageManager.PERMISSION_DENIED;
    }

    //逆地理编码
    @Override
    public void regeoCallback(RegeoInfo regeoInfo) {
        // Reverse-geocode replies only refill the address views.
        bindRegion(regeoInfo);
    }

    private void bindRegion(RegeoInfo regeoInfo) {
        if (regeoInfo != null) {
            // Fills the address fields only when infocode is the string "10000" and a regeocode is
            // present. The formatted address goes to the location row even when the address
            // component is missing.
            String infocode = regeoInfo.getInfocode();
            if ("10000".equals(infocode)) {
                Regeocode regeocode = regeoInfo.getRegeocode();
                if (regeocode != null) {
                    String formatted_address = regeocode.getFormatted_address();
                    AddressComponent addressComponent = regeocode.getAddressComponent();
                    if (addressComponent != null) {
                        String province = addressComponent.getProvince();
                        String district = addressComponent.getDistrict();
                        String township = addressComponent.getTownship();

                        mHolder.setText(R.id.tv_province, province);
                        mHolder.setText(R.id.tv_district, district);
                        mHolder.setText(R.id.tv_township, township);
                    }
                    mHolder.setText(R.id.tv_location, formatted_address);
                }
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // With once-location set, this normally runs once per startLocation.
        resolveAMapLocation(aMapLocation);
    }

    private LatLng locationLastClick;
    private double totalDistance = 0;
    private void resolveAMapLocation(AMapLocation location) {
        // Only a fix with error code 0 updates the screen; errors are logged and leave lat, lng
        // and the label unchanged.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                int locationType = location.getLocationType();
                double latitude = location.getLatitude(); // 纬度
                double longitude = location.getLongitude(); //经度
                float accuracy = location.getAccuracy(); //精度,单位米
                String province = location.getProvince(); // 省份
                String city = location.getCity();
                String cityCode = location.getCityCode();
                String district = location.getDistrict(); // 县区
                String address = location.getAddress(); // 地址

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = new Date(location.getTime());
                String time = simpleDateFormat.format(date);
                String desc = location.getAddress();

                String country = location.getCountry();
                String province2 = location.getProvince(); //省信息
                String city2 = location.getCity();      //城市信息
                String district2 = location.getDistrict();  //城区信息
                String street = location.getStreet();    //街道信息
                String streetNum = location.getStreetNum();//街道门牌号信息
                String cityCode2 = location.getCityCode();  //城市编码
                String adCode = location.getAdCode();    //地区编码
                String aoiName = location.getAoiName();   //获取当前定位点的AOI信息
                // These fields are what tv_locationClick sends to RegeoInfoActivity.
                lat = location.getLatitude();
                lng = location.getLongitude();

                // 直辖市不重复显示城市
                if ("北京市".equals(province2) || "上海市".equals(province2) || "天津市".equals(province2) || "重庆市".equals(province2)) {
                    city2 = "";
                }

                String locationAddress = String.format("%s%s%s%s", province2, city2, district2, street);
                mHolder.setText(R.id.tv_location, locationAddress);
                String locationStr = String.format("%s,%s", longitude, latitude);


            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }

    }

    /**
     * Shown by scanQrcode when the camera is not granted; the positive button starts the request
     * with code 321.
     */
    private void showDialogTipUserRequestPermission() {

        new AlertDialog.Builder(this)
                .setTitle("相机权限不可用")
                .setMessage("由于扫一扫需要获取相机权限；\n否则，您将无法正常使用扫一扫")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Request code for CaptureActivity, which onActivityResult tells apart from code 123 used for
     * the settings screen.
     */
    int REQUEST_CODE_SCAN = 1;
    /**
     * Only the first entry, CAMERA, is checked in scanQrcode and onActivityResult; the storage
     * permission is requested alongside it.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    //开始提交请求权限
    private void startRequestPermission() {

        // Code 321 routes the answer to the camera branch of onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions,
                321);
    }

    /**
     * 用户权限 申请 的回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 comes from checkPermissions; whatever the outcome, the onResume check is turned
        // off.
        if (requestCode == 0) {
            isNeedCheck = false;
        }
        // Here permissions is the parameter, not the field. If the first permission is granted,
        // scanning starts. If it is denied and no rationale should be shown, the user is pointed
        // to settings. If it is denied and a rationale should be shown, nothing more happens.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //申请失败，可以继续向用户解释。
                boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                if (!b) {
                    // 提示用户去应用设置界面手动开启权限
                    showDialogTipUserGoToAppSettting();
                } else
                    return;
            } else {
                // 扫描二维码
                scanQrcode();
            }
        }
    }

    private AlertDialog dialog;

    private void showDialogTipUserGoToAppSettting() {
        // Kept in a field so that onActivityResult can close it once the camera has been granted.
        dialog = new AlertDialog.Builder(this)
                .setTitle("相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许扫一扫使用相机权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Code 123 makes the return from settings land in onActivityResult, which checks the
        // camera again.
        startActivityForResult(intent, 123);
    }

    // 前往设置回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After settings, a camera that is still denied shows the settings dialog again; a grant
        // closes that dialog if it is showing.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int ret = ContextCompat.checkSelfPermission(this,
                        permissions[0]);
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    // 依然没有给权限
                    showDialogTipUserGoToAppSettting();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_SCAN) {

                // Scanned content containing "http" opens in the web view. Any other non-empty
                // content goes, for a logged-in user only, to the member profile screen along with
                // the current location label text.
                if(resultCode == RESULT_OK){
                    if(data != null){
                        String content = data.getStringExtra("codedContent");
                        if (CommFun.notEmpty(content)) {
                            if (content.contains("http")) {
                                Intent intent = new Intent(this, WebviewActivity.class);
                                intent.putExtra("title", "");
                                intent.putExtra("url", content);
                                startActivity(intent);
                            } else {
                                if (AppData.isLogin()) {
                                    String location = mHolder.getViewText(R.id.tv_location);
                                    Intent intent = new Intent(this, MemberProfileInfoActivity.class);
                                    intent.putExtra("qrcode", content);
                                    intent.putExtra("location", location);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }


        }
    }

    public void scanQrcode() {
        // Does nothing below API 23. On 23 and above, a missing camera grant shows the explanation
        // dialog instead of opening the scanner with REQUEST_CODE_SCAN.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int ret = ContextCompat.checkSelfPermission(this,
                    permissions[0]);
            if(ret != PackageManager.PERMISSION_GRANTED){
                showDialogTipUserRequestPermission();
            }else {
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
            }

        }

    }

    @Event(R.id.tv_location)
    private void tv_locationClick(View view) {
        // Sends the last good coordinates, or the defaults if no fix has succeeded.
        Intent intent = new Intent(this, RegeoInfoActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        startActivity(intent);
    }

    private List<AppMenu> filterAppMenuListFromSysMenu(List<AppMenu> appMenuList, List<SysMenu> cacheMenuList) {

        return null;
    }

    @Event(R.id.tv_username)
    private void tv_usernameClick(View view) {
    }

    @Override
    public void geocoderCallback(Response response) {

    }

    @Override
    public void systemShowContentListCallback(List<Content> contentList) {

    }


    /**
     * Image getter for Html text in container. It returns a placeholder at once and fills it with
     * the loaded picture later.
     */
    public class MImageGetter implements Html.ImageGetter {
        TextView container;
        Context c;

        public MImageGetter(TextView t, Context c) {
            this.c = c;
            container = t;
        }

        @Override
        public Drawable getDrawable(String source) {
            // 先返回空的LevelListDrawable，图片加载完成后再填充
            final LevelListDrawable d = new LevelListDrawable();

            // Glide loads asynchronously. When the image is ready it is drawn onto a bitmap,
            // ARGB_8888 when not opaque and RGB_565 otherwise, and the bitmap is added as level 1.
            Glide.with(c).load(source)
                    .into(
                    new SimpleTarget<Drawable>() {
                        @Override
            public void onResourceReady(Drawable drawable,
                    Transition<? super Drawable> transition) {
                        if(null != drawable) {
                         Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                    // 加载完成的图片作为级别1
                    d.addLevel(1, 1, bd);
                    int screenWidth = ScreenUtils.getScreenWidth(c);
                    int realWidth = bitmap.getWidth();

                    // The height is scaled so the image fills the screen width with its aspect
                    // ratio kept, whether it is wider or narrower than the screen. Example:
                    // 500×300 on a 1080-pixel screen gives 300*1080/500 = 648.
                    int realHeight = bitmap.getHeight()*screenWidth/realWidth;
                    if (realWidth > screenWidth){
                        d.setBounds(0, 0, screenWidth, realHeight);
                    } else {
                        d.setBounds(0, 0, screenWidth, realHeight);
                    }

                    // 切换到级别1并刷新文本
                    d.setLevel(1);
                    container.invalidate();
                    // Setting the same text again makes the TextView lay out with the new drawable
                    // bounds.
                    container.setText(container.getText());
                        }

            }
        });

            // The returned drawable starts empty at level 0 and is filled once the load completes.
            return d;
        }
    }

}
