/*
 * Shows one hydrological station with its name, location, a water-level line chart and a
 * water-level list, and offers navigation to the station in an installed map app. The site arrives
 * as JSON in the intent, or later from getMonitorSiteDetailCallback. In both cases the caller
 * stores it in mMonitorSite and then calls bindMonitorSite, which fills the header and asks the
 * presenter for water levels. That reply comes back through getWaterLevelListCallback into
 * bindWaterLevel. The navigate button reads mMonitorSite. The permission helpers call Activity
 * methods by reflection, and MImageGetter fills HTML image placeholders asynchronously.
 */
package com.lanvivik.lediaotong.monitor_site;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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

import custom_view.MessageBox;
import custom_view.achart.LineChartView;
import custom_view.dialog.NavigationDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.JsonConvertor;
import utils.PackageManagerUtil;
import utils.ScreenUtils;

@ContentView(R.layout.activity_monitor_site_detail)
public class MonitorSiteWaterLevelReportActivity extends MVPBaseActivity<MonitorSiteDetailViewInterface, MonitorSiteDetailPresenter> implements MonitorSiteDetailViewInterface {

    private static final String TAG = "MonitorSiteActivity";

    @ViewInject(R.id.ll_report)
    private LinearLayout ll_report;

    @ViewInject(R.id.lv_water_level)
    private ListView lv_water_level;

    /**
     * 导航参数
     */
    public static final String BASE_URL = "qqmap://map/";
    int mId = 0;
    int mAuthState = -1;
    int mExamState = -1;

    double lat = 29.564995279250894;
    double lng = 106.58959855053709;

    /**
     * Last site bound, from the intent or from the detail response; btn_navigateClick does nothing
     * while this is null.
     */
    MonitorSite mMonitorSite;

    /**
     * Chart currently attached to ll_report, kept so that bindWaterLevel can remove it before
     * adding the new one.
     */
    private View mChartView;

    @Override
    public void initView() {
        super.initView();

        // Interim title until a site is bound; bindMonitorSite replaces it with the station name.
        setFormHead("水文站详情");
    }

    @Override
    public void initData() {
        super.initData();
        // The site passed as JSON in the intent is bound right away and kept in mMonitorSite, so
        // the navigate button works before getMonitorSiteDetailCallback succeeds.
        Intent intent = getIntent();
        if (intent != null) {
            // A missing id extra leaves mId at 0.
            mId = intent.getIntExtra("id", 0);

            String siteJson = intent.getStringExtra("monitorSite");
            if (CommFun.notEmpty(siteJson)) {
                MonitorSite site = (MonitorSite) JsonConvertor.fromJson(siteJson, MonitorSite.class);
                mMonitorSite = site;
                bindMonitorSite(site);
            }
        }
    }

    @Override
    public void bindData() {
        super.bindData();
    }

    @Override
    protected MonitorSiteDetailPresenter createPresenter() {
        return new MonitorSiteDetailPresenter(this);
    }

    @Override
    public void bannerListCallback(List<Banner> bannerList) {

    }

