/*
 * Runs the management home screen: a map centred on the device's position, a banner slideshow, a
 * text ticker, the signed-in member's header and shortcuts to other screens. onCreate asks for one
 * location fix, and onLocationChanged then marks the map and asks the presenter for reverse
 * geocoding and for nearby content; regeoCallback and systemShowContentListCallback fill the
 * address labels and add markers. loadData requests banners and, if logged in, member info;
 * memberInfoCallback stores mMember before requesting menus, so checkMenu can read it when
 * getMenusCallback arrives. QR scanning goes through a camera-permission dialog and settings round
 * trip before CaptureActivity is opened, and its result is routed in onActivityResult.
 */
package com.lanvivik.lediaotong.manage;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.Const;
import api.model.Banner;
import api.model.Content;
import api.model.FishingArea;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.SysMenu;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.baidu.AnimalDistinguishActivity;
import com.lanvivik.lediaotong.fishing_area.FishingAreaTencentMapListActivity;
import com.lanvivik.lediaotong.law.ArticleListActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.google.gson.reflect.TypeToken;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.yzq.zxinglibrary.android.CaptureActivity;

import custom_view.MessageBox;
import custom_view.TextSwitchView;
import custom_view.dialog.NavigationDialog;
import custom_view.slide_show.SlideShowViewAuto;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import utils.PackageManagerUtil;
import utils.ScreenUtils;
import utils.UrlUtil;

