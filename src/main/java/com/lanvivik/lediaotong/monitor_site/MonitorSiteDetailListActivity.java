/*
 * Shows one monitoring site. The site arrives as a JSON extra and is bound to the header and
 * location text, and that binding asks the presenter for the site's water levels. The water-level
 * callback fills both a list and a line chart, and a button toggles between them. Loading also
 * requests a banner list and shows the first banner's image. Buttons open weather details for the
 * site's region, open the site list, or open a dialog that launches one of three external map apps
 * with a route to the site's coordinates. mMonitorSite is the state these handlers share. An inner
 * Html.ImageGetter loads rich-text images through Glide, and reflective helpers build and request
 * a list of missing runtime permissions.
 */
package com.lanvivik.lediaotong.monitor_site;

import android.Manifest;
import android.content.Context;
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
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import api.model.Banner;
import api.model.MonitorSite;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.WaterLevel;
import api.model.WaterLevelModel;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_WaterLevel;
import com.lanvivik.lediaotong.weather.WeatherDetailActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import custom_view.MessageBox;
import custom_view.chart.ChartHelper;
import custom_view.dialog.NavigationDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.JsonConvertor;
import utils.PackageManagerUtil;
import utils.ScreenUtils;

/**
 * 描述： 水文站详情
 */
@ContentView(R.layout.activity_monitor_site_detail_list)
public class MonitorSiteDetailListActivity extends MVPBaseActivity<MonitorSiteDetailViewInterface, MonitorSiteDetailPresenter> implements MonitorSiteDetailViewInterface {
    /**
     * Scheme and host prefix; startTencentNavi appends the route-plan command and its query
     * parameters after it.
     */
    public static final String BASE_URL = "qqmap://map/";
    private static final String TAG = "MonitorSiteActivity";
    /**
     * Filled from the "id" intent extra and stays 0 when the extra is absent.
     */
    int mId = 0;
    int mAuthState = -1;
    int mExamState = -1;
    double lat = 29.564995279250894;
    double lng = 106.58959855053709;
    /**
     * Chart view and its helper are looked up and initialised in bindLineChart, and only once a
     * non-empty water-level list arrives.
     */
    LineChart mChart;
    ChartHelper mChartHelper;
    /**
     * Current site, set by bindMonitorSite and read by the weather, navigation and chart code.
     */
    MonitorSite mMonitorSite;

    @Override
    protected MonitorSiteDetailPresenter createPresenter() {
        return new MonitorSiteDetailPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("水文站详情");
    }

    /**
     * Reads the site id and a JSON-serialized MonitorSite from the launching intent. When the JSON
     * is non-empty, the site is bound immediately, which also starts the water-level request. With
     * no JSON, mMonitorSite stays null, so navigation does nothing and weather opens with empty
     * region strings.
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getIntExtra("id", 0);

            //绑定水文站
            String monitorSite = intent.getStringExtra("monitorSite");
            if (CommFun.notEmpty(monitorSite)) {
                MonitorSite site = JsonConvertor.fromJson(monitorSite, MonitorSite.class);
                bindMonitorSite(site);
            }
        }
    }

    /**
     * Requests banners for group 4; bannerListCallback later puts the first one into img_banner.
     */
    @Override
    public void loadData() {
        super.loadData();
        PageData pageData = new PageData();
        pageData.put("groupId", 4);
        mPresenter.bannerList(pageData);
    }

    @Override
    public void bindData() {
        super.bindData();
    }

    /**
     * 回调：获取轮播图列表
     *
     * @param data
     */
    @Override
    public void bannerListCallback(List<Banner> data) {
        // A null or empty list, or a null first element, leaves the banner image unchanged; only
        // element 0 is ever shown.
        if (data != null && data.size() > 0) {
            Banner banner = data.get(0);
            if (banner != null) {
                String url = banner.getUrl();
                mHolder.setImageURL(R.id.img_banner, url);
            }
        }
    }