    @Override
    public void getMonitorSiteDetailCallback(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            if (head != null) {
                int response_status = head.getResponse_status();
                String response_msg = head.getResponse_msg();
                if (response_status == 100) {
                    ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                    if (body != null) {
                        int ret = body.getRet();
                        String msg = body.getMsg();
                        if (1 == ret) {
                            //成功
                            MonitorSite monitorSite = (MonitorSite) body.getData(MonitorSite.class);
                            mMonitorSite = monitorSite;
                            bindMonitorSite(monitorSite);
                        } else {
                            MessageBox.show(msg);
                        }
                    }
                } else {
                    //错误
                    MessageBox.show(response_msg);
                }
            }
        }
    }

    @Override
    public void getWaterLevelListCallback(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            if (head != null) {
                int response_status = head.getResponse_status();
                String response_msg = head.getResponse_msg();
                if (response_status == 100) {
                    ResponseBody body = (ResponseBody) response.getData(ResponseBody.class);
                    if (body != null) {
                        int ret = body.getRet();
                        String msg = body.getMsg();
                        if (1 == ret) {
                            //成功
                            WaterLevelModel waterLevelModelModel = (WaterLevelModel) body.getData(WaterLevelModel.class);
                            if (waterLevelModelModel != null) {
                               List<WaterLevel> waterLevelList = waterLevelModelModel.getWaterLevelList();
                                bindWaterLevel(waterLevelList);
                            }
                        } else {
                            MessageBox.show(msg);
                        }
                    }
                } else {
                    //错误
                    MessageBox.show(response_msg);
                }
            }
        }
    }

    /**
     * Called from initData and from the detail callback. Each call with a non-null site sets the
     * header texts and starts a water-level request whose reply arrives in
     * getWaterLevelListCallback.
     */
    private void bindMonitorSite(MonitorSite monitorSite) {
        //标题
        if (monitorSite != null) {
            setFormHead(monitorSite.getMonitorname());
            //位置
            String location = monitorSite.getLocation();
            // With no location text, one is built from province, city and district, with nulls
            // treated as empty, followed by the station name. For example, province A, a null
            // city, district C and name S give ACS.
            if (CommFun.isNullOrEmpty(location)) {
                String path = (monitorSite.getProvince() == null ? "" : monitorSite.getProvince())
                        + (monitorSite.getCity() == null ? "" : monitorSite.getCity())
                        + (monitorSite.getDistrict() == null ? "" : monitorSite.getDistrict())
                        + monitorSite.getMonitorname();
                location = path;
            }
            mHolder.setText(R.id.tv_title, monitorSite.getMonitorname())
                    .setText(R.id.tv_location, location);

            //获取水位列表
            mPresenter.getWaterLevelList(monitorSite.getMonitorname(), monitorSite.getType());
        }
    }

    /**
     * Each call replaces the previous chart view in ll_report and replaces the list adapter.
     */
    private void bindWaterLevel(List<WaterLevel> waterLevelList) {
        //图表
        LineChartView lineChartView = new LineChartView(this);
        lineChartView.setTitle("测试","日期","水位");
        // The same list feeds both the chart and the list adapter below.
        lineChartView.setList(waterLevelList);
        // Without this removal, every refresh would add one more chart to ll_report.
        if (mChartView != null) {
            ll_report.removeView(mChartView);
        }
        mChartView = lineChartView.getLineChartView();
        ll_report.addView(mChartView);

        //列表
        ListViewAdapter_WaterLevel adapter = new ListViewAdapter_WaterLevel(this, waterLevelList);
        lv_water_level.setAdapter(adapter);
    }

    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        if (mMonitorSite != null) {
            double lat = mMonitorSite.getLat();
            double lng = mMonitorSite.getLng();
            final String address = mMonitorSite.getLocation();

            // Copied into final locals so the anonymous listener can capture them.
            final double finalLat = lat;
            final double finalLng = lng;
            NavigationDialog dialog = new NavigationDialog(this);
            dialog.setDialogListener(new NavigationDialog.DialogListener() {
                @Override
                public void onBaiduMapClick() {
                    // The coordinates are labelled gcj02 and the route mode is driving.
                    startBaiduNavi(finalLat, finalLng, "gcj02", "driving", "乐钓通");
                }

                @Override
                public void onTencentMapClick() {
                    // Tencent takes the destination as one lat,lng string; for example, 29.5 and
                    // 106.5 give 29.5,106.5. The location text is the destination name, and the
                    // optional start, origin and policy values are passed as null.
                    String toCoord = finalLat + "," + finalLng;
                    startTencentNavi("drive", null,
                            null, null, address, toCoord, null,
                            "乐钓通");
                }

                @Override
                public void onGaodeMapClick() {
                    startGaodeNavi(finalLat, finalLng);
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
        // Opens the station list; the intent carries no extras.
        Intent intent = new Intent(this, MonitorSiteListActivity.class);
        startActivity(intent);
    }

    private void startGaodeNavi(double lat, double lng) {
        // Each start*Navi method first asks PackageManagerUtil whether its map app is installed,
        // and if not it only shows a message instead of starting the intent.
        boolean haveGaodeMap = PackageManagerUtil.haveGaodeMap();
        if(haveGaodeMap) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            /*androidamap激活调起高德地图的方式*/
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The androidamap scheme carries the destination as lat and lon; for example, 29.5 and
            // 106.5 give ...&lat=29.5&lon=106.5&dev=0&style=2.
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat=" + lat + "&lon=" + lng+ "&dev=0&style=2"));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装高德地图");
        }
    }
    /**
     * 调起百度地图导航
     */
    public void startBaiduNavi(double lat, double lng, String coord_type, String mode, String referer) {
        boolean haveBaiduMap = PackageManagerUtil.haveBaiduMap();
        if (haveBaiduMap) {
            Intent intent = new Intent();
            // The destination is written as lat,lng, followed by the coordinate type, mode and
            // source, and the trailing #Intent part names the Baidu package.
            intent.setData(Uri.parse("baidumap://map/direction?" + "destination=" + lat + "," + lng + "&coord_type=" + coord_type + "&mode=" + mode + "&src=" + referer + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            startActivity(intent); // 启动调用
        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    /**
     * 调起腾讯地图APP的URI scheme接口进行导航
     */
    public void startTencentNavi(String type, String start, String from, String from_coord, String end, String to_coord, String start_policy, String referer) {
        boolean haveTencentMap = PackageManagerUtil.haveTencentMap();
        if (haveTencentMap) {
            // The type, to, tocoord and referer parameters are always appended; the remaining ones
            // are added only when non-empty.
            StringBuffer stringBuffer = new StringBuffer(BASE_URL);
            stringBuffer.append("routeplan?");
            stringBuffer.append("type=");    // 路线动作(例如：drive)
            stringBuffer.append(type);
            stringBuffer.append("&to=");    // 目的地名
            stringBuffer.append(end);
            stringBuffer.append("&tocoord=");   // 终点坐标
            stringBuffer.append(to_coord);
            stringBuffer.append("&referer=");   // 调用来源标识
            stringBuffer.append(referer);

            if (!CommFun.isNullOrEmpty(from)) {
                stringBuffer.append("&from=");
                stringBuffer.append(from);
            }
            if (!CommFun.isNullOrEmpty(from_coord)) {
                stringBuffer.append("&fromcoord=");   // 起点坐标
                stringBuffer.append(from_coord);
            }
            if (!CommFun.isNullOrEmpty(start_policy)) {
                stringBuffer.append("&policy=");
                stringBuffer.append(start_policy);
            }
            // The start argument is sent as the coord_type parameter.
            if (!CommFun.isNullOrEmpty(start)) {
                stringBuffer.append("&coord_type=");    // 指定坐标类型
                stringBuffer.append(start);
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(stringBuffer.toString()));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装腾讯地图");
        }
    }

    /**
     * Name of the background-location permission; findDeniedPermissions skips it unless
     * needCheckBackLocation is true.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    private boolean needCheckBackLocation = false;

    /**
     * 需要进行检测的权限数组
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };

    //通过反射调用，失败时视为不需要提示
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            // getMethod finds the public Activity method at run time. Any failure, including a
            // missing method, ends in the catch.
            return (Boolean) getClass().getMethod("shouldShowRequestPermissionRationale", String.class).invoke(this, permission);
        } catch (Throwable e) {
            return false;
        }
    }

    //通过反射调用，失败时视为未授权
    private int checkMySelfPermission(String permission) {
        try {
            // On failure this returns -1, the value of PackageManager.PERMISSION_DENIED, so
            // callers treat the permission as not granted.
            return (Integer) getClass().getMethod("checkSelfPermission", String.class).invoke(this, permission);
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> needRequestPermissonList = new ArrayList<>();
            // Below API 23, or when the app targets an API below 23, runtime permissions do not
            // apply and the list stays empty.
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                for (String perm : permissions) {
                    // A permission is kept when its check result is not 0 (granted) or a rationale
                    // should be shown. The background-location permission is kept only when
                    // needCheckBackLocation is true.
                    if ((checkMySelfPermission(perm) != 0 || shouldShowMyRequestPermissionRationale(perm))
                            && (needCheckBackLocation || !BACK_LOCATION_PERMISSION.equals(perm))) {
                        needRequestPermissonList.add(perm);
                    }
                }
            }
            return needRequestPermissonList;
        } catch (Throwable e) {
            e.printStackTrace();
            // A null result marks an error; checkPermissions returns early on it, just as it does
            // for an empty list.
            return null;
        }
    }

    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList;
        try {
            // Returns early on older platforms, on a null list and on an empty list. Otherwise
            // every reported permission is requested in a single call with request code 0, and any
            // failure of that reflective call is swallowed.
            if (Build.VERSION.SDK_INT < 23 || getApplicationInfo().targetSdkVersion < 23) {
                return;
            }
            needRequestPermissonList = findDeniedPermissions(permissions);
            if (needRequestPermissonList == null) {
                return;
            }
            if (needRequestPermissonList.size() <= 0) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        try {
            String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
            getClass().getMethod("requestPermissions", String[].class, int.class).invoke(this, array, 0);
        } catch (Throwable e) {
        }
    }

    /**
     * Html.fromHtml(String source, int flags, ImageGetter imageGetter, TagHandler tagHandler)
     * 其中第一个参数source，是代表需要转换的文本；
     * 第二个参数flag：则代表优先使用的解析方式。在没有换行符的系统版本中，再如何写换行符都是无用的，所以Android又提供了一个包含换行符的解析方式
     * 第三个参数ImageGetter：则传入实现接口的子类，代表如何去获取图片（资源）数据；
     * 第四个参数TagHandler：则传入实现接口的子类，代表你对非HTML标签的解析方式。系统在你传入这个参数后会自动调用Html类的internal static class HtmlToSpannedConverter.walk()方法，该方法将判断若不是HTML原生标签，则调用TagHandler的handleTag()方法
     */
    public class MImageGetter implements Html.ImageGetter {
        /**
         * context supplies Glide and the screen width; container is the TextView that is redrawn
         * when an image arrives.
         */
        Context context;
        TextView container;

        public MImageGetter(TextView container, Context context) {
            this.context = context;
            this.container = container;
        }


        @Override
        public Drawable getDrawable(String source) {
            // The empty drawable is returned at once and filled when Glide finishes, so fromHtml
            // does not wait for the download.
            final LevelListDrawable levelDrawable = new LevelListDrawable();
            Glide.with(context).load(source).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // Draws the loaded drawable into a bitmap at its intrinsic size, using
                        // ARGB_8888 when it is not opaque and RGB_565 when it is.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(),
                                resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        //bitmap 相对于容器的 位置
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(),
                                resource.getIntrinsicHeight());
                        resource.draw(canvas);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        levelDrawable.addLevel(1, 1, bitmapDrawable);

                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        int bitmapWidth = bitmap.getWidth();
                        int realwidth = screenWidth;
                        // Height is scaled to keep the aspect ratio at screen width; for example,
                        // a 500x300 bitmap on a 1000-pixel screen gets 1000x600.
                        int realheight = bitmap.getHeight() * realwidth / bitmapWidth;

                        if (bitmapWidth > screenWidth) {
                            // 缩放图片
                            levelDrawable.setBounds(0, 0, realwidth, realheight);
                        } else {
                            levelDrawable.setBounds(0, 0, screenWidth, realheight);
                        }

                        // Level 1 selects the bitmap just added, and setting the text again makes
                        // the TextView lay out with the new bounds.
                        levelDrawable.setLevel(1);
                        container.invalidate();
                        container.setText(container.getText());
                    }

                }
            });
            return levelDrawable;
        }
    }
}