@ContentView(R.layout.activity_main_manage)
public class MainActivity extends MVPBaseActivity<MainViewInterface, MainPresenter>
        implements MainViewInterface, TencentLocationListener {
    /**
     * Prefix of the route-planning URI that startTencentNavi builds, for example BASE_URL +
     * "routeplan?type=drive&to=...".
     */
    public static final String BASE_URL = "qqmap://map/";
    /**
     * Ticker items produced by splitting the setTextSwitch message on commas.
     */
    String[] messageArray;
    /**
     * Obtained from mapView in initMap; moveCamera checks it for null before use.
     */
    protected TencentMap tencentMap;
    @ViewInject(R.id.mapView)
    private MapView mapView;
    protected UiSettings mUiSettings;
    @ViewInject(R.id.slideshowView)
    private SlideShowViewAuto slideShowViewAuto;
    /**
     * Taken from the launching intent's "id" extra in initData; stays 0 when the extra is absent.
     */
    int mId = 0;
    // 认证状态
    int mAuthState = -1;
    /**
     * Both states start at -1 and keep it until a member or profile callback supplies a value.
     */
    int mExamState = -1;
    /**
     * Set by memberInfoCallback even when the response carries no member, so readers such as
     * tv_usernameClick check it for null.
     */
    Member mMember;
    // 默认坐标
    double lat = 29.564995279250894;
    double lng = 106.58959855053709;
    /**
     * btn_navigateClick does nothing while this is null.
     */
    FishingArea mFishingArea;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private double totalDistance = 0;
    private MyLocationStyle locationStyle;
    private TencentLocationManager locationManager;
    private LatLng locationLastClick;
    private boolean isNeedCheck = true;
    /**
     * Maps each banner image URL to its Banner so the slideshow can hand the banner back on click;
     * with duplicate URLs the last banner wins.
     */
    HashMap<String, Banner> openInfo = new HashMap<>();
    List<String> imageUrls = new ArrayList<>();
    /**
     * Passed to the slideshow as its local-image map; nothing in this class adds entries.
     */
    HashMap<String, String> imagesMap = new HashMap<>();

    /**
     * Kept as a plain string so it can sit in needPermissions and be compared in
     * findDeniedPermissions.
     */
    private static String BACK_LOCATION_PERMISSION="android.permission.ACCESS_BACKGROUND_LOCATION";
    // 是否检查后台定位权限
    private boolean needCheckBackLocation = false;

    private static final String TAG = "FishingAreaActivity";

    /**
     * Called by the MVP base to build the presenter that mPresenter refers to; it receives this
     * activity as its view.
     */
    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocation();
        initMap();
    }


    /**
     * Asks for a single fresh fix in GCJ-02 coordinates; the result arrives in onLocationChanged
     * on the main looper, so the callback may touch views directly.
     */
    private void initLocation() {
        locationManager = TencentLocationManager.getInstance(this);
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
    }

    /**
     * Configures map gestures and controls; enabling multiple info windows lets markers added by
     * the titled addMarker keep their windows open together.
     */
    private void initMap() {
        tencentMap = mapView.getMap();
        mUiSettings = tencentMap.getUiSettings();
        //显示定位按钮
        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        //显示比例尺
        mUiSettings.setScaleViewEnabled(true);
        //显示指南针
        mUiSettings.setCompassEnabled(true);

        tencentMap.addOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log.d(TAG, "onMapLoaded: ");
            }
        });
        // 设置地图样式
        tencentMap.setMapType(TencentMap.MAP_TYPE_NORMAL);

        tencentMap.enableMultipleInfowindow(true);

    }

    @Override
    public void loadData() {
        super.loadData();

        PageData data = new PageData();
        data.put("groupId", 3);
        mPresenter.bannerList(data);

        if (AppData.isLogin()) {
            // 当前会员信息
            mPresenter.memberInfo();
        } else {
            MessageBox.show("\u672a\u767b\u5f55");
            finish();
        }
    }


    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isNeedCheck) {
                    checkPermissions(needPermissions);
                    isNeedCheck = false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mapView.onResume();
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("\u7528\u6237\u8be6\u60c5");
        setTextSwitch("\u7248\u672c1.0.1\u53d1\u5e03,\u7248\u672c1.0.1\u53d1\u5e03,\u7248\u672c1.0.1\u53d1\u5e03,\u7248\u672c1.0.1\u53d1\u5e03,\u7248\u672c1.0.1\u53d1\u5e03");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getIntExtra("id", 0);
        }
    }

    /**
     * Splits the message on commas so that each part becomes one ticker entry, and passes 5000 to
     * setTextStillTime; a null or empty message leaves the view unchanged.
     */
    private void setTextSwitch(String message) {

        if (!CommFun.isNullOrEmpty(message)) {
            messageArray = message.split(",");
            TextSwitchView tv_message = mHolder.getView(R.id.tv_message);
            tv_message.setResources(messageArray);
            tv_message.setTextStillTime(5000);
        }
    }

    @Override
    public void bannerListCallback(List<Banner> data) {
        if (data != null) {
            bindBanner(data);
        }
    }


    /**
     * Rebuilds imageUrls and openInfo only when the list is non-empty, skipping null banners and
     * banners with empty URLs. An empty list keeps the previous slides. For example, three banners
     * with one empty URL yield two slides. With at least one URL the slideshow is shown and wired
     * up and the method returns early; otherwise it falls through and hides the view.
     */
    private void bindBanner(List<Banner> data) {

        if (data != null && data.size() > 0) {

            imageUrls = new ArrayList<>();
            openInfo = new HashMap<>();
            for (Banner banner : data) {
                if (banner != null) {
                    String imgUrl = banner.getUrl();
                    if (!CommFun.isNullOrEmpty(imgUrl)) {
                        imageUrls.add(imgUrl);
                        openInfo.put(imgUrl, banner);
                    }
                }
            }
        }
        if (slideShowViewAuto != null) {

            if (imageUrls != null && imageUrls.size() > 0) {
                slideShowViewAuto.setVisibility(View.VISIBLE);
                slideShowViewAuto.setImageUrls(imageUrls);//设置图片资源
                slideShowViewAuto.setImagesMap(imagesMap);//设置本地资源图片
                slideShowViewAuto.setOpenInfos(openInfo);
                slideShowViewAuto.setSlideClickListener(new SlideShowViewAuto.SlideClickListener() {
                    @Override
                    public void imageClick(String imgurl, Banner b) {
                        // openType 1 opens the web link in WebviewActivity, and openType 3 reads
                        // the "gh_id" and "path" entries from the applet link's parsed query and
                        // passes them to gotoWxMini. Any other type is ignored.
                        int openType = b.getOpenType();
                        if (1 == openType) { // 网页
                            String imgTitle = b.getTitle();
                            String url = b.getWebLink();
                            Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                            intent.putExtra("title", imgTitle);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else
                            // 小程序
                            if (3 == openType) {
                                String appletLink = b.getAppletLink();
                                UrlUtil.Url url = UrlUtil.parse(appletLink);
                                Map<String, String> params = url.params;
                                String gh_id = params.get("gh_id");
                                String link = b.getAppletLink();
                                String path = params.get("path");

                                gotoWxMini(gh_id, path);
                            }
                    }

                    // Second callback required by SlideClickListener; clicks reported here are
                    // ignored.
                    @Override
                    public void imgeClick(String imgurl, String imgTitle) {

                    }
                });
                return;
            }
        }
        slideShowViewAuto.setVisibility(View.GONE);
    }

    @Override
    public void getMenusCallback(List<SysMenu> data) {
        checkMenu();
    }

    /**
     * The member-list entry appears only when the "system:member:list" menu exists and the
     * member's discuzUid is one of the two listed values. The scan entries appear whenever
     * "system:member:query" exists. It dereferences mMember, which memberInfoCallback sets before
     * it requests menus.
     */
    private void checkMenu() { // 判断权限
        SysMenu sysMenu = AppData.getSysMenu("system:member:list");
        if (sysMenu != null) {
            int discuzUid = mMember.getDiscuzUid();
            if (discuzUid != 0) {
                if (318699 == discuzUid || 173173 == discuzUid) {
                    // 显示菜单
                    mHolder.setVisibility_VISIBLE(R.id.ll_member).setText(R.id.tv_menu_member, sysMenu.getMenuName());
                }
            }
        }

        SysMenu sysMenuQueryMember = AppData.getSysMenu("system:member:query");
        if (sysMenuQueryMember != null) {
            mHolder.setVisibility_VISIBLE(R.id.ll_scan_code).setVisibility_VISIBLE(R.id.ll_scan_idcard);
        }
    }

    @Override
    public void getIndexBannerListCallback(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            if (head != null) {
                int response_status = head.getResponse_status();
                if (100 == response_status) {
                    ResponseBody body = response.getData(ResponseBody.class);
                    if (body != null) {
                        Type resultType = new TypeToken<List<Banner>>() {
                        }.getType();
                        List<Banner> banners = body.getData(resultType);
                    }
                }
            }
        }
    }


    @Event(R.id.btn_nofishingzone)
    private void btn_nofishingzoneClick(View view) {
        Intent intent = new Intent(this, FishingAreaTencentMapListActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_menu3)
    private void ll_menu3Click(View view) {
        Intent intent = new Intent(this, AnimalDistinguishActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_menu)
    private void ll_menuClick(View view) {
        Intent intent = new Intent(this, ArticleListActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_member)
    private void ll_memberClick(View view) {
        Intent intent = new Intent(this, MemberListActivity.class);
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

                            bindMemberInfo();
                            if (memberProfile != null) {
                                Integer authState = memberProfile.getAuthState();
                                Integer examState = memberProfile.getExamState();
                                if (authState != null) {
                                    mAuthState = authState;
                                }
                                if (examState != null) {
                                    mExamState = examState;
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

        if (response != null) {
            if (200 == response.getCode()) {
                MemberModel dataVo = response.getDataVO(MemberModel.class);
                if (dataVo != null) {
                    Member member = dataVo.getMember();

                    mMember = member;
                    if (member == null) {
                        return;
                    }
                    mPresenter.getMenus();

                    int discuzUid = member.getDiscuzUid();
                    if (discuzUid != 0) {
                        int discuzUid2 = member.getDiscuzUid();
                    }
                    mAuthState = member.getAuthState();
                    if (member.getExamState() != null) mExamState = member.getExamState();
                    mHolder.setText(R.id.tv_username, member.getNickname())
                            .setText(R.id.tv_invitation_code, member.getMobile())
                            .setText(R.id.tv_roleName, "\u804c\u52a1\uff1a" + member.getRoleName());
                    if (173173 == member.getDiscuzUid() || 173170 == member.getDiscuzUid()) {
                        mHolder.setText(R.id.tv_username, member.getDiscuzUid() + "");
                    }
                    if (member.getRoleId() < 100) {
                        mHolder.setVisibility_VISIBLE(R.id.ll_user_statisical_report).setVisibility_GONE(R.id.ll_area_statisical);
                    } else {
                        mHolder.setVisibility_GONE(R.id.ll_user_statisical_report).setVisibility_VISIBLE(R.id.ll_area_statisical);
                    }
                    String avatar = member.getAvatar();
                    if (CommFun.notEmpty(avatar) && !avatar.contains("http")) {
                        avatar = Const.IMGURL_PRE + avatar;
                    }
                    if (CommFun.notEmpty(avatar)) {

                        bindImage(avatar, (ImageView) mHolder.getView(R.id.img_avatar));
                    }

                }


            }
        }
    }

    @Event(R.id.tv_username)
    private void tv_usernameClick() {
        if(mMember!=null) {
            if (173173 == mMember.getDiscuzUid() || 173170 == mMember.getDiscuzUid()) {
                MessageBox.show("\u7ba1\u7406\u5458");
            }
        }
    }

    /**
     * Later writes win: the username starts as nickname, or mobile when the nickname is empty, and
     * is then replaced by the profile's nickname with a label when one exists. The profile avatar
     * path is used as given, without the URL prefix that memberInfoCallback adds.
     */
    private void bindMemberInfo() {

        if (AppData.memberInfo != null) {
            MemberInfo memberInfo = AppData.memberInfo;
            String username = memberInfo.getNickname();
            username = CommFun.notEmpty(username) ? username
                    : memberInfo.getMobile();

            mHolder.setText(R.id.tv_username, username);
            mHolder.setText(R.id.tv_id, "uuid:" + memberInfo.getUuid());
        }

        if (AppData.memberProfile != null) {
            String realname = AppData.memberProfile.getNickname();
            if (CommFun.notEmpty(realname)) {
                mHolder.setText(R.id.tv_username, "\u59d3\u540d\uff1a" + realname);
            }
            String avatarPath = AppData.memberProfile.getAvatarPath();
            if (CommFun.notEmpty(avatarPath)) {

                bindImage(avatarPath, (ImageView) mHolder.getView(R.id.img_avatar));
            }
        }
    }

    // 加载网络图片
    private void bindImage(String url, ImageView imageView) {
        if (CommFun.notEmpty(url) && imageView != null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            ImageOptions options = new ImageOptions.Builder()
                    .setConfig(Bitmap.Config.RGB_565)
                    .setRadius(10)
                    //设置的为圆形，如果设置了圆形，setRadius()就无效了
                    .setCircular(false)
//                    占位图的缩放类型
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
//                    加载的图片的缩放类型
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
//                    使用内存缓存
                    .setUseMemCache(true)
                    .setSize(DensityUtil.dip2px(100), DensityUtil.dip2px(100))

                    .build();

            x.image().bind(imageView, url, options);
        }
    }


    @Event(R.id.ll_scan_code)
    private void ll_scan_codeClick(View view) {
        scanQrcode();
    }

    @Event(R.id.ll_scan_idcard)
    private void ll_scan_idcardClick(View view) {
        Intent intent = new Intent(this, MemberSearchActivity.class);
        startActivity(intent);
    }


    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        if (mFishingArea != null) {
            double lat = mFishingArea.getLatitude();
            double lng = mFishingArea.getLongitude();
            String address = mFishingArea.getLocation();

            NavigationDialog navigationDialog = new NavigationDialog(this);
            navigationDialog.setDialogListener(new NavigationDialog.DialogListener() {

                @Override
                public void onBaiduMapClick() {
                    // This route declares the coordinates as wgs84, while the Tencent route passes
                    // the address as "to" and "lat,lng" as tocoord with no coordinate type.
                    startBaiduNavi(lat, lng, "wgs84", "driving", "\u4e50\u9493\u901a");
                }

                @Override
                public void onTencentMapClick() {
                    String to = lat + "," + lng;
                    startTencentNavi("drive", null, null, null, address, to, null, "\u4e50\u9493\u901a");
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

    /**
     * 启动高德导航，传入终点经纬度
     *
     * @param lat  纬度
     * @param lng 经度
     */
    private void startGaodeNavi(double lat, double lng) {
        if (PackageManagerUtil.haveGaodeMap()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat=" + lat + "&lon=" + lng + "&dev=1&style=2"));
            startActivity(intent);
        } else {
            MessageBox.show("\u60a8\u5c1a\u672a\u5b89\u88c5\u9ad8\u5fb7\u5730\u56fe");
        }

    }

    /**
     * The destination is joined as "lat,lng", for example 29.56 and 106.58 give
     * destination=29.56,106.58, followed by coord_type, mode and src; without the app only a
     * message is shown.
     */
    public void startBaiduNavi(double lat, double lng, String coord_type, String mode, String source) {
        if (PackageManagerUtil.haveBaiduMap()) {
            Intent baiduIntent = new Intent();
            String dest = lat + "," + lng;
            baiduIntent.setData(Uri.parse("baidumap://map/direction?destination=" + dest + "&coord_type=" + coord_type + "&mode=" + mode + "&src=" + source + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            startActivity(baiduIntent);

        } else {
            MessageBox.show("\u60a8\u5c1a\u672a\u5b89\u88c5\u767e\u5ea6\u5730\u56fe");
        }
    }

    /**
     * 启动腾讯地图路线规划，空的可选参数不拼接
     *
     * @param type       路线类型
     * @param coord_type 坐标类型，可选
     * @param from       出发地，可选
     * @param fromcoor   出发地坐标，可选
     * @param to         终点
     * @param tocoord    终点坐标 lat,lng
     * @param policy     路线策略，可选
     * @param referer    来源
     */
    public void startTencentNavi(String type, String coord_type, String from, String fromcoor, String to, String tocoord, String policy, String referer) {
        if (PackageManagerUtil.haveTencentMap()) {
            StringBuffer url = new StringBuffer(BASE_URL);
            url.append("routeplan?");
            url.append("type=");
            url.append(type);
            url.append("&to=");
            url.append(to);
            url.append("&tocoord=");
            url.append(tocoord);
            url.append("&referer=");
            url.append(referer);

            if (!CommFun.isNullOrEmpty(from)) {
                url.append("&from=");
                url.append(from);
            }

            if (!CommFun.isNullOrEmpty(fromcoor)) {
                url.append("&fromcoord=");
                url.append(fromcoor);
            }
            if (!CommFun.isNullOrEmpty(policy)) {
                url.append("&policy=");
                url.append(policy);
            }

            if (!CommFun.isNullOrEmpty(coord_type)) {
                url.append("&coord_type=");
                url.append(coord_type);
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse(url.toString()));
            startActivity(intent);

        } else {
            MessageBox.show("\u60a8\u5c1a\u672a\u5b89\u88c5\u817e\u8baf\u5730\u56fe");

        }
    }

    /**
     * Calls shouldShowRequestPermissionRationale by reflection; any failure, such as the method
     * being absent below API 23, yields false.
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            return (boolean) getClass().getMethod("shouldShowRequestPermissionRationale", String.class).invoke(this, permission);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Reflective checkSelfPermission; a failure returns -1, the value of
     * PackageManager.PERMISSION_DENIED, so errors count as denied.
     */
    private int checkMySelfPermission(String permission) {
        try {
            return (int) getClass().getMethod("checkSelfPermission", String.class).invoke(this, permission);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * A permission is collected when it is not granted or when a rationale should be shown, and
     * background location is skipped unless needCheckBackLocation is set. Below API 23, or with a
     * target SDK below 23, the list is empty. It returns null on an exception, which
     * checkPermissions tests for.
     */
    private List<String> findDeniedPermissions(String[] permission) {
        try {
            List<String> denyPermissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 23 && this.getApplicationInfo().targetSdkVersion >= 23) {
                for (String value : permission) {
                    if (checkMySelfPermission(value) != PackageManager.PERMISSION_GRANTED || shouldShowMyRequestPermissionRationale(value)) {
                        if (needCheckBackLocation
                                || !BACK_LOCATION_PERMISSION.equals(value)) {
                            denyPermissions.add(value);
                        }
                    }
                }
            }
            return denyPermissions;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    // 需要检查的权限
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };

    /**
     * Requests every collected permission in one reflective requestPermissions call with request
     * code 0. onRequestPermissionsResult acts only on 321, so the outcome of this request is
     * passed to super and nothing more. Throwables are swallowed.
     */
    @TargetApi(23)
    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= 23 && MainActivity.this.getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needRequestPermissionList = findDeniedPermissions(permissions);
                if (null != needRequestPermissionList
                        && needRequestPermissionList.size() > 0) {
                    String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
                    Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                    method.invoke(MainActivity.this, array, 0);
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {

        Log.d(TAG, "onLocationChanged() called with: tencentLocation = [" + tencentLocation + "], i = [" + i + "], s = [" + s + "]");
        if (i != TencentLocation.ERROR_OK) {
            return;
        }
        lat = tencentLocation.getLatitude();
        lng = tencentLocation.getLongitude();


        LatLng location = new LatLng(lat, lng);
        addMarker(location);
        moveCamera(location);


        // 逆地理编码参数为 经度,纬度
        String latlng = String.format("%s,%s", lng, lat);
        String.format("%s,%s", lat, lng);

        mPresenter.regeo(latlng);

        String createTime = CommFun.getDateString("yyyy-MM-dd");
        PageData data = new PageData();
        data.put("type", 1);
        data.put("pageNum", 1);
        data.put("pageSize", 100);

        data.put("latitude", lat);
        data.put("longitude", lng);
        data.put("createTime", createTime);
        mPresenter.showContentList(data);

    }

    /**
     * Centres on the location at zoom 15, with the remaining two camera angles at 0.
     */
    private void moveCamera(LatLng location) {
        if (tencentMap == null) {
            return;
        }
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(location, 15, 0, 0));
        tencentMap.moveCamera(update);
    }

    /**
     * Every call adds a new marker and none are removed, so markers from repeated fixes and
     * content lists accumulate.
     */
    private void addMarker(LatLng latLng) {

        MarkerOptions options = new MarkerOptions(latLng);
        tencentMap.addMarker(options);

    }

    /**
     * Variant that attaches a title and snippet and opens the marker's info window at once.
     */
    private void addMarker(LatLng latLng, String title, String content) {

        MarkerOptions options = new MarkerOptions(latLng)
                .title(title)
                .snippet(content);
        options.viewInfoWindow(false);
        options.infoWindowEnable(true);
        tencentMap.addMarker(options).showInfoWindow();

    }

    /**
     * Required by MainViewInterface; geocoding results are not used on this screen.
     */
    @Override
    public void geocoderCallback(Response response) {

    }

    /**
     * Required by TencentLocationListener; status changes are ignored.
     */
    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }


    @Override
    public void regeoCallback(RegeoInfo data) {
        bindRegion(data);
    }

    /**
     * Fills the labels only when infocode equals "10000" and a regeocode is present. tv_location
     * is later read by onActivityResult and forwarded with a scanned code, so it stays empty until
     * this succeeds.
     */
    private void bindRegion(RegeoInfo data) {

        if (data != null) {
            String infocode = data.getInfocode();
            if ("10000".equals(infocode)) {
                Regeocode regeocode = data.getRegeocode();
                if (regeocode != null) {
                    String formatted_address = regeocode.getFormatted_address();
                    mHolder.setText(R.id.tv_location, formatted_address);
                    AddressComponent addressComponent = regeocode.getAddressComponent();
                    if (addressComponent != null) {
                        String province = addressComponent.getProvince();
                        String district = addressComponent.getDistrict();
                        mHolder.setText(R.id.tv_province, province);
                        mHolder.setText(R.id.tv_district, district);
                    }
                    mHolder.setText(R.id.tv_location, formatted_address);

                }
            }
        }

    }

    @Override
    public void systemShowContentListCallback(List<Content> data) {
        showContentOnMap(data);
        if(data!=null){
            MessageBox.show(data.size()+"\u6761\u6253\u5361\u8bb0\u5f55");
        }
    }

    /**
     * Plots one plain marker per content item at its stored latitude and longitude.
     */
    public void showContentOnMap(List<Content> list) {
        if (list != null) {
            for (Content content : list) {
                double   latitude = content.getLatitude();
                double   longitude = content.getLongitude();

                addMarker(new LatLng(latitude, longitude));
            }
        }
    }

    /**
     * Holds only the go-to-settings dialog, so onActivityResult can close it once the camera
     * permission is granted.
     */
    private AlertDialog dialog;//提示开启权限的对话框
    /**
     * Not cancelable, so the user must choose; the positive button requests the permissions with
     * code 321.
     */
    private void showDialogTipUserRequestPermission() {

        new AlertDialog.Builder(this)
                .setTitle("\u76f8\u673a\u6743\u9650\u4e0d\u53ef\u7528")
                .setMessage("\u7531\u4e8e\u626b\u4e00\u626b\u9700\u8981\u83b7\u53d6\u76f8\u673a\u6743\u9650\uff1b\n\u5426\u5219\uff0c\u60a8\u5c06\u65e0\u6cd5\u6b63\u5e38\u4f7f\u7528\u626b\u4e00\u626b")
                .setPositiveButton("\u7acb\u5373\u5f00\u542f", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRequestPermission();
                    }
                })
                .setNegativeButton("\u53d6\u6d88",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
    }

    /**
     * Camera must stay first, because scanQrcode, onActivityResult and the result handler check
     * only index 0.
     */
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // 开始提交请求权限
    private void startRequestPermission() {
        // Request code 321 is the only one onRequestPermissionsResult acts on.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    // 用户权限 申请 的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限被授权
                scanQrcode();


            } else { // 权限被拒绝
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    // 提示用户去应用设置界面手动开启权限
                    showDialogTipUserGoToAppSettting();

                } else {
                    return;
                }
            }
        }

    }

    /**
     * 提示用户去应用设置界面手动开启权限
     */
    private void showDialogTipUserGoToAppSettting() {

        dialog = new AlertDialog.Builder(this)
                .setTitle("\u76f8\u673a\u6743\u9650\u4e0d\u53ef\u7528")
                .setMessage("\u8bf7\u5728-\u5e94\u7528\u8bbe\u7f6e-\u6743\u9650-\u4e2d\uff0c\u5141\u8bb8\u626b\u4e00\u626b\u4f7f\u7528\u76f8\u673a\u6743\u9650\u6765\u4fdd\u5b58\u7528\u6237\u6570\u636e")
                .setPositiveButton("\u7acb\u5373\u5f00\u542f", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton("\u53d6\u6d88",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).show();
    }

    /**
     * 跳转到当前应用的设置界面
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Request code for CaptureActivity, matched in onActivityResult together with RESULT_OK.
     */
    int REQUEST_CODE_SCAN = 1;

    /**
     * On API 23 and above a missing camera permission leads to the explanation dialog, otherwise
     * the scanner opens; on older versions this method does nothing.
     */
    public void scanQrcode() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) { // 权限 没有 被授权
                //提示用户授权
                showDialogTipUserRequestPermission();
            } else { // 权限被授权
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==123){

            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) { // 权限 没有 被授权
                    //提示用户授权
                    showDialogTipUserGoToAppSettting();
                } else { // 权限被授权
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

        }else
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                String result = data.getStringExtra(com.yzq.zxinglibrary.common.Constant.CODED_CONTENT);
                if (CommFun.notEmpty(result)) {

                    if(result.contains("http")) {
                        Intent intent = new Intent(this, WebviewActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", result);
                        startActivity(intent);
                    }else{
                        if (AppData.isLogin()) {
                            String location = mHolder.getViewText(R.id.tv_location);
                            Intent intent = new Intent(this, MemberProfileInfoActivity.class);
                            intent.putExtra("qrcode", result);
                            intent.putExtra("location", location);
                            startActivity(intent);
                        }

                    }
                }
            }
        }
    }

    /**
     * Each lifecycle method forwards to the MapView after calling super, keeping the map in step
     * with the activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Html.ImageGetter that returns an empty placeholder at once and fills it when Glide delivers
     * the image, scaled to screen width.
     */
    public class MImageGetter implements Html.ImageGetter {


        Context context;
        TextView container;

        public MImageGetter(TextView tv, Context context) {
            this.context = context;
            this.container = tv;

        }

        @Override
        public Drawable getDrawable(String paramString) {
            // Returned before loading finishes; the loaded bitmap is added later as level 1 and
            // shown by switching to that level.
            final LevelListDrawable drawable = new LevelListDrawable();
            Glide.with(context)
                    .load(paramString)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (resource == null) {
                                return;
                            } else {
                                // Non-opaque drawables get ARGB_8888 to keep alpha, while opaque
                                // ones use RGB_565.
                                Bitmap iconBitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                                        resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(iconBitmap);
                                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                resource.draw(canvas);
                                BitmapDrawable bmpDrawable = new BitmapDrawable(iconBitmap);
                                drawable.addLevel(1, 1, bmpDrawable);
                                int widthi = ScreenUtils.getScreenWidth(context);

                                int heighti = iconBitmap.getHeight();

                                int widthimg = iconBitmap.getWidth();
                                // 按屏幕宽度等比缩放
                                int heightii = heighti * widthi / widthimg;
                                drawable.setBounds(0, 0, widthi, heightii);
                                drawable.setLevel(1);
                                container.invalidate();
                                // Setting the same text again makes the TextView lay out with the
                                // drawable's new bounds, which invalidate alone does not do.
                                container.setText(container.getText());

                            }
                        }
                    });
            return drawable;
        }
    }

}