    /**
     * 回调：获取水文站详情
     *
     * @param response
     */
    @Override
    public void getMonitorSiteDetailCallback(Response response) {
        // Two-level gate: the head status must be 100, and then the body's ret must be 1. A failed
        // head check shows the head's message, and a failed body check shows the body's message. A
        // null response, head or body is ignored without any message.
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
                            // Success replaces the current site and rebinds it, which issues a new
                            // water-level request for that site.
                            mMonitorSite = body.getData(MonitorSite.class);
                            bindMonitorSite(mMonitorSite);
                        } else {
                            //暂无数据
                            MessageBox.show(msg);
                        }
                    }
                } else {
                    MessageBox.show(response_msg);
                }
            }
        }
    }


    /**
     * 回调：获取水文站水位详情
     *
     * @param response
     */
    @Override
    public void getWaterLevelListCallback(Response response) {
        // Same status-100 and ret-1 gating as the detail callback. On success with a non-null
        // model, the same list feeds both the list adapter and the line chart, so both views
        // always show the same records.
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
                            WaterLevelModel model = body.getData(WaterLevelModel.class);
                            if (model != null) {
                                List<WaterLevel> levelList = model.getWaterLevelList();
                                bindWaterLevel(levelList);
                                bindLineChart(levelList);
                            }
                        } else {
                            //暂无数据
                            MessageBox.show(msg);
                        }
                    }
                } else {
                    MessageBox.show(response_msg);
                }
            }
        }
    }

    /**
     * 绑定详情信息
     *
     * @param monitorsite
     */
    private void bindMonitorSite(MonitorSite monitorsite) {
        // Stores the argument before the null check, so a null site clears mMonitorSite while the
        // texts on screen keep their previous values.
        mMonitorSite = monitorsite;
        if (mMonitorSite != null) {
            setFormHead(monitorsite.getMonitorname());
            String location = monitorsite.getLocation();
            // Only when location is empty is it built from province, city, district and name, with
            // each null part treated as empty. For example, province "A", city null, district "C"
            // and name "D" give "ACD".
            if (CommFun.isNullOrEmpty(location)) {
                location = monitorsite.getProvince() == null ? "" : monitorsite.getProvince();
                location += monitorsite.getCity() == null ? "" : monitorsite.getCity();
                location += monitorsite.getDistrict() == null ? "" : monitorsite.getDistrict();
                location += monitorsite.getMonitorname();
            }
            mHolder.setText(R.id.tv_title, monitorsite.getMonitorname())
                    .setText(R.id.tv_location, location);
            // Every bind starts a new asynchronous request keyed by the site name and type; the
            // results arrive in getWaterLevelListCallback.
            mPresenter.getWaterLevelList(monitorsite.getMonitorname(), monitorsite.getType());
        }
    }

    /**
     * 跳转：天气详情
     */
    @Event(R.id.tv_weather)
    private void tv_weatherClick(View view) {
        // Defaults to empty strings, so the three extras are always non-null even when no site is
        // bound.
        String provinceStr = "";
        String cityStr = "";
        String countyStr = "";
        if (mMonitorSite != null) {
            provinceStr = mMonitorSite.getProvince() == null ? "" : mMonitorSite.getProvince();
            cityStr = mMonitorSite.getCity() == null ? "" : mMonitorSite.getCity();
            countyStr = mMonitorSite.getDistrict() == null ? "" : mMonitorSite.getDistrict();
        }
        Intent intent = new Intent(this, WeatherDetailActivity.class);
        intent.putExtra("province", provinceStr);
        intent.putExtra("city", cityStr);
        intent.putExtra("district", countyStr);
        startActivity(intent);
    }

    @ViewInject(R.id.lv_water_level)
    private ListView lv_water_level;
    /**
     * 绑定水位列表
     *
     * @param list
     */
    private void bindWaterLevel(List<WaterLevel> list) {
        // A new adapter is built on every call and wraps the list it is given.
        ListViewAdapter_WaterLevel adapter_water = new ListViewAdapter_WaterLevel(MonitorSiteDetailListActivity.this, list);
        lv_water_level.setAdapter(adapter_water);
    }

    /**
     * Flipped together with the view visibility in btn_lineChartClick; starts with the chart
     * showing.
     */
    int showType = 0;//0：折线图 1：列表

    /**
     * 绑定折线图
     *
     * @param list
     */
    private void bindLineChart(List<WaterLevel> list) {
        // A null or empty list leaves the chart untouched, including its previous data.
        if (list != null && list.size() > 0) {
            mChart = findViewById(R.id.chart);
            // The helper comes from a shared instance and must be initialised with the chart
            // before setData is called.
            mChartHelper = ChartHelper.getsInstance();
            mChartHelper.init(mChart);
            ArrayList<Entry> entries = new ArrayList<>();
            int size = list.size();
            String labelData[] = new String[size];
            for (int i = 0; i < size; i++) {
                // Plots the list in reverse: index i takes element size-(i+1). With size 3, x=0
                // takes list[2], x=1 takes list[1] and x=2 takes list[0]. Each label is that
                // record's date formatted as MM-dd.
                WaterLevel waterLevel = list.get(size - (i + 1));
                labelData[i] = CommFun.toDateString(waterLevel.getWaterdate(), "MM-dd");
                entries.add(new Entry(i, waterLevel.getWaterlevel().floatValue()));
            }
            // The chart title is the current site name, so this relies on the site bound before
            // the water-level request was made.
            mChartHelper.setData(MonitorSiteDetailListActivity.this, mMonitorSite.getMonitorname(), labelData, entries);
        }
    }

    /**
     * 导航到水文站
     */
    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        // With no site bound, the button does nothing.
        if (mMonitorSite != null) {
            // These locals hide the fields of the same names and are captured by the listener, so
            // the dialog uses the site's coordinates as read at click time.
            double lat = mMonitorSite.getLat();
            double lng = mMonitorSite.getLng();
            String address = mMonitorSite.getLocation();
            //地图应用弹框
            NavigationDialog dialog = new NavigationDialog(MonitorSiteDetailListActivity.this);
            dialog.setDialogListener(new NavigationDialog.DialogListener() {
                @Override
                public void onBaiduMapClick() {
                    // Passes the gcj02 coordinate type and driving mode to the route request.
                    startBaiduNavi(lat, lng, "gcj02", "driving", "乐钓通");
                }

                @Override
                public void onTencentMapClick() {
                    // The destination coordinate is "lat,lng" and the address is the destination
                    // name. The start point, policy and coordinate type are null, so
                    // startTencentNavi leaves those optional parameters out.
                    String to = lat + "," + lng;
                    startTencentNavi("drive", null, null, null, address, to, null, "乐钓通");
                }

                @Override
                public void onGaodeMapClick() {
                    // This route receives only the destination coordinates.
                    startGaodeNavi(lat, lng);
                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.show();
        }
    }

    /**
     * 折线图/列表 按钮事件
     */
    @Event(R.id.btn_lineChart)
    private void btn_lineChartClick(View view) {
        // Swaps which view is visible and sets the button label to name the other mode, so the
        // label always says what the next click will show.
        if (showType == 0) {
            mHolder.setVisibility_GONE(R.id.chart).setVisibility_VISIBLE(R.id.lv_water_level).setText(R.id.btn_lineChart, "折线图");
            showType = 1;
        } else {
            mHolder.setVisibility_GONE(R.id.lv_water_level).setVisibility_VISIBLE(R.id.chart).setText(R.id.btn_lineChart, "列表模式");
            showType = 0;
        }
    }

    /**
     * 跳转：水文站列表
     */
    @Event(R.id.btn_monitor_site)
    private void btn_monitor_siteClick(View view){
        // Opens the site list on top of this screen without finishing it.
        Intent intent = new Intent(MonitorSiteDetailListActivity.this,MonitorSiteListActivity.class);
        startActivity(intent);
    }

    /**
     * 运行高德地图导航
     *
     * @param lat 纬度
     * @param lng 经度
     */
    private void startGaodeNavi(double lat, double lng) {
        // Checks that the app is installed before launching it; otherwise shows a message.
        if (PackageManagerUtil.haveGaodeMap()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The coordinates are concatenated with Java's default double formatting, so 29.5
            // becomes "29.5". The other query values are fixed.
            Uri uri = Uri.parse("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat=" + lat + "&lon=" + lng + "&dev=0&style=2");
            //设置uri
            intent.setData(uri);
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装高德地图");
        }
    }

    /**
     * 运行百度地图导航
     *
     * @param lat       纬度
     * @param lng       经度
     * @param coordType 坐标类型
     * @param mode      模式 transit（公交） driving（驾车） walking（步行） riding（骑行) ；
     * @param src       referer  必填（来源、区分大小写）
     */
    public void startBaiduNavi(double lat, double lng, String coordType, String mode, String src) {
        // Builds the route URI from the destination, coordinate type, mode and source. A trailing
        // intent fragment names the scheme and target package, and the URI is launched only if the
        // app is installed.
        if (PackageManagerUtil.haveBaiduMap()) {
            Intent intent = new Intent();
            StringBuffer uriBuffer = new StringBuffer();
            uriBuffer.append("baidumap://map/direction?");
            uriBuffer.append("destination=" + lat + "," + lng);
            uriBuffer.append("&coord_type=" + coordType);
            uriBuffer.append("&mode=" + mode);
            uriBuffer.append("&src=" + src);
            uriBuffer.append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            Uri uri = Uri.parse(uriBuffer.toString());
            //设置uri
            intent.setData(uri);
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    /**
     * 运行腾讯地图导航
     *
     * @param type      类型 bus：公交  drive：驾车  walk：步行
     * @param referer   来源应用名称
     * @param from      起点名称
     * @param fromCoord 起点经纬度
     * @param to        终点名称
     * @param toCoord   终点经纬度
     * @param policy    当通过 type 指定公交出行时有效
     *                  0：较快捷  1：少换乘  2：少步行  3：不坐地铁
     * @param coordType 坐标系类型 wgs84：国际标准，常用于 gps定位
     *                  gcj02：国内加密坐标系，如百度，高德地图
     *                  sogou：进行过2次国测加密的搜狗坐标，搜狗地图路网使用此坐标系
     *                  baidu：百度加密坐标系，百度地图路网使用此坐标系
     *                  mapbar：图吧坐标系，图吧地图路网使用此坐标系
     *                  默认：腾讯地图主要使用的坐标系
     */
    public void startTencentNavi(String type, String coordType, String from, String fromCoord, String to, String toCoord, String policy, String referer) {
        // Type, destination name, destination coordinate and referer are always appended. From,
        // fromcoord, policy and coord_type are appended only when non-empty.
        if (PackageManagerUtil.haveTencentMap()) {
            StringBuffer uriBuffer = new StringBuffer(BASE_URL);
            uriBuffer.append("routeplan?");//规划路线指令
            uriBuffer.append("type=" + type);
            uriBuffer.append("&to=" + to);
            uriBuffer.append("&tocoord=" + toCoord);
            uriBuffer.append("&referer=" + referer);
            if (!CommFun.isNullOrEmpty(from)) {
                uriBuffer.append("&from=" + from);
            }
            if (!CommFun.isNullOrEmpty(fromCoord)) {
                uriBuffer.append("&fromcoord=" + fromCoord);
            }
            if (!CommFun.isNullOrEmpty(policy)) {
                uriBuffer.append("&policy=" + policy);
            }
            if (!CommFun.isNullOrEmpty(coordType)) {
                uriBuffer.append("&coord_type=" + coordType);
            }
            Intent intent = new Intent();
            Uri uri = Uri.parse(uriBuffer.toString());
            //设置uri
            intent.setData(uri);
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装腾讯地图");
        }
    }


    /**
     * Glide加载富文本图片
     */
    public class MImageGetter implements Html.ImageGetter {
        Context context;
        TextView container;

        /**
         * 构造
         *
         * @param container
         * @param context
         */
        public MImageGetter(TextView container, Context context) {
            this.context = context;
            this.container = container;
        }

        @Override
        public Drawable getDrawable(String url) {
            // Returned synchronously as a placeholder; level 0 has no drawable, so nothing is
            // drawn until level 1 is added and selected.
            final LevelListDrawable levelListDrawable = new LevelListDrawable();
            Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // Copies the loaded drawable into a bitmap of its intrinsic size. It uses
                        // ARGB_8888 unless the drawable reports OPAQUE, in which case it uses
                        // RGB_565.
                        Bitmap mBitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(mBitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mBitmap);
                        levelListDrawable.addLevel(1, 1, bitmapDrawable);
                        // Scales the image to the screen width while keeping its aspect ratio:
                        // height = bitmapHeight * screenWidth / bitmapWidth, using integer
                        // division. For example, a 540x270 bitmap on a 1080-pixel screen becomes
                        // 1080x540.
                        int windowsWidth = ScreenUtils.getScreenWidth(context);
                        int windowsHeight = 0;
                        if (mBitmap.getWidth() > windowsWidth) {
                            windowsHeight = (mBitmap.getHeight() * windowsWidth) / mBitmap.getWidth();
                            levelListDrawable.setBounds(0, 0, windowsWidth, windowsHeight);
                        } else {
                            windowsHeight = (mBitmap.getHeight() * windowsWidth) / mBitmap.getWidth();
                            levelListDrawable.setBounds(0, 0, windowsWidth, windowsHeight);
                        }
                        levelListDrawable.setLevel(1);
                        container.invalidate();
                        // Setting the same text again makes the TextView lay out its spans again,
                        // so the resized drawable takes effect; invalidate alone only redraws.
                        container.setText(container.getText());
                    }
                }
            });
            return levelListDrawable;
        }
    }

    /**
     * Permission name held as a string; it is listed in needPermissions and matched in
     * findDeniedPermissions.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * While false, background location is filtered out of the permissions to request.
     */
    private boolean needCheckBackLocation = false;
    //    需申请的权限
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };


    /**
     * Calls the activity method by name through reflection; any failure, including the method
     * being absent, yields false.
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            return (Boolean) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Reflective permission check; on any failure it reports PERMISSION_DENIED, so the permission
     * is treated as still needing a request.
     */
    private int checkMySelfPermission(String permission) {
        try {
            Method method = getClass().getMethod("checkSelfPermission", String.class);
            return (Integer) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * On SDK 23 or later with a target of 23 or later, collects each permission that is not
     * granted or that needs a rationale, skipping background location unless needCheckBackLocation
     * is set. Otherwise it returns an empty list, and it returns null if anything throws.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> needRequestPermissionList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                for (String perm : permissions) {
                    if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                            || shouldShowMyRequestPermissionRationale(perm)) {
                        //未要求检查后台定位时，跳过后台定位权限
                        if (!needCheckBackLocation && BACK_LOCATION_PERMISSION.equals(perm)) {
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

    /**
     * Returns early below Android M, or when the target SDK is below M. Otherwise it requests the
     * missing permissions with request code 0. All exceptions are swallowed, so a failure means no
     * prompt appears.
     */
    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                return;
            }
            List<String> needRequestPermissonList = findDeniedPermissions(permissions);
            if (null != needRequestPermissonList
                    && needRequestPermissonList.size() > 0) {
                String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                // Looks up the method by the exact parameter types String[] and int.
                Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});

                method.invoke(this, array, 0);
            }
        } catch (Throwable e) {

        }
    }
}
