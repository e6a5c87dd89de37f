/*
 * Runs the management home screen, which puts a map, banners, scrolling notices, the signed-in
 * member's details and permission-gated menu rows on one view. onCreate starts a one-shot AMap
 * location client before the map is set up. Each successful fix reaches onLocationChanged and then
 * resolveAMapLocation, which stores lat/lng, moves the camera, adds a marker and asks the
 * presenter for that day's content near the fix; systemShowContentListCallback then draws whatever
 * list comes back. loadData asks for banners, notices and member info. memberInfoCallback stores
 * mMember before it requests menus, so checkMenu can test both the menu and the member. Runtime
 * permissions use request code 0 for location and storage and 321 for the camera. Activity results
 * use 123 for the settings screen and 1 for the QR scanner.
 */
package com.lanvivik.lediaotong.manage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.baidu.AnimalDistinguishActivity;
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
import custom_view.TextSwitchView;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.NavigationDialog;
import custom_view.slide_show.SlideShowViewAuto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import utils.CommFunAndroid;
import utils.PackageManagerUtil;
import utils.ScreenUtils;
import utils.UrlUtil;

@ContentView(R.layout.activity_main_manage_amap)
public class MainAmapActivity extends MVPBaseActivity<MainViewInterface, MainPresenter> implements MainViewInterface, AMapLocationListener, LocationSource {
    private static final String TAG = "FishingAreaActivity";
    /**
     * Scheme and host prefix for the Tencent route-plan URI that startTencentNavi builds.
     */
    public static final String BASE_URL = "qqmap://map/";
    Member mMember;
    /**
     * Filled from the "id" extra in initData, and stays 0 when the extra is absent or the intent
     * is null.
     */
    int mId=0;
    /**
     * Both states stay -1 until a member or profile response supplies a value.
     */
    int mAuthState=-1;
    int mExamState=-1;
    /**
     * btn_navigateClick does nothing while this is null.
     */
    FishingArea mFishingArea;
    /**
     * Notice texts after splitting on commas; they are handed to the text switcher in
     * setTextSwitch.
     */
    String[] messageArray;
    @ViewInject(R.id.slideshowView)
    private SlideShowViewAuto slideShowViewAuto;
    //map
    private AlertDialog dialog;
    /**
     * Starting coordinates, overwritten by every successful fix in resolveAMapLocation;
     * tv_locationClick sends whatever values are current at that moment.
     */
    double lat = 29.564995279250894;  // 默认重庆市中心坐标、纬度
    double lng = 106.58959855053709;  // 默认重庆市中心坐标、经度
    private double totalDistance = 0;
    /**
     * Starts true, so the first resume on API 23 or later checks permissions.
     */
    private boolean isNeedCheck = true;
    /**
     * Found by R.id.map in initMap; its onCreate, onResume, onPause and onDestroy are forwarded
     * from the matching activity callbacks.
     */
    MapView mMapView = null;
    AMap mAmap;
    private LatLng locationLastClick;
    /**
     * Taken from the map lazily, on the first call to startMoveLocationAndMap.
     */
    Projection projection;
    /**
     * One shared callback for every camera animation; each new animation replaces its target, so
     * only the latest fix is applied when an animation ends.
     */
    MyCancelCallback myCancelCallback = new MyCancelCallback();
    /**
     * Chooses how the location marker follows later fixes: true animates the camera along with it,
     * false only moves the marker.
     */
    boolean useMoveToLocationWithMapMode = true;
    /**
     * Stays null until the first successful fix that arrives while the map listener is set; that
     * branch creates it with the custom icon.
     */
    Marker locationMarker;

    /**
     * Maps each banner image URL to its Banner so the slideshow can return the banner on a click;
     * when two banners share a URL, the later one wins.
     */
    HashMap<String,Banner> openInfo = new HashMap<>();
    List<String> imageUrls = new ArrayList<>();
    HashMap<String,String> imagesMap = new HashMap<>();
    @ViewInject(R.id.mapView)
    private MapView mapView;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged draws the location marker only
     * while it is non-null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created either by initLocation or by activate, and set back to null by deactivate.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private UiSettings mUiSettings;
    MyLocationStyle myLocationStyle;

