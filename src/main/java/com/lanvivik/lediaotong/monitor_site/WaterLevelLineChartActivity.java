/*
 * Shows one monitoring site's details: a banner image, the site name and location, and a line
 * chart of its water levels. It also opens the weather screen, the site list, or an external map
 * app for navigation. initData can bind a site passed as JSON, and bindMonitorSite stores it in
 * mMonitorSite, fills the header and asks the presenter for the water-level list.
 * getWaterLevelListCallback unwraps the response and hands the list to bindLineChart, while
 * loadData requests banners that come back through bannerListCallback. Click handlers read
 * mMonitorSite, which stays null until a site is bound. Reflection-based permission helpers and an
 * Html.ImageGetter that loads pictures with Glide are also included.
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

@ContentView(R.layout.activity_water_level_line_chart)
public class WaterLevelLineChartActivity extends MVPBaseActivity<WaterLevelLineChartViewInterface, WaterLevelLineChartPresenter> implements WaterLevelLineChartViewInterface {
    public static final String BASE_URL = "qqmap://map/";
    private static final String TAG = "MonitorSiteActivity";

    /**
     * Read from the "id" extra in initData, falling back to 0 when the extra is absent.
     */
    int mId = 0;
    int mAuthState = -1;//认证状态
    int mExamState = -1;

    double lat=29.564995279250894;
    double lng=106.58959855053709;

    @ViewInject(R.id.lv_water_level)
    private ListView lv_water_level;

    @Override
    protected WaterLevelLineChartPresenter createPresenter() {
        return new WaterLevelLineChartPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Placeholder heading; bindMonitorSite replaces it with the site name once a site is
        // bound.
        setFormHead("水文站详情");
    }

    @Override
    public void initData(){
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getIntExtra("id", 0);
            String monitorSite=intent.getStringExtra("monitorSite");
            if(CommFun.notEmpty(monitorSite)){
                bindMonitorSite(JsonConvertor.fromJson(monitorSite,MonitorSite.class));
            }

        }
    }

    @Override
    public void loadData(){
        super.loadData();
        PageData pd = new PageData();
        pd.put("groupId", 4);
        mPresenter.bannerList(pd);
    }

    @Override
    public void bindData(){
        super.bindData();
    }

    @Override
    public void bannerListCallback(List<Banner> list) {
        if(list!=null && list.size()>0){
            Banner banner=list.get(0);
            if(banner!=null){
                String url=banner.getUrl();
                mHolder.setImageURL(R.id.img_banner,url);
            }
        }
    }

    @Override
    public void getMonitorSiteDetailCallback(Response response) {
        if(response!=null){
            ResponseHead head=response.getHead();
            if(head!=null){
                int responseStatus=head.getResponse_status();
                String responseMsg=head.getResponse_msg();
                //100-请求成功
                if(responseStatus==100){
                    ResponseBody body=response.getData(ResponseBody.class);
                    if(body!=null){
                        int ret=body.getRet();
                        String msg=body.getMsg();
                        //1-获取数据成功
                        if(1==ret){
                            mMonitorSite=body.getData(MonitorSite.class);
                            bindMonitorSite(mMonitorSite);
                        }else{
                            MessageBox.show(msg);
                        }
                    }
                }else{
                    MessageBox.show(responseMsg);
                }
            }
        }
    }


    @Override
    public void getWaterLevelListCallback(Response response) {
        if(response!=null){
            ResponseHead head=response.getHead();
            if(head!=null){
                int responseStatus=head.getResponse_status();
                String responseMsg=head.getResponse_msg();
                //100-请求成功
                if(responseStatus==100){
                    ResponseBody body=response.getData(ResponseBody.class);
                    if(body!=null){
                        int ret=body.getRet();
                        String msg=body.getMsg();
                        //1-获取数据成功
                        if(1==ret){
                            WaterLevelModel waterLevelModel=body.getData(WaterLevelModel.class);
                            if(waterLevelModel!=null){
                                bindLineChart(waterLevelModel.getWaterLevelList());
                            }

                        }else{
                            MessageBox.show(msg);
                        }
                    }
                }else{
                    MessageBox.show(responseMsg);
                }
            }
        }
    }

    /**
     * Shared site state: written by bindMonitorSite (including null) and read by the weather and
     * navigate handlers and by bindLineChart for the dataset label.
     */
    MonitorSite mMonitorSite;
    private void bindMonitorSite(MonitorSite monitorSite) {
        // Assigned before the null check, so binding null clears any previously bound site.
        mMonitorSite=monitorSite;
        if (monitorSite != null) {
            setFormHead(monitorSite.getMonitorname());
            String location=monitorSite.getLocation();
            // Builds a fallback address from the parts that are present. For example, province
            // "A", city "B", district null and name "S" give "ABS".
            if(CommFun.isNullOrEmpty(location)){
                location=(monitorSite.getProvince()==null?"":monitorSite.getProvince())+
                        (monitorSite.getCity()==null?"":monitorSite.getCity())+
                        (monitorSite.getDistrict()==null?"":monitorSite.getDistrict())+
                        monitorSite.getMonitorname();
            }

            mHolder.setText(R.id.tv_title,monitorSite.getMonitorname())
                    .setText(R.id.tv_location,location);

            // The water-level request is keyed by the site name and type, not by mId.
            mPresenter.getWaterLevelList(monitorSite.getMonitorname(),monitorSite.getType());
        }
    }

    @Event(R.id.tv_weather)
    private void tv_weatherClick(View view) {
        String province="";
        String city="";
        String district="";
        if(mMonitorSite!=null){
            province=mMonitorSite.getProvince()==null?"":mMonitorSite.getProvince();
            city=mMonitorSite.getCity()==null?"":mMonitorSite.getCity();
            district=mMonitorSite.getDistrict()==null?"":mMonitorSite.getDistrict();
        }
        Intent intent=new Intent(this,WeatherDetailActivity.class);
        intent.putExtra("province",province);
        intent.putExtra("city",city);
        intent.putExtra("district",district);
        startActivity(intent);
    }

    private void bindWaterLevel(List<WaterLevel> waterLevelList) {
        // A new adapter is built on each call, so the list shows exactly the list passed in.
        ListViewAdapter_WaterLevel adapter = new ListViewAdapter_WaterLevel(this, waterLevelList);
        lv_water_level.setAdapter(adapter);
    }
    
    LineChart mChart;
    ChartHelper mChartHelper;
    /**
     * A null or empty list returns early, leaving any chart drawn earlier untouched.
     */
    private void bindLineChart(List<WaterLevel> waterLevelList) {
        if(waterLevelList==null || waterLevelList.size()<=0){
            return;
        }
        mChart = (LineChart) findViewById(R.id.chart);
        // The helper from getsInstance is initialised with this chart before every setData, so
        // each bind starts from init.
        mChartHelper = ChartHelper.getsInstance();
        mChartHelper.init(mChart);


        ArrayList<Entry> values1 = new ArrayList<>();

        // 列表按时间倒序，图表按时间正序
        int count=waterLevelList.size();
        String[] xAxis=new String[count];
        for (int i = 0; i < count; i++) {
            WaterLevel waterLevel=waterLevelList.get(count-i-1);
            xAxis[i]=CommFun.toDateString(waterLevel.getWaterdate(),"MM-dd");
            values1.add(new Entry(i, waterLevel.getWaterlevel().floatValue()));
        }

        // Uses the bound site's name as the dataset label, with xAxis and the entries matching
        // index for index.
        mChartHelper.setData(this,mMonitorSite.getMonitorname(),xAxis,values1);
    }

    private void bindLineChart() {
        mChart = (LineChart) findViewById(R.id.chart);
        mChartHelper = ChartHelper.getsInstance();
        mChartHelper.init(mChart);


        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();
        values1.add(new Entry(4f, 10f));
        values1.add(new Entry(6f, 15f));
        values1.add(new Entry(9f, 20f));
        values1.add(new Entry(12f, 5f));
        values1.add(new Entry(15f, 30f));

        values2.add(new Entry(3f, 110f));
        values2.add(new Entry(6f, 115f));
        values2.add(new Entry(9f, 130f));
        values2.add(new Entry(12f, 85f));
        values2.add(new Entry(15f, 90f));
    }


    /**
     * 一键导航
     * @param view
     */
    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view){
        // The site's lat, lng and address are copied into locals, which shadow the fields of the
        // same name, so the listener callbacks capture this site's coordinates.
        if(mMonitorSite!=null){
            double lat=mMonitorSite.getLat();
            double lng=mMonitorSite.getLng();
            String address=mMonitorSite.getLocation();

            NavigationDialog dialog = new NavigationDialog(this);
            dialog.setDialogListener(new NavigationDialog.DialogListener() {
                @Override
                public void onBaiduMapClick() {
                    // Coordinates are declared as "gcj02", with driving mode.
                    startBaiduNavi(lat,lng,"gcj02", "driving", "乐钓通");
                }

                @Override
                public void onTencentMapClick() {
                    // Tencent expects "lat,lng"; for example, 29.5 and 106.5 give "29.5,106.5".
                    // The address is the destination name, and the null optional arguments are
                    // left out of the URI.
                    String to=lat+","+lng;
                    startTencentNavi("drive", null, null, null, address, to, null, "乐钓通");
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

    /**
     * 选择监测点
     * @param view
     */
    @Event(R.id.ll_monitor_site)
    private void ll_monitor_siteClick(View view){
        // Started as a plain activity; no result is read back here.
        Intent intent = new Intent(this, MonitorSiteListActivity.class);
        startActivity(intent);
    }
    /**
     * 调起高德地图客户端App
     */
    private void startGaodeNavi(double lat,double lng) {
        // Only launches when PackageManagerUtil reports the app installed; otherwise a message is
        // shown. The "lon" query parameter carries lng.
        if (PackageManagerUtil.haveGaodeMap()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = Uri.parse("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat="
                    + lat + "&lon=" + lng + "&dev=0&style=2");
            intent.setData(uri);
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装高德地图");
        }
    }
    /**
     * 调起百度地图客户端App导航
     * @param coord_type
     */
    public void startBaiduNavi(double lat,double lng,String coord_type, String type, String src) {
        // The destination is "lat,lng" followed by coord_type, mode and src, then an Intent
        // fragment naming the scheme and target package.
        if (PackageManagerUtil.haveBaiduMap()) {
            Intent intent = new Intent();
            intent.setData(Uri
                    .parse("baidumap://map/direction?" +
                            "destination=" + lat + ","+lng+
                            "&coord_type=" + coord_type +
                            "&mode=" + type +
                            "&src=" + src +
                            "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            startActivity(intent);

        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    /**
     * 调起腾讯地图导航
     *
     * @param type       [type] 路线规划类型
     * @param coordType  [coord_type] 地址坐标类型（可选）
     * @param from       [from] 起点地址（可选）
     * @param fromCoord  [fromcoord] 起点坐标（可选）
     * @param to         [to] 终点地址
     * @param toCoord    [tocoord] 终点坐标，格式：纬度,经度
     * @param policy     [policy] 驾车出行策略（可选）
     * @param refer      [referer] 应用标识
     */
    public void startTencentNavi(String type, String coordType, String from, String fromCoord, String to, String toCoord, String policy, String refer) {
        if (PackageManagerUtil.haveTencentMap()) {
            StringBuffer stringBuffer = new StringBuffer("qqmap://map/");
            stringBuffer.append("routeplan?");
            // type
            stringBuffer.append("type=");
            stringBuffer.append(type);
            // toccord
            stringBuffer.append("&to=");
            stringBuffer.append(to);
            stringBuffer.append("&tocoord=");
            stringBuffer.append(toCoord);
            // refer
            stringBuffer.append("&referer=");
            stringBuffer.append(refer);
            // 下列参数可选
            if (!CommFun.isNullOrEmpty(from)) {
                stringBuffer.append("&from=");
                stringBuffer.append(from);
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

    //需要申请的权限
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };
    /**
     * While false, findDeniedPermissions never adds ACCESS_BACKGROUND_LOCATION to the request
     * list.
     */
    private boolean needCheckBackLocation = false;
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * Calls the activity's own method by reflection; any failure, such as the method being absent
     * or throwing, reads as "no rationale needed".
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", new Class<?>[]{String.class});
            return (Boolean) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * 授权检测
     * @param permission
     * @return
     */
    private int checkMySelfPermission(String permission) {
        // A failed reflective call returns -1, the value of PackageManager.PERMISSION_DENIED, so a
        // failure counts as not granted.
        try {
            Method method = getClass().getMethod("checkSelfPermission", new Class<?>[]{String.class});
            Object invoke = method.invoke(this, permission);
            return ((Integer) invoke).intValue();
        } catch (Throwable e) {
        }
        return -1;

    }

    /**
     * Returns an empty list below API 23 or when targetSdkVersion is below 23, and null if
     * anything throws. A permission is included if it is not granted or a rationale should be
     * shown. Duplicate inputs are kept as duplicates.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = null;
        try {
            needRequestPermissionList = new ArrayList<String>();
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                {
                    for (String perm : permissions) {
                        if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                                || shouldShowMyRequestPermissionRationale(perm)) {
                            if(!needCheckBackLocation
                                    && BACK_LOCATION_PERMISSION.equals(perm)) {
                                continue;
                            }
                            needRequestPermissionList.add(perm);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return needRequestPermissionList;
    }

    /**
     * 申请尚未授予的权限
     */
    private  void checkPermissions(String... permissions) {
        // Returns early on a null or empty list. Otherwise it calls requestPermissions by
        // reflection with request code 0, and any failure of that call is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needRequestPermissionList = findDeniedPermissions(permissions);
                if (needRequestPermissionList == null || !(needRequestPermissionList.size() > 0)) {
                    return;
                }
                try {
                    String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
                    Method method = getClass().getMethod("requestPermissions", new Class<?>[]{String[].class,int.class});
                    method.invoke(this, array, 0);
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Html.ImageGetter that returns an empty LevelListDrawable at once and fills it when Glide
     * finishes loading. Until then, the span has no image drawn.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context context;
        TextView container;

        public MImageGetter(TextView textView, Context context) {
            this.context = context;
            this.container = textView;
        }

        @Override
        public Drawable getDrawable(String url) {
            final LevelListDrawable drawable = new LevelListDrawable();
            Glide.with(context)
                    .load(url)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (resource != null) {
                                // Rasterises the loaded drawable at its intrinsic size. ARGB_8888
                                // keeps alpha for non-opaque images, and RGB_565 is used for
                                // opaque ones.
                                Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                                        resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                                resource.draw(canvas);
                                BitmapDrawable d = new BitmapDrawable(bitmap);
                                // The bitmap goes in as level 1, which setLevel(1) below selects,
                                // so the placeholder switches to the picture.
                                drawable.addLevel(1, 1, d);
                                int screenWidth = ScreenUtils.getScreenWidth(context);
                                int w = bitmap.getWidth();
                                int scalePx = screenWidth;
                                // Scales the height to full screen width; multiplying before
                                // dividing keeps integer precision. For a 400x300 bitmap on a
                                // 1080-wide screen, h = 300*1080/400 = 810.
                                int h = bitmap.getHeight() * scalePx / w;
                                if (w > screenWidth) {
                                    drawable.setBounds(0, 0, scalePx, h);
                                } else {
                                    //w<scalePx
                                    drawable.setBounds(0, 0, scalePx, h);
                                }
                                drawable.setLevel(1);
                                // Setting the text again makes the TextView lay out the span with
                                // the drawable's new bounds; invalidate alone would only redraw.
                                container.invalidate();
                                container.setText(container.getText());
                            }
                        }
                    });

            return drawable;
        }
    }
}
