/*
 * Shows one monitoring site: its name and location, a banner image, and its water-level readings
 * drawn as a line chart with a list below it. The site usually arrives as a JSON intent extra and
 * is bound at once; binding asks the presenter for water levels by site name and type, and
 * getWaterLevelListCallback passes the returned list to bindWaterLevel. Both response callbacks
 * unwrap a head and then a body, binding data only for head status 100 and body ret 1 and
 * otherwise showing the server message. Click handlers open weather for the site's region, the
 * site list, or a dialog that launches one of three external map apps through a URI. The class
 * also holds an HTML image getter and runtime permission helpers that work by reflection.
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
import android.widget.LinearLayout;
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

import custom_view.MessageBox;
import custom_view.achart.LineChartView;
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

@ContentView(R.layout.activity_monitor_site_detail)
public class MonitorSiteDetailActivity extends MVPBaseActivity<MonitorSiteDetailViewInterface, MonitorSiteDetailPresenter> implements MonitorSiteDetailViewInterface {

    private static final String TAG = "MonitorSiteActivity";

    // 腾讯地图
    public final static String BASE_URL    = "qqmap://map/";

    /**
     * Holds the "id" extra, or 0 when the intent lacks it.
     */
    int mId                         = 0;
    int mAuthState                  = -1;
    int mExamState                  = -1;
    /**
     * Default coordinates; btn_navigateClick declares its own lat and lng from mMonitorSite
     * instead of reading these fields.
     */
    double lat                      = 29.564995279250894;
    double lng                      = 106.58959855053709;

    /**
     * The site on screen, set by bindMonitorSite. btn_navigateClick does nothing while it is null,
     * tv_weatherClick falls back to empty region names, and bindWaterLevel needs it to be
     * non-null.
     */
    MonitorSite mMonitorSite;

    @ViewInject(R.id.ll_report)
    private LinearLayout ll_report;

    /**
     * The chart currently inside ll_report, kept so the next bindWaterLevel can remove it; null
     * until the first chart is added.
     */
    private View mChartView;

    @ViewInject(R.id.lv_water_level)
    private ListView lv_water_level;



    @Override
    protected MonitorSiteDetailPresenter createPresenter() {
        return new MonitorSiteDetailPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        // Placeholder heading; bindMonitorSite replaces it with the site name.
        setFormHead("水文站详情");
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();

        if(null != intent) {

            mId = intent.getIntExtra("id", 0);

            // When this extra is missing or empty nothing is bound here, so the header stays
            // unfilled and no water-level request starts.
            String json = intent.getStringExtra("monitorSite");
            if(CommFun.notEmpty(json)) {
                MonitorSite monitorSite = JsonConvertor.fromJson(json, MonitorSite.class);
                bindMonitorSite(monitorSite);
            }
        }
    }

    @Override
    public void loadData() {
        super.loadData();

        PageData pageData = new PageData();
        // Banners are requested with groupId 4; bannerListCallback shows only the first entry it
        // receives.
        pageData.put("groupId", 4);
        mPresenter.bannerList(pageData);
    }

    @Override
    public void bindData() {
        super.bindData();
    }

    @Override
    public void bannerListCallback(List<Banner> bannerList) {

        // A null or empty list leaves img_banner as it is; with several banners only index 0 is
        // shown.
        if (bannerList != null && bannerList.size() > 0) {

            Banner banner = bannerList.get(0);
            if (banner != null) {

                String imageUrl = banner.getUrl();
                mHolder.setImageURL(R.id.img_banner, imageUrl);
            }

        }
    }

    @Override
    public void getMonitorSiteDetailCallback(Response response) {

        if (null != response) {

            ResponseHead head = response.getHead();

            if (null != head) {
                int status = head.getResponse_status();
                String msg = head.getResponse_msg();

                // Two status levels: head status 100 allows the body to be read, then body ret 1
                // means the site data is present. A head status other than 100 shows the head
                // message, a ret other than 1 shows the body message, and a null response, head or
                // body shows nothing.
                if (100 == status) {
                    ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                    if (null != body) {
                        int ret = body.getRet();
                        msg = body.getMsg();
                        if(1 == ret) {

                            MonitorSite monitorSite = (MonitorSite) body.getData(MonitorSite.class);
                            mMonitorSite = monitorSite;
                            bindMonitorSite(monitorSite);
                        } else {
                            MessageBox.show(msg);
                        }
                    }
                } else {
                    MessageBox.show(msg);
                }
            }
        }
    }

    @Override
    public void getWaterLevelListCallback(Response response) {

        if (null != response) {

            ResponseHead head = response.getHead();

            if (null != head) {
                int status = head.getResponse_status();
                String msg = head.getResponse_msg();

                // Same two-level check as getMonitorSiteDetailCallback; on success a null
                // WaterLevelModel leaves the chart and list unchanged.
                if (100 == status) {
                    ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                    if (null != body) {
                        int ret = body.getRet();
                        msg = body.getMsg();
                        if(1 == ret) {

                            WaterLevelModel waterLevelModel = body.getData(WaterLevelModel.class);

                            if(waterLevelModel != null) {
                                bindWaterLevel(waterLevelModel.getWaterLevelList());
                            }
                        } else {
                            MessageBox.show(msg);
                        }
                    }
                } else {
                    MessageBox.show(msg);
                }
            }
        }
    }

    /**
     * Binding also starts the water-level request, so each call with a non-null site replaces the
     * chart in ll_report.
     */
    private void bindMonitorSite(MonitorSite monitorSite) {

        mMonitorSite = monitorSite;

        // A null site still clears mMonitorSite above, but it leaves the heading, the text views
        // and any existing chart as they were.
        if(monitorSite != null) {

            setFormHead(monitorSite.getMonitorname());

            String location = monitorSite.getLocation();
            // The fallback label joins province, city, district and site name with no separator
            // and skips the null parts; e.g. province "P", city null, district "D", name "S" gives
            // "PDS".
            if(CommFun.isNullOrEmpty(location)) {
                String areaName = "";
                areaName += monitorSite.getProvince() == null ? "" : monitorSite.getProvince();
                areaName += monitorSite.getCity() == null ? "" : monitorSite.getCity();
                areaName += monitorSite.getDistrict() == null ? "" : monitorSite.getDistrict();
                areaName += monitorSite.getMonitorname();
                location = areaName;
            }

            mHolder.setText(R.id.tv_title, monitorSite.getMonitorname())
                    .setText(R.id.tv_location, location);

            // The request is keyed on the site's name and type, not on mId.
            mPresenter.getWaterLevelList(monitorSite.getMonitorname(), monitorSite.getType());
        }
    }

    @Event(R.id.tv_weather)
    private void tv_weatherClick(View view) {

        String province = "";
        String city = "";
        String district = "";

        // With no bound site all three extras are empty strings, and null fields become empty
        // strings too, so WeatherDetailActivity always receives a string for each key.
        if(mMonitorSite != null) {
            province = mMonitorSite.getProvince() == null ? "" : mMonitorSite.getProvince();
            city = mMonitorSite.getCity() == null ? "" : mMonitorSite.getCity();
            district = mMonitorSite.getDistrict() == null ? "" : mMonitorSite.getDistrict();
        }

        Intent intent = new Intent(MonitorSiteDetailActivity.this, WeatherDetailActivity.class);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        startActivity(intent);
    }

    /*绑定水位数据*/
    private void bindWaterLevel(List<WaterLevel> waterLevelList) {

        // A new chart is built on each call from the same list that feeds the adapter below, so
        // the chart and the list show the same readings.
        LineChartView lineChart = new LineChartView(this);

        // Needs mMonitorSite set; its name goes into the chart title between the 【】 brackets.
        String title = "【" + mMonitorSite.getMonitorname() + "】水位";
        lineChart.setTitle(title, "日期", "水位");
        lineChart.setList(waterLevelList);

        // mChartView is the only handle to the earlier chart; without this removal each call would
        // add another chart below the last one.
        if (mChartView != null) {
            ll_report.removeView(mChartView);
        }
        mChartView = lineChart.getLineChartView();
        ll_report.addView(mChartView);

        // A fresh adapter replaces the old one instead of updating it in place.
        ListViewAdapter_WaterLevel adapter = new ListViewAdapter_WaterLevel(this, waterLevelList);
        lv_water_level.setAdapter(adapter);
    }

    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {

        if(mMonitorSite != null) {
            // Copied into final locals so the anonymous listener can use them; these locals shadow
            // the lat and lng fields.
            final double lat = mMonitorSite.getLat();
            final double lng = mMonitorSite.getLng();
            final String address = mMonitorSite.getLocation();

            NavigationDialog dialog = new NavigationDialog(this);
            dialog.setDialogListener(new NavigationDialog.DialogListener() {
                @Override
                public void onBaiduMapClick() {
                    // The site's coordinates are passed with coord_type gcj02 and driving mode,
                    // and the last argument is sent as src.
                    startBaiduNavi(lat, lng, "gcj02", "driving", "乐钓通");
                }

                @Override
                public void onTencentMapClick() {
                    // startTencentNavi takes the destination as "lat,lng", e.g. 29.5 and 106.5
                    // give "29.5,106.5"; the site's location text is the destination name, and the
                    // null arguments leave out from, fromcoord, policy and coord_type.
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

            dialog.show();
        }
    }

    @Event(R.id.ll_monitor_site)
    private void ll_monitor_siteClick(View view) {
        // 水文站列表
        Intent intent = new Intent(this, MonitorSiteListActivity.class);
        startActivity(intent);
    }


    /**
     * 启动高德App进行导航
     * URI 参数：
     * sourceApplication 第三方调用应用名称
     * poiname POI 名称
     * lat 纬度
     * lon 经度
     * dev 是否偏移(0:lat 和 lon 是已经加密后的,不需要国测加密; 1:需要国测加密)
     * style 导航方式
     * @param lat 纬度
     * @param lng 经度
     */
    private void startGaodeNavi(double lat, double lng){

        // The install check guards startActivity, which throws ActivityNotFoundException when no
        // app handles the URI.
        if(PackageManagerUtil.haveGaodeMap()) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // sourceApplication and poiname are fixed literals, so only lat and lon change from
            // site to site; e.g. lat 29.5 and lng 106.5 give
            // navi?...&lat=29.5&lon=106.5&dev=0&style=2.
            StringBuffer stringBuffer = new StringBuffer("androidamap://");
            stringBuffer.append("navi?sourceApplication=").append("appname")
                    .append("&poiname=").append("fangheng")
                    .append("&lat=").append(lat)
                    .append("&lon=").append(lng)
                    .append("&dev=").append("0")
                    .append("&style=").append("2");
            Uri uri = Uri.parse(stringBuffer.toString());
            intent.setData(uri);
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装高德地图");
        }
    }

    /**
     * 启动百度地图
     *
     * destination	终点
     * mode	导航模式，取值以下四种。
     *          transit（公交）、driving（驾车）、walking（步行）、riding（骑行）
     */
    public void startBaiduNavi(double latitude, double longitude, String coord_type, String mode, String src) {

        // Same install guard as startGaodeNavi; without the app only a message is shown.
        if(PackageManagerUtil.haveBaiduMap()) {

            Intent intent = new Intent();
            // For the dialog's call this gives
            // destination=29.5,106.5&coord_type=gcj02&mode=driving for a site at 29.5, 106.5;
            // because the string goes through Uri.parse, the text after # is kept as the URI
            // fragment.
            intent.setData(Uri.parse("baidumap://map/direction?" +
                    "destination=" + latitude + "," + longitude +
                    "&coord_type=" + coord_type +
                    "&mode=" + mode +
                    "&src=" + src +
                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            startActivity(intent); //启动调用
        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    /**
     * type    	路线类型：type=bus 公交路线规划；
     *                      type=drive 驾车路线规划；
     *                      type=walk 步行路线规划；
     *                      如果没有指定type或者type取值不在[bus,drive,walk]中，均默认为drive
     * to	        终点名称，不进行编码，自动加上“我的位置”前缀
     * tocoord	    终点坐标，坐标间逗号进行分隔
     * referer	    第三方应用名称，该参数与控件展示无关，如果为空，在第三方应用启动腾讯地图时将无法返回到第三方应用中。
     *
     * from	起点名称，不进行编码，自动加上“我的位置”前缀
     * fromcoord	起点坐标，坐标间逗号进行分隔
     *
     * policy	0: 推荐路线
     *          1: 最短距离
     *          2: 避开高速
     * coord_type  设置传入坐标系类型，可选值为1|2|3|4
     *             1或者不传参：无任何转换，直接使用原始坐标进行导航
     *             2：GPS坐标系转腾讯地图坐标系
     *             3：百度地图坐标系转腾讯地图坐标系
     *             4：搜狗(sogou)地图坐标系转腾讯地图坐标系
     */
    public void startTencentNavi(String type,
                                 String coord_type,
                                 String from,
                                 String fromcoord,
                                 String to,
                                 String tocoord,
                                 String policy,
                                 String referer) {

        if(PackageManagerUtil.haveTencentMap()) {

            // type, to, tocoord and referer are always appended as given, while the four optional
            // parameters are added only when non-empty, so the dialog's call yields
            // routeplan?type=drive&to=...&tocoord=lat,lng&referer=... and nothing more.
            StringBuffer stringBuffer = new StringBuffer(BASE_URL);
            stringBuffer.append("routeplan?");

            stringBuffer.append("type=");
            stringBuffer.append(type);

            stringBuffer.append("&to=");
            stringBuffer.append(to);

            stringBuffer.append("&tocoord=");
            stringBuffer.append(tocoord);

            stringBuffer.append("&referer=");
            stringBuffer.append(referer);

            if(false == CommFun.isNullOrEmpty(from)) {

                stringBuffer.append("&from=");
                stringBuffer.append(from);
            }

            if(false == CommFun.isNullOrEmpty(fromcoord)) {

                stringBuffer.append("&fromcoord=");
                stringBuffer.append(fromcoord);
            }

            if(false == CommFun.isNullOrEmpty(policy)) {

                stringBuffer.append("&policy=");
                stringBuffer.append(policy);
            }

            if(false == CommFun.isNullOrEmpty(coord_type)) {

                stringBuffer.append("&coord_type=");
                stringBuffer.append(coord_type);
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装腾讯地图");
        }
    }


    /**
     * Html.ImageGetter must return a Drawable at once, so getDrawable returns an empty
     * LevelListDrawable and fills it when Glide finishes loading; the TextView is kept so it can
     * be redrawn at that point.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context c;
        TextView container;

        /**
         * construct an Html.ImageGetter.
         *
         * @param t the target TextView
         */
        public MImageGetter(TextView t, Context context) {
            c=context;
            this.container = t;
        }

        @Override
        public Drawable getDrawable(String url) {
            final LevelListDrawable d = new LevelListDrawable();
            Glide.with(c).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                    if (resource != null) {
                        // The loaded drawable is drawn into a bitmap at its intrinsic size;
                        // ARGB_8888 keeps transparency for non-opaque images, while RGB_565 uses
                        // half the memory per pixel for opaque ones.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);
                        BitmapDrawable bd = new BitmapDrawable(bitmap);
                        // The bitmap goes in as level 1, so the returned placeholder stays blank
                        // until setLevel(1) below selects it.
                        d.addLevel(1, 1, bd);
                        int vw = ScreenUtils.getScreenWidth(c);
                        int bw = bitmap.getWidth();
                        int bh = bitmap.getHeight();
                        // The height is scaled to screen width while keeping the aspect ratio,
                        // multiplying before dividing so the integer math keeps its precision;
                        // e.g. screen 1080 and bitmap 540x300 give 1080*300/540 = 600, so bounds
                        // are 1080x600.
                        int zw = vw * bh / bw;
                        if (bw > vw) {
                            d.setBounds(0, 0, vw, zw);
                        } else {
                            d.setBounds(0, 0, vw, zw);
                        }
                        d.setLevel(1);
                        container.invalidate();
                        // Setting the same text again makes the TextView lay out the image span
                        // again so the new bounds take effect; invalidate alone only redraws.
                        container.setText(container.getText());//刷新一下
                    }
                }
            });

            return d;
        }
    };


    /**
     * android 6.0 以上需要动态申请权限*/
    private boolean needCheckBackLocation = false;
    /**
     * A string literal listed last in needPermissions; findDeniedPermissions drops it unless
     * needCheckBackLocation is true.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION"; // 后台定位权限
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };


    /**
     * Android6.0以上动态获取权限
     *
     * @param permission 权限名
     * @return 是否需要询问
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        // The activity's own method is called through reflection, so any failure, including a
        // missing method, counts as no rationale needed.
        try {
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            return (boolean) method.invoke(this, permission);
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * Android6.0以上动态检测权限
     *
     * @param permission 权限名
     */
    private int checkMySelfPermission(String permission) {
        // Same reflective call for checkSelfPermission; the fallback -1 equals
        // PackageManager.PERMISSION_DENIED, so a failed lookup counts as not granted.
        try {
            Method method = getClass().getMethod("checkSelfPermission", String.class);
            return (int) method.invoke(this, permission);
        } catch (Throwable e) {
            return -1;
        }
    }


    /**
     * Android6.0以上动态检测权限
     *
     * @param permissions 申请的权限
     * @return 需要申请的权限
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        try {

            List<String> needRequestPermissionList = new ArrayList<>();

            // Below API 23, or when targeting below it, the loop is skipped and an empty list
            // comes back, so nothing is requested.
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {

                for (String perm : permissions) {
                    // A permission is collected when it is not granted or when a rationale should
                    // be shown; e.g. with only fine location denied and needCheckBackLocation
                    // false, the result is just ACCESS_FINE_LOCATION.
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

        // Reached only after an exception in the try block; checkPermissions treats this null the
        // same as an empty list.
        return null;
    }

    /**
     * Android6.0以上动态检测权限
     *
     * @param permissions 申请的权限
     */
    private void checkPermissions(String... permissions) {

        try {
            // Android6.0以上动态获取权限
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {

                List<String> needRequestPermissionList = findDeniedPermissions(permissions);

                if (null == needRequestPermissionList
                        || needRequestPermissionList.size() <= 0) {
                    return;
                }

                try {
                    String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
                    // requestPermissions is called through reflection with request code 0; the
                    // user's answer comes back through onRequestPermissionsResult, and any failure
                    // to call it is ignored.
                    Method method = getClass().getMethod("requestPermissions", String[].class, int.class);
                    method.invoke(this, array, 0);
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