    //if targetSdkVersion >= 23
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    /**
     * While false, findDeniedPermissions leaves the background-location entry out, so only the
     * other five permissions can be requested.
     */
    private boolean needCheckBackLocation = false;
    //需要运行时申请的权限
    protected String[] needPermissions = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION};

    /**
     * The returned presenter is the mPresenter that every request below goes through.
     */
    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        // Location starts before initMap. When the map's location source calls activate, it then
        // finds this client and restarts it instead of building a second one. A failure here is
        // only printed, and the map still gets set up.
        try {
            initLocation();  //定位
        }catch(Exception e){
            e.printStackTrace();
        }

        initMap(savedInstanceState);
        // Runs after the map is ready and can show the invitation dialog straight away.
        initTips();

    }

    /**
     * The map view must get onCreate with the saved state before getMap or any settings call, or
     * the map does not keep its lifecycle.
     */
    private void initMap(@Nullable Bundle savedInstanceState) {
        mMapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        // The existing AMap instance is reused if one is already set.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }

        mUiSettings = mAmap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setZoomControlsEnabled(false);  //设置地图默认的缩放按钮
        mUiSettings.setScaleControlsEnabled(true);//显示地图默认的比例尺(控制比例尺控件是否显示)
        mUiSettings.setMyLocationButtonEnabled(true); //显示默认的定位按钮
        mUiSettings.setCompassEnabled(true); //设这个指南针是否可见

        myLocationStyle = new MyLocationStyle();
        mAmap.setMyLocationStyle(myLocationStyle);
        // Registering this activity as the location source makes the map call activate and
        // deactivate, which is how the OnLocationChangedListener reaches mListener.
        mAmap.setLocationSource(this);  //设置定位监听
        mAmap.setMyLocationEnabled(true);  //设置为true开启定位功能，false关闭定位功能
        // 设置定位蓝点的类型
        myLocationStyle.myLocationType(1);

        // Shows a toast on every location change the map reports. The stored lat/lng fields are
        // updated only in resolveAMapLocation, not here.
        mAmap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                double myLatitude = location.getLatitude();
                double myLongitude = location.getLongitude();
                MessageBox.show("定位成功");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    /**
     * Sets up a high-accuracy client that reports to onLocationChanged. A failure to construct the
     * client is thrown on to onCreate.
     */
    private void initLocation() throws Exception {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式 Battery_Saving 电池节省，Device_Sensors 仅设备（Gps）
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix, unlike the 2000 ms interval that activate sets when it has to
        // build its own client.
        mLocationOption.setOnceLocation(true);
        // Address lookup is needed so province, city, district and street are filled for the
        // location text in resolveAMapLocation.
        mLocationOption.setNeedAddress(true);

        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    @Override
    public void loadData() {
        super.loadData();
        PageData pageData = new PageData();
        pageData.put("groupId", 3);
        mPresenter.bannerList(pageData);

        //登录及菜单
        if(AppData.isLogin()){
            mPresenter.memberInfo();  //用户信息
        }else{
            MessageBox.show("未登录");
            finish();
        }

        noticeList();  //获取滚动条通知
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
        try {
            // Throwable is caught so that permission checking can never crash the resume; the map
            // view has already been resumed by this point.
            super.onResume();
            //在低于23（Android 6.0 API 23）时不需要检测
            if(Build.VERSION.SDK_INT >= 23){
                // isNeedCheck is cleared once the request with code 0 returns, so permissions are
                // not requested again on every resume.
                if (isNeedCheck) {
                    checkPermissions(needPermissions);
                }
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("管理端");
        setTextSwitch("版本"+CommFunAndroid.getAppVersionName(this)+"发布");
    }
    @Override
    public void initData() {
        super.initData();
//        获取 Intent
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getIntExtra("id",0);
        }
    }

    /**
     * The dialog appears only when the stored tip text is non-empty; "立即邀请" opens
     * InvitationCodeActivity and cancelling does nothing.
     */
    private void initTips() {
        String tips = CommFunAndroid.getSharedPreferences("app.management.invitationTips");
        if(CommFun.notEmpty(tips)){
            ConfirmDialog confirmDialog = new ConfirmDialog(this,"系统提示",tips,"立即邀请","暂不邀请");
            confirmDialog.setDialogListener(new ConfirmDialog.DialogListener(){
                @Override
                public void onOkClick() {
                    Intent intent = new Intent(MainAmapActivity.this, InvitationCodeActivity.class);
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
     * Splits on commas, so every comma inside a notice body also starts a new entry. For example,
     * "A,B" gives two entries, each held for 5000 ms. Null or empty input leaves the switcher as
     * it is.
     */
    private void setTextSwitch(String title){
        if(!CommFun.isNullOrEmpty(title)){
            messageArray = title.split(",");
            TextSwitchView textSwitchView = mHolder.getView(R.id.tv_message);
            textSwitchView.setResources(messageArray);
            textSwitchView.setTextStillTime(5000);
        }
    }

    /**
     * Opens the notice list for type 2, the same type noticeList requests.
     */
    @Event(R.id.tv_message)
    private void tv_messageClick(View v){
            //跳转新页面

        Intent intent = new Intent(this, NoticeListActivity.class);
        intent.putExtra("type",2);
        startActivity(intent);
    }

    /**
     * Asks for the first page of ten type-2 notices; the presenter's answer comes back through
     * noticeList(List).
     */
    private void noticeList() {
    PageData data = new PageData();
        data.put("pageNum", 1);
    data.put("pageSize", 10);
        data.put("type", 2);
        mPresenter.noticeList(data);
}
    /**
     * A null list is ignored, which leaves the slideshow in its current state.
     */
    @Override
    public void bannerListCallback(List<Banner> banners) {
        if(banners!=null){
            bindBanner(banners);   //板顶图片
        }
}
    @Override
    public void noticeList(List<Notice> arrayList) {
        Log.d("FishingAreaActivity", "noticeList: ");
        if(arrayList!=null){
            String title = "";
            for (Notice notice : arrayList) {
                if(notice!=null){
                    title+=notice.getContent()+",";
                }
            }
            // contains(",") guards the substring call: it only cuts when at least one notice was
            // appended.
            if(CommFun.notEmpty(title)&&title.contains(",")){
                title = title.substring(0,title.length()-1);
            }

            setTextSwitch(title);
        }
    }

    /**
     * A null or empty list keeps the earlier imageUrls and openInfo, so banners already shown stay
     * visible. Only a non-empty list rebuilds both collections.
     */
    private void bindBanner(List<Banner> bannerList) {
        if(bannerList!=null&&bannerList.size()>0){
            imageUrls = new ArrayList<>();
            openInfo = new HashMap<>();
            for (Banner banner : bannerList) {
                // Banners with no URL are skipped, because the URL is both the slide key and the
                // lookup key in openInfo.
                if(banner!=null&&!CommFun.isNullOrEmpty(banner.getUrl())){
                    imageUrls.add(banner.getUrl());
                    openInfo.put(banner.getUrl(),banner);
                }
            }
        }
        if(slideShowViewAuto!=null){
            if(imageUrls!=null&&imageUrls.size()>0){
                slideShowViewAuto.setVisibility(View.VISIBLE);
                slideShowViewAuto.setImageUrls(imageUrls);
                slideShowViewAuto.setImagesMap(imagesMap);
                slideShowViewAuto.setOpenInfos(openInfo);
                // openType 1 opens the web link in WebviewActivity. openType 3 reads the gh_id and
                // path query parameters from the applet link and passes them to gotoWxMini. Any
                // other type does nothing.
                slideShowViewAuto.setSlideClickListener(new SlideShowViewAuto.SlideClickListener() {
                    @Override
                    public void imageClick(String imageUrl, Banner banner) {
                        int openType = banner.getOpenType();
                        if(1==openType){

                            String title = banner.getTitle();
                            String url = banner.getWebLink();
                            Intent intent = new Intent(MainAmapActivity.this, WebviewActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }else if(3==openType){
                            // 跳转小程序
                            String urls = banner.getAppletLink();
                            Map<String,String> params = UrlUtil.parse(urls).params;
                            String appId = params.get("gh_id");
                            urls = banner.getAppletLink();
                            String path = params.get("path");
                            gotoWxMini(appId,path);
                        }
                    }
                    @Override
                    public void imgeClick(String imageUrl, String path) {

                    }
                });
                // Returning here keeps the slideshow visible; reaching the line below hides it
                // because there was nothing to show.
                return;
            }
        }
        slideShowViewAuto.setVisibility(View.GONE);

    }

    @Override
    public void getMenusCallback(List<SysMenu> sysMenuList) {
        AppData.setSysMenuList(sysMenuList);
        checkMenu();

    }

    /**
     * Each permission key found makes its row visible and labels it with the server's menu name. A
     * key that is missing leaves that row as the layout defines it, since nothing here hides rows.
     */
    private void checkMenu(){
        //应用数据范围查询
        SysMenu sysMenu = AppData.getSysMenu("system:member:list");
        if(sysMenu!=null&&mMember!=null){
            int groudId = mMember.getDiscuzUid();
            // The member row also needs a non-zero discuzUid that equals one of two fixed values;
            // mMember must already be set, which memberInfoCallback makes sure of.
            if(groudId!=0&& (318699==groudId || 173173 ==groudId)){
                mHolder.setVisibility_VISIBLE(R.id.ll_member)
                        .setText(R.id.tv_menu_member,sysMenu.getMenuName());
            }
        }

        //App扫码查询
        sysMenu = AppData.getSysMenu("app:member:scan");
        if(sysMenu!=null){
            mHolder.setVisibility_VISIBLE(R.id.ll_scan_code)
                    .setText(R.id.tv_scan_code,sysMenu.getMenuName());
        }

        //App身份证查询
        sysMenu = AppData.getSysMenu("app:member:idcard");
        if(sysMenu!=null){
            mHolder.setVisibility_VISIBLE(R.id.ll_scan_idcard)
                    .setText(R.id.tv_scan_idcard,sysMenu.getMenuName());
        }

        //门店检查
        sysMenu = AppData.getSysMenu("app:store:inspect");
        if(sysMenu!=null){
            mHolder.setVisibility_VISIBLE(R.id.ll_store_inspect)
                    .setText(R.id.tv_store_inspect,sysMenu.getMenuName());
        }


        //用户统计报表
        sysMenu = AppData.getSysMenu("app:member:report");
        if(sysMenu!=null){
            mHolder.setVisibility_VISIBLE(R.id.ll_user_statisical_report)
                    .setText(R.id.tv_member_report,sysMenu.getMenuName());
        }

        //用户统计报表By区域
        sysMenu = AppData.getSysMenu("app:member:reportDistrict");
        if(sysMenu!=null){
            mHolder.setVisibility_VISIBLE(R.id.ll_area_statisical)
                    .setText(R.id.tv_member_report_district,sysMenu.getMenuName());
        }

        //会员检查列表
        sysMenu = AppData.getSysMenu("app:inspect:list");
        if(sysMenu!=null){
            mHolder.setVisibility_VISIBLE(R.id.ll_inspect_list)
                    .setText(R.id.tv_inspect,sysMenu.getMenuName());
        }
    }



    @Override
    public void getIndexBannerListCallback(Response response) {
        if(response!=null){
            ResponseHead head = response.getHead();
            if(head!=null){
                int response_status = head.getResponse_status();
                if(100==response_status){
                    ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                    if(body!=null){
                        List<Banner> list = (List<Banner>) body.getData(new TypeToken<List<Banner>>(){
                        }.getType());
                    }
                }
            }
        }

    }

    @Event(R.id.ll_menu3)
    private void ll_menu3Click(View view){
        Intent intent = new Intent(this, AnimalDistinguishActivity.class);  //动物识别
        startActivity(intent);
    }

    /**
     * These click handlers belong to the rows that checkMenu makes visible, and each one opens the
     * matching screen.
     */
    @Event(R.id.ll_store_inspect)
    private void ll_store_inspectClick(View view){
        //门店检查
        Intent intent = new Intent(this, StoreListActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_member)
    private void ll_memberClick(View view){
        //会员
        Intent intent = new Intent(this, MemberListActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_inspect_list)
    private void ll_inspect_listClick(View view){
        //会员检查列表
        Intent intent = new Intent(this, MemberMemberInspectListActivity.class);
        startActivity(intent);
    }

    //用户统计报表查询
    @Event(R.id.ll_user_statisical_report)
    private void ll_user_statisical_reportClick(View view){
        Intent intent = new Intent(this, UserStatisicalReportActivity.class);
        startActivity(intent);
    }

    //用户统计报表(区域)查询
    @Event(R.id.ll_area_statisical)
    private void ll_area_statisicalClick(View view){
        Intent intent = new Intent(this, UserStatisticalAreaMemberListActivity.class);
        startActivity(intent);
    }

    @Override
    public void getMyMemberProfileCallback(Response response) {
        if(response!=null){
            ResponseHead head = response.getHead();
            if(head!=null){
                int response_status = head.getResponse_status();
                String response_msg = head.getResponse_msg();
                if(100==response_status){
                    ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                    if(body!=null){
                        int ret = body.getRet();
                        String msg = body.getMsg();
                        if(1==ret){
                            MemberProfile memberProfile = (MemberProfile) body.getData(MemberProfile.class);

                            // The profile is stored before bindMemberInfo runs, because that
                            // method reads it from AppData; a null profile is simply skipped
                            // there.
                            AppData.memberProfile = memberProfile;
                            bindMemberInfo();
                            if(memberProfile!=null){
                                Integer authState = memberProfile.getAuthState();
                                Integer examState = memberProfile.getExamState();
                                if(authState!=null){
                                    mAuthState = authState;
                                }
                                if(examState!=null){
                                    mExamState = examState;
                                }
                            }
                        }else{
                            MessageBox.show(msg);
                        }
                    }

                }else{
                    MessageBox.show(response_msg);
                }
            }
        }
    }

    @Override
    public void memberInfoCallback(Response response) {
        if (response != null) {
            int status = response.getCode();
            if(200==status){
                MemberModel memberModel = (MemberModel) response.getDataVO(MemberModel.class);
                if(memberModel!=null){
                    Member member = memberModel.getMember();
                    mMember = member;
                    if(mMember==null){return;}
                    mPresenter.getMenus();  //获取菜单
                    int discuzUid = member.getDiscuzUid();
                    String ownerName = "";
                    if(discuzUid!=0){
                        ownerName = member.getDiscuzUid()+"";
                    }
                    // The auth state is copied every time, but the exam state only when it is
                    // non-null, so -1 or the last profile value stays otherwise.
                    mAuthState = member.getAuthState();
                    if(member.getExamState()!=null) mExamState = member.getExamState();
                    mHolder.setText(R.id.tv_username,member.getNickname())
                            .setText(R.id.tv_invitation_code, member.getMobile() )
                            .setText(R.id.tv_roleName,"职务："+member.getRoleNames() );

                    // For two fixed discuzUid values, the name field shows the uid in place of the
                    // nickname.
                    if(173173== member.getDiscuzUid()||173170==member.getDiscuzUid()){
                        mHolder.setText(R.id.tv_username,""+ member.getDiscuzUid());
                    }
                    String headerImage = member.getAvatar();
                    // An avatar path without "http" anywhere in it is treated as relative and gets
                    // Const.IMGURL_PRE added in front.
                    if(CommFun.notEmpty(headerImage)&&!headerImage.contains("http")){
                        headerImage = Const.IMGURL_PRE+headerImage;
                    }
                    if(CommFun.notEmpty(headerImage)){
                        bindImage(headerImage,(ImageView)mHolder.getView(R.id.img_avatar));
                    }
                }
            }
        }
    }


    /**
     * Shows the nickname from memberInfo, or the mobile number when there is no nickname, together
     * with the uuid. A stored profile is applied after that, so its "姓名：" name and avatar override
     * the earlier values.
     */
    private void bindMemberInfo() {
        if(AppData.memberInfo !=null){
            MemberInfo memberInfo = AppData.memberInfo;
            String username = memberInfo.getMobile();
            if (CommFun.notEmpty(memberInfo.getNickname())) {
                username = memberInfo.getNickname();
            }
            mHolder.setText(R.id.tv_username, username)
                    .setText(R.id.tv_id, "uuid:" + memberInfo.getUuid()); // 会员编号
        }
        if(AppData.memberProfile !=null){
            String userName = AppData.memberProfile.getNickname();
            if(CommFun.notEmpty(userName))
            mHolder.setText(R.id.tv_username,"姓名："+userName);
            String headerImage = AppData.memberProfile.getAvatarPath();
            if(CommFun.notEmpty(headerImage)){
                bindImage(headerImage,(ImageView)mHolder.getView(R.id.img_avatar));
            }
        }

    }

    /**
     * Loads the image through xUtils as a 100 dp square, centre-cropped, with a 10 px corner
     * radius and the memory cache on. An empty URL or a null view does nothing.
     */
    private void bindImage(String url,ImageView img) {
        if(CommFun.notEmpty(url)&&img!=null){
            ImageOptions.Builder builder = new ImageOptions.Builder();

            builder.setConfig(Bitmap.Config.RGB_565)
                    //图片缩放模式
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    // 加载中或错误图片的ScaleType
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setRadius(10) //圆角半径
                    .setSize(DensityUtil.dip2px(100),DensityUtil.dip2px(100)) //配置加载图片的尺寸
                    .setUseMemCache(true)//设置是否使用内存缓存
                    .setCircular(false)
            ;//设置是否是圆形图片
            ImageOptions options = builder.build();
            x.image().bind(img, url, options);
        }
    }


    @Event(R.id.ll_scan_code)
    private void ll_scan_codeClick(View view){
        //App扫码查询
        scanQrcode();
    }

    @Event(R.id.ll_scan_idcard)
    private void ll_scan_idcardClick(View view){
        //App身份证查询
        Intent intent = new Intent(this, MemberSearchActivity.class);
        startActivity(intent);
    }

    @Event(R.id.tv_username)
    private void tv_usernameClick(View view){

    }

    @Event(R.id.btn_nofishingzone)
    private void btn_nofishingzoneClick(View view){

    }

    /**
     * Reads the target from mFishingArea into locals that hide the lat/lng fields; each choice in
     * the dialog passes them to one app's launcher. Baidu gets them with coord type gcj02 and
     * driving mode.
     */
    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view){
        if(mFishingArea!=null){
            double lat = mFishingArea.getLatitude();  //纬度
            double lng = mFishingArea.getLongitude(); //经度
            String address = mFishingArea.getLocation();  //地址

            NavigationDialog dlg = new NavigationDialog(this);
            { // 调用实现接口方法
                dlg.setDialogListener(new NavigationDialog.DialogListener() {
                    @Override
                    public void onBaiduMapClick() {
                        startBaiduNavi(lat,lng,"gcj02","driving","乐钓通");
                    }

                    @Override
                    public void onTencentMapClick() {
                        String latlng = lat+","+lng;
                        startTencentNavi("drive",null,null,null,address,latlng,null,"乐钓通");
                    }

                    @Override
                    public void onGaodeMapClick() {
                        startGaodeNavi(lat,lng);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                dlg.show(); // 显示对话框
            }
        }
    }

    /**
     * 高德地图（支持原生协议）
     * @param lat
     * @param lng
     */
    private void startGaodeNavi(double lat,double lng){
        // Starts the androidamap navi URI with fixed source and poi-name values, dev=0 and
        // style=2. A toast is shown instead when PackageManagerUtil reports the app is not
        // installed.
        if(PackageManagerUtil.haveGaodeMap()){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("androidamap://navi?sourceApplication="+"appname"+"&poiname="+"fangheng"+"&lat="
                    +lat+"&lon="+lng+"&dev=0&style=2"));
            startActivity(intent);
        }else{
            MessageBox.show("您尚未安装高德地图");
        }
    }

    /**
     * 百度地图（支持原生协议）
     * @param latitude
     * @param longitude
     * @param type        坐标类型
     * @param mode        导航模式 transit   公共交通  navigation  驾车  walking 步行
     * @param appName    应用名
     */
    public void startBaiduNavi(double latitude, double longitude, String type, String mode, String appName){

        if(PackageManagerUtil.haveBaiduMap()){
            Intent intent = new Intent();
            StringBuilder sb = new StringBuilder("baidumap://map/direction?");
            sb.append("destination=").append(latitude).append(",").append(longitude)
                    .append("&").append("coord_type=").append(type)
                    .append("&").append("mode=").append(mode)
                    .append("&").append("src=").append(appName)
                    .append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            intent.setData(Uri.parse(sb.toString()));
            startActivity(intent);
        }else{
            MessageBox.show("您尚未安装百度地图");
        }
    }

    /**
     * 腾讯地图（支持原生协议）
     *
     * @param type		[string] 路线类型：
     * 					bus： 公交,
     * 					drive：驾车,
     * 					walk：步行,
     * 					coach： 跨城公交
     * @param coord_type          [string]：
     * 					WSG84（地理坐标）,
     * 					GCJ02（经测偏移坐标）,
     *
     * @param from		[string]：起点名字
     *
     * @param fromCoord	[string] 起点坐标
     * 			值：latlng:39.9761,116.3825
     *
     * @param to		[string]：终点名字
     *
     * @param toCoord	[string]：终点坐标
     * 			值：latlng:39.9761,116.3825
     *
     * @param policy 	[string]：公交换乘策略：
     * 			LEAST_TIME,
     * 			LEAST_TRANSFER,
     * 			LEAST_WALKING,
     * 			NO_SUBWAY
     *
     * @param referer 应用名称
     * referer：调用方标识
     */
    public void startTencentNavi(String type, String coord_type, String from, String fromCoord, String to, String toCoord, String policy,String referer){
        if(PackageManagerUtil.haveTencentMap()){
            StringBuffer buffer = new StringBuffer();
            buffer.append(BASE_URL);//协议
            buffer.append("routeplan?");//导航方式
            buffer.append("type=");//路线类型
            buffer.append(type);
            buffer.append("&to=");
            buffer.append(to);
            buffer.append("&tocoord=");
            buffer.append(toCoord);
            buffer.append("&referer=");
            buffer.append(referer);

            if(!CommFun.isNullOrEmpty(from)){//起点名字
                buffer.append("&from=");
                buffer.append(from);
            }

            if(!CommFun.isNullOrEmpty(fromCoord)){//起点坐标
                buffer.append("&fromcoord=");
                buffer.append(fromCoord);
            }

            if(!CommFun.isNullOrEmpty(policy)){//公交换乘策略
                buffer.append("&policy=");
                buffer.append(policy);
            }

            if(!CommFun.isNullOrEmpty(coord_type)){//坐标类型
                buffer.append("&coord_type=");
                buffer.append(coord_type);
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(buffer.toString()));
            startActivity(intent);
        }else{
            MessageBox.show("您尚未安装腾讯地图");
        }

    }

    /**
     * 通过反射调用 shouldShowRequestPermissionRationale，出错时返回 false
     * @param requestPermission
     * @return
     */
    private boolean shouldShowMyRequestPermissionRationale(String requestPermission){
        // getMethod looks up the public method through the class hierarchy. Any failure, including
        // API levels where the method does not exist, counts as "no rationale".
        try {
            java.lang.reflect.Method method =getClass().getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
            return ((Boolean) method.invoke(this, new Object[]{requestPermission}));
        }catch (Throwable e){
            return false;
        }
    }

    private int checkMySelfPermission(String permissionName){
        // On failure this returns -1, the value of PackageManager.PERMISSION_DENIED, so a failed
        // check treats the permission as not granted.
        try {
            java.lang.reflect.Method method =getClass().getMethod("checkSelfPermission", new Class[]{String.class});
            return ((Integer) method.invoke(this, new Object[]{permissionName}));
        }catch( Throwable e){
            return -1;
        }
    }

    /**
     * 检查出所有需要的权限是否都获得授权，返回所有未授权的权限列表
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions){
        // Returns an empty list below API 23 or when targetSdkVersion is below 23, and null when
        // anything throws; checkPermissions treats null as "do nothing".
        try {
            List<String> deniedPermissions = new ArrayList<String>();
            //Build.VERSION_CODES.M 即API level 23，也就是6.0版本
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23){
                for (String perm : permissions){
                    // A permission also counts as needing a request when the system says a
                    // rationale should be shown, so one that was refused once is asked for again
                    // on the next check.
                    if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                            || shouldShowMyRequestPermissionRationale(perm)) {
                        //后台定位权限只在需要检测时才添加
                        if(needCheckBackLocation || !BACK_LOCATION_PERMISSION.equals(perm)){
                            deniedPermissions.add(perm);
                        }
                    }
                }
            }
            return deniedPermissions;
        }catch (Throwable e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 检查未授予的权限，并通过反射申请
     *
     * @param neededPermissions
     */
    private void checkPermissions(String... neededPermissions){
        //防止抛出异常
        try {
            // Same gate as in findDeniedPermissions: runtime requests only exist from API 23, and
            // only when the app targets 23 or later.
            if (Build.VERSION.SDK_INT < 23 || getApplicationInfo().targetSdkVersion < 23) {
                return;
            }
            List<String> needRequestPermissonList = findDeniedPermissions(neededPermissions);
            if (needRequestPermissonList ==null) {
                return;
            }
            if(needRequestPermissonList.size() > 0) {
                try {
                    // Any failure while looking up or invoking requestPermissions is swallowed, so
                    // isNeedCheck stays true and the next resume tries again.
                    String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                    java.lang.reflect.Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                    // These location and storage permissions use request code 0.
                    // onRequestPermissionsResult only stops further checks for 0, so their
                    // results get no other handling here.
                    method.invoke(this, array, 0);
                }catch (Throwable ignored){
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Clears every overlay on the map, including the markers that addMarker and onLocationChanged
     * have added.
     */
    private void cearMap(){
        mAmap.clear();// 清理地图上的所有覆盖物
    }
    /**
     * Centres the map at zoom level 9, wider than the level 15 that onLocationChanged uses on the
     * first fix.
     */
    private void moveCamera(LatLng center){
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(center,9));
    }
    /**
     * Each call adds a new flat marker and opens its info window straight away; earlier markers
     * stay until the map is cleared.
     */
    private void addMarker(LatLng center,String title,String desc){
        MarkerOptions markerOption =new MarkerOptions().position(center).title(
                title).snippet(desc).setFlat(true);
        Marker marker = mAmap.addMarker(markerOption);
        marker.showInfoWindow();
    }
    @Override
    public void articleListCallback(List<Article> articles) {

    }

    @Override
    public void bindAppMenu(List<AppMenu> appMenus) {

    }

    @Override
    public void geocoderCallback(Response response) {

    }

    @Override
    public void regeoCallback(RegeoInfo response) {
        bindRegion(response);
    }

    /**
     * Fills the views only when infocode is the string "10000" and a regeocode is present. The
     * district goes into tv_district, and the formatted address goes into tv_location even when
     * the address component is missing.
     */
    private void bindRegion(RegeoInfo regeoInfo) {
        if(regeoInfo!=null&&"10000".equals(regeoInfo.getInfocode())){
            Regeocode regeocode = regeoInfo.getRegeocode();
            if(regeocode!=null){
                String location = regeocode.getFormatted_address();
                AddressComponent addressComponent = regeocode.getAddressComponent();
                if(addressComponent!=null){
                    String province = addressComponent.getProvince();
                    String city = addressComponent.getDistrict();
                    String town = addressComponent.getTownship();
                    mHolder.setText(R.id.tv_province, province);
                    mHolder.setText(R.id.tv_district, city);
                    mHolder.setText(R.id.tv_township, town);

                }
                mHolder.setText(R.id.tv_location, location);
            }
        }
    }

    @Override
    public void systemShowContentListCallback(List<Content> contentList) {
        showContentOnMap(contentList);
    }

    /**
     * Adds one marker per item, with the creation time as title and "[打卡]" plus the location as
     * snippet. When the location is empty the address is used instead. A null list adds nothing.
     */
    public void showContentOnMap(List<Content> contentList){
        if(contentList!=null){
            for (int i = 0; i < contentList.size(); i++) {
                Content info = contentList.get(i);
                double lat = info.getLatitude();
                double lng = info.getLongitude();
                String createTime = info.getCreateTime();
                LatLng latLng = new LatLng(lat,lng);
                String location =  CommFun.isNullOrEmpty(info.getLocation())?info.getAddress(): info.getLocation();
                addMarker(latLng, createTime,"[打卡]"+location);
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        resolveAMapLocation(aMapLocation);
        if (mListener!=null&&aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {  //定位成功
                LatLng currentLatlng = new LatLng(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude());
                
                //首次定位时添加定位标记
                if (locationMarker == null) {
                    locationMarker = mAmap.addMarker(new MarkerOptions().position(currentLatlng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
                            .anchor(0.5f, 0.5f));
                    mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng,15));
                } else {
                    // Later fixes either pan the camera with the marker or only move the marker,
                    // depending on useMoveToLocationWithMapMode.
                    if (useMoveToLocationWithMapMode) {
                        startMoveLocationAndMap(currentLatlng);
                    } else {
                        startChangeLocation(currentLatlng);
                    }
                }

            } else {
                // Failed fixes are logged only; the marker and camera stay where they are.
                String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    /**
     * On success this writes the province, city, district and street text into tv_location, stores
     * lat/lng, centres the map at zoom 9 and adds a "当前位置" marker. It then asks for up to 1000
     * type-1 content items for today's date (yyyy-MM-dd) near the fix. Failures are only logged.
     */
    private void resolveAMapLocation(AMapLocation amapLocation){
        if (null != amapLocation) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getProvince();//获取省份
                amapLocation.getCity();//获取城市
                amapLocation.getCityCode();//获取城市编码
                amapLocation.getDistrict();//获取区县
                amapLocation.getAddress();//获取地址信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);

                amapLocation.getAddress(); //地址
                amapLocation.getCountry(); //国家
                amapLocation.getProvince(); //省份
                amapLocation.getCity();  //城市
                amapLocation.getDistrict(); //城区
                amapLocation.getStreet();   //街道信息
                amapLocation.getStreetNum(); //街道门牌号
                amapLocation.getCityCode(); //城市代码
                amapLocation.getAdCode(); //地区代码
                amapLocation.getAoiName(); //获取当前定位点的AOI信息
                // The four parts are joined with nothing in between, in the order province, city,
                // district, street.
                String detailLocation = String.format("%s%s%s%s",amapLocation.getProvince(),amapLocation.getCity(),amapLocation.getDistrict(),amapLocation.getStreet());
                mHolder.setText(R.id.tv_location, detailLocation);

                lat = amapLocation.getLatitude();  //纬度
                lng = amapLocation.getLongitude(); //经度

                LatLng currentLatlng = new LatLng(lat,lng);
                moveCamera(currentLatlng);
                addMarker(currentLatlng, "当前位置", "");

                String createTime = CommFun.getDateString("yyyy-MM-dd");
                PageData data = new PageData();
                data.put("type",1);  // 1打卡
                data.put("pageNum",1);
                data.put("pageSize",1000);
                data.put("latitude", lat);  //纬度
                data.put("longitude", lng);  //经度
                data.put("createTime",createTime);  //日期
                // Each successful fix sends a new request, so with an interval client the content
                // query repeats every time the location updates.
                mPresenter.showContentList(data);

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Pins the marker to its current screen pixel before the pan, so it stays fixed on screen
     * while the camera moves over 1000 ms. The shared callback then puts it back on the new
     * coordinate.
     */
    private void startMoveLocationAndMap(LatLng currentLatlng){
        if(projection == null) {
            projection = mAmap.getProjection();
        }
        if(locationMarker != null && projection != null) {
            LatLng markerLocation = locationMarker.getPosition();
            Point screenPosition = mAmap.getProjection().toScreenLocation(markerLocation);
            // Setting the position by pixels ties the marker to the screen and not to a map
            // coordinate until setPosition is called again.
            locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        }

        myCancelCallback.setTargetLatlng(currentLatlng);

        mAmap.animateCamera(CameraUpdateFactory.changeLatLng(currentLatlng), 1000, myCancelCallback);
    }

    /**
     * Both onFinish and onCancel move the marker to the target, so an interrupted pan still leaves
     * it on the latest fix. Nothing happens if the marker or the target is null.
     */
    class MyCancelCallback implements AMap.CancelableCallback {
        LatLng targetLatlng;
        public void setTargetLatlng(LatLng target) {
            this.targetLatlng = target;
        }

        @Override
        public void onFinish() {
            if(locationMarker != null&&targetLatlng!=null) {
                locationMarker.setPosition(targetLatlng);
            }
        }

        @Override
        public void onCancel() {
            if(locationMarker != null&&targetLatlng!=null) {
                locationMarker.setPosition(targetLatlng);
            }
        }
    }

    /**
     * Moves the marker only when its position is null or different from the new fix, which avoids
     * redundant updates.
     */
    private void startChangeLocation(LatLng currentLatlng) {
        if(locationMarker != null) {
            LatLng curLatlng = locationMarker.getPosition();
            if(curLatlng == null || !curLatlng.equals(currentLatlng)) {
                locationMarker.setPosition(currentLatlng);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if(mlocationClient==null){
            //防止抛出异常
            try {
                mlocationClient = new AMapLocationClient(this);
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //设置为高精度定位模式 Battery_Saving 电池节省，Device_Sensors 仅设备（Gps）
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位间隔,单位毫秒
                mLocationOption.setInterval(2000);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                //启动定位
                mlocationClient.startLocation();
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if(mlocationClient != null){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient =null;
    }

    /**
     * 弹窗说明申请相机权限的原因
     */
    private void showDialogTipUserRequestPermission() {
        // The dialog cannot be cancelled. "立即开启" asks for the camera and storage permissions with
        // code 321, and "取消" closes the dialog without scanning.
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
                        // Refusing the camera explanation closes only the dialog, so just the scan
                        // is skipped.
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    /**
     * The camera must stay at index 0, because scanQrcode, onRequestPermissionsResult and
     * onActivityResult check only the first entry. The instance initializer fills the array before
     * any method can read it.
     */
    private String[] permissions;
    { // 预构建
        permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
    private void startRequestPermission() {
        // Code 321 is the one onRequestPermissionsResult checks for the camera flow.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==0){
            isNeedCheck = false;
        }
        if(requestCode==321){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && grantResults.length > 0){
                if(grantResults[0]!= PackageManager.PERMISSION_GRANTED){// Permission Denied
                    // The system returns false here once the user has picked "don't ask again", so
                    // sending the user to the app settings is the only remaining way to get the
                    // permission.
                    if(!shouldShowRequestPermissionRationale(permissions[0])){  //点击了禁止询问之后的操作 跳转到app的权限设置界面
                        showDialogTipUserGoToAppSettting();
                    }else{
                        return;
                    }
                }else{
                    scanQrcode();
                }

            }
        }

    }
    /**
     * 提示用户去应用设置界面手动开启权限
     * [前提-之前用户点击了禁止相机权限]
     */
    private void showDialogTipUserGoToAppSettting() {
        // Kept in a field so onActivityResult can dismiss it once the camera permission has been
        // granted in settings.
        dialog = new AlertDialog.Builder(this)
                .setTitle("相机权限不可用")
                .setMessage("请在-应用设置-权限-中，允许扫一扫使用相机权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用户取消跳转设置界面----禁止相机权限
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    /**
     * 启动应用的设置
     */
    private void goToAppSetting() {
        // Opens this app's details page in system settings with result code 123, which
        // onActivityResult uses to check the camera again.
        Intent intent4GoIntent = new Intent();
        intent4GoIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent4GoIntent.setData(uri);
        startActivityForResult(intent4GoIntent, 123);
    }

    /**
     * With the camera granted this opens CaptureActivity for result code REQUEST_CODE_SCAN;
     * without it, the explanation dialog is shown first.
     */
    public void scanQrcode(){
        if( Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            if(ContextCompat.checkSelfPermission(this, permissions[0])!=PackageManager.PERMISSION_GRANTED){
                showDialogTipUserRequestPermission();
            }else{
                startActivityForResult(new Intent(this, CaptureActivity.class),REQUEST_CODE_SCAN);

            }
        }
    }

    /**
     * Set to 1 so it cannot collide with the settings code 123 in onActivityResult.
     */
    int REQUEST_CODE_SCAN = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==123){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                // 从应用设置中返回
                if(ContextCompat.checkSelfPermission(this, permissions[0])!=PackageManager.PERMISSION_GRANTED
                ){  //获取相机权限
                    showDialogTipUserGoToAppSettting();
                }else{
                    if(dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                }

            }

        }else if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("codedContent");
                if(CommFun.notEmpty(result)){
                    if(result.contains("http")){
                        Intent intent = new Intent(this, WebviewActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", result);
                        startActivity(intent);
                    }else if(AppData.isLogin()){
                        // tv_location holds either the street text from the last fix or the
                        // address from the last reverse-geocode, whichever was written most
                        // recently.
                        String location = mHolder.getViewText(R.id.tv_location);
                        Intent intent = new Intent(this, MemberProfileInfoActivity.class);
                        intent.putExtra("qrcode",result);
                        intent.putExtra("location",location);
                        startActivity(intent);
                    }
                }
            }
        }
    }
    @Event(R.id.tv_location)
    private void tv_locationClick(View view){
        Intent intent = new Intent(this, RegeoInfoActivity.class);
        intent.putExtra("lat",lat);
        intent.putExtra("lng",lng);
        startActivity(intent);
    }

    /**
     * Returns an empty LevelListDrawable straight away, because Html needs a drawable before
     * loading finishes; Glide loads the image in the background and fills the drawable when it
     * arrives.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context c;
        TextView container;

        /**
         * @param t 用于显示图片的 TextView
         * @param c 上下文,用来生成图片用的
         */
        public MImageGetter(TextView t, Context c) {
            this.c = c;
            this.container = t;
        }

        @Override
        public Drawable getDrawable(String source) {
            final LevelListDrawable d = new LevelListDrawable();
            Glide.with(c).load(source).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // Draws the loaded drawable into a bitmap at its intrinsic size, using
                        // ARGB_8888 when it may be translucent and RGB_565 when it is opaque.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        d.addLevel(1, 1, drawable);
                        int screenW = ScreenUtils.getScreenWidth(c);
                        int w = bitmap.getWidth();
                        // The height is scaled to the screen width, keeping the aspect ratio. For
                        // example, a 540×300 image on a 1080 px screen gives h = 1080×300/540 =
                        // 600, so the bounds become 0,0,1080,600.
                        int h = (screenW * bitmap.getHeight()) / w;
                        if (w > screenW) {
                            d.setBounds(0, 0, screenW, h);
                        }else{
                            d.setBounds(0, 0, screenW, h);
                        }
                        // Switching to level 1 shows the bitmap just added; until then the
                        // drawable has nothing at its current level.
                        d.setLevel(1);
                        container.invalidate();
                        // Setting the same text again makes the TextView lay out its image span
                        // again with the new bounds.
                        container.setText(container.getText());
                    }
                }
            });
            return d;
        }
    }
}
