/*
 * Shows one fishing-restriction zone on a Tencent map and warns the user about it. initData reads
 * the zone id and the user's position from the launching Intent, then asks the presenter for the
 * zone. Either presenter callback stores the zone and passes it to bindFishingArea, which fills
 * the text, HTML content and cover image. bindPolygon then draws the zone outline, tests whether
 * the user is inside it, finds the vertex closest to the user, raises alerts and centres the
 * camera there. That vertex is kept in latLngClose and becomes the destination for the navigate
 * button's Baidu, Tencent or Gaode routing. Activity lifecycle calls are forwarded to the MapView.
 */
package com.lanvivik.lediaotong.fishing_area;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.Const;
import api.model.FishingArea;
import api.model.LocationInfo;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.amap.util.AMapUtil;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.google.gson.reflect.TypeToken;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.NavigationDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.PackageManagerUtil;
import utils.ScreenUtils;

@ContentView(R.layout.activity_fishing_area_tencent_map)
public class FishingAreaTencentMapActivity extends MVPBaseActivity<FishingAreaDetailViewInterface, FishingAreaDetailPresenter>
        implements FishingAreaDetailViewInterface {
    private static final String TAG = "FishingAreaTencentMapActivity";
    /**
     * Zone id taken from the "id" extra; it stays 0 when the extra is absent, and is sent to the
     * presenter as is.
     */
    int mId=0;

    int mAuthState=-1;//认证状态
    int mExamState=-1;//考试状态
    /**
     * The zone most recently bound by either callback; the navigate button does nothing while it
     * is null.
     */
    FishingArea mFishingArea;
    @Override
    protected FishingAreaDetailPresenter createPresenter() {
        return new FishingAreaDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Starts true so that the first onResume runs the permission check.
     */
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        // Only the permission check is inside the try, so mapView.onResume below still runs if the
        // check throws.
        try {
            super.onResume();

            // isNeedCheck is cleared after the first check, so the permission check runs only once.
            if (Build.VERSION.SDK_INT >= 23) {
                if (isNeedCheck) {
                    isNeedCheck = false;
                    checkPermissions(needPermissions);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mapView.onResume();
    }

    /**
     * Instance initialisers run after static ones, so BACK_LOCATION_PERMISSION is already set here
     * even though it is declared below.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION,
    };
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";
    /**
     * While false, findDeniedPermissions leaves background location out of the request.
     */
    private boolean needCheckBackLocation = false;

    /**
     * Returns each permission that is not granted or that should show a rationale, skipping
     * background location unless needCheckBackLocation is set. Below API 23, or with a target SDK
     * below 23, the list is empty. Null is returned only when something throws. Example: coarse
     * location granted with no rationale and fine location denied gives a list holding fine
     * location but not coarse.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> needRequestPermissionList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                for (String perm : permissions) {
                    // A granted permission is still listed when the rationale check returns true.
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

    /**
     * Requests the missing permissions with request code 0. If the reflective call fails, the
     * exception is swallowed and no request is made.
     */
    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needRequestPermissionList = findDeniedPermissions(permissions);
                if (null != needRequestPermissionList
                        && needRequestPermissionList.size() > 0) {
                    try {
                        String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
                        // requestPermissions(String[], int) is a public Activity method from API
                        // 23, which the version check above guarantees.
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
     * Calls shouldShowRequestPermissionRationale by reflection and returns false if the call
     * fails.
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
            return (Boolean) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns -1 when the reflective call fails. That equals PackageManager.PERMISSION_DENIED, so
     * a failure counts as denied.
     */
    private int checkMySelfPermission(String permission) {
        try {
            Method method = getClass().getMethod("checkSelfPermission", new Class[]{String.class});
            return (Integer) method.invoke(this, permission);
        } catch (Throwable e) {
        }
        return -1;
    }

    //----------end 动态权限----------

    @Override
    public void initView() {
        super.initView();
        // The header is set before initMap; the map needs mapView to be in place.
        setFormHead("详情");
        initMap();
    }

    protected UiSettings mUiSettings;

    /**
     * 初始化地图相关参数
     */
    private void initMap() {
        // 获取地图对象
        tencentMap = mapView.getMap();
        // The settings object is kept in mUiSettings.
        mUiSettings = tencentMap.getUiSettings();
        // 启用地图手势缩放功能
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScaleViewEnabled(true);
        mUiSettings.setCompassEnabled(true);
        // 添加地图加载完成回调
        tencentMap.addOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
            }
        });
        tencentMap.setMapType(1000);
        // Allows more than one info window to be open on the map at once.
        tencentMap.enableMultipleInfowindow(true);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // If the extras are missing, mId and both coordinates stay 0, and distances are then
            // measured from 0,0.
            mId = intent.getIntExtra("id", 0);
            // The user's position, as the zone list last located it.
            lat = intent.getDoubleExtra("lat", 0);
            lng = intent.getDoubleExtra("lng", 0);
        }
        // This request must come after lat and lng are read, because bindPolygon uses them when
        // the response arrives.
        mPresenter.fishingAreaInfo(mId);
    }

    @Override
    public void loadData() {
        super.loadData();

    }

    @Override
    public void getFishingAreaDetailCallback(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            if (head != null) {
                int code = head.getResponse_status();
                String msg = head.getResponse_msg();
                if (code == 100) {
                    ResponseBody body = response.getData(ResponseBody.class);
                    if (body != null) {
                        int resultCode = body.getRet();
                        String fishingAreaMsg = body.getMsg();
                        if (1 == resultCode) {
                            FishingArea fishingArea = body.getData(FishingArea.class);
                            mFishingArea = fishingArea;
                            bindFishingArea(fishingArea);
                        } else {
                            MessageBox.show(fishingAreaMsg);
                        }
                    }
                } else {
                    MessageBox.show(msg);
                }
            }
        }
    }

    @Override
    public void fishingAreaInfoCallback(Response response) {
        if (response != null) {
            int code = response.getCode();
            if (200 == code) {
                FishingArea fishingArea = response.getDataVO(FishingArea.class);
                mFishingArea = fishingArea;
                bindFishingArea(fishingArea);
            }
        }
    }

    private void bindFishingArea(FishingArea fishingArea) {
        if (fishingArea != null) {
            // The setText calls chain on mHolder, so the three fields are filled in one statement.
            mHolder.setText(R.id.tv_title, fishingArea.getTitle())
                    .setText(R.id.tv_des, fishingArea.getDes())
                    .setText(R.id.tv_location, fishingArea.getLocation());
            TextView tvContent = mHolder.getView(R.id.tv_content);
            // The tag handler gets the text view's current colours, used for the HTML's custom
            // tags.
            CustomTagHandler customTagHandler = new CustomTagHandler(this, tvContent.getTextColors());
            String content = fishingArea.getContent();
            // Null content is shown as an empty string. Images in the HTML are fetched later
            // through MImageGetter, so the text appears before they do.
            tvContent.setText(Html.fromHtml(null == content ? "" : content, new MImageGetter(tvContent, this), customTagHandler));
            ImageView imgCover = mHolder.getView(R.id.img_cover);
            ImageView imgCoverBlur = mHolder.getView(R.id.img_cover_blur);
            String cover = fishingArea.getCover();
            // A cover without "http" is treated as relative and gets the image host prefix. A null
            // cover is left as is.
            if (null != cover && !cover.contains("http")) {
                cover = Const.IMGURL_PRE + cover;
            }

            if (imgCover != null) {
                // The cover is decoded as RGB_565 at 200dp square, with a corner radius of 20 and
                // centre crop, and is kept in the memory cache.
                ImageOptions.Builder imageOptionsBuilder = new ImageOptions.Builder();
                imageOptionsBuilder
                        .setConfig(Bitmap.Config.RGB_565)
                        .setRadius(20)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true);
                imageOptionsBuilder.setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200));
                ImageOptions imageOptions = imageOptionsBuilder.build();
                x.image().bind(imgCover, cover, imageOptions);
            }
            // The outline is drawn after the text, so the detail text stays even if the polygon
            // data is empty.
            bindPolygon(fishingArea);
        }
    }

    protected TencentMap tencentMap;
    @ViewInject(R.id.mapView)
    private MapView mapView;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private LatLng locationLastClick;
    private TencentLocationManager locationManager;
    private MyLocationStyle locationStyle;

    /**
     * Parses the zone's polygon JSON into LocationInfo points. If the parsed list is null, nothing
     * is drawn, no alert is shown and the camera does not move.
     */
    private void bindPolygon(FishingArea model) {
        if (model != null) {
            Type listType = new TypeToken<List<LocationInfo>>() {
            }.getType();
            List<LocationInfo> locationInfoList = JsonConvertor.fromJson(model.getPolygonList(), listType);
            LatLng center = null;
            // Holds the smallest vertex distance found so far, in meters, with 0 meaning none yet.
            // Example: vertices at 500, 300 and 800 m leave center on the 300 m vertex and this at
            // 300.
            double maxMinDis = 0;
            List<LatLng> latLngList = getLatLngList(locationInfoList);
            if (latLngList != null) {
                PolygonOptions optionsMore = new PolygonOptions();
                for (LatLng latLng : latLngList) {
                    optionsMore.add(latLng);
                    double dis = getDistance(latLng);
                    if (dis < maxMinDis || maxMinDis == 0) {
                        center = latLng;
                        maxMinDis = dis;
                    }
                }
                optionsMore
                        .strokeWidth(15).strokeColor(Color.argb(50, 1, 1, 1))
                        .fillColor(Color.argb(50, 255, 100, 100));
                Polygon polygonMore = tencentMap.addPolygon(optionsMore);
                // Both the containment test and every distance are measured from the user's
                // position that the zone list passed in lat and lng.
                boolean contains = polygonMore.contains(new LatLng(lat, lng));
                // The containment result and the closest-vertex distance are written back onto the
                // model.
                model.setContains(contains);
                model.setMinDistance(maxMinDis);
                // Inside the zone, the no-fishing alert is shown. Outside, the distance check runs
                // instead. Both are skipped once isTip is false.
                if (contains && isTip) {
                    showAlert("您在【" + model.getTitle() + "】禁钓区内，请勿垂钓！");
                } else if (!contains) {
                    if (isTip) {
                        checkAlertDistance(model.getTitle(), maxMinDis);
                    }
                }
                // With an empty point list, center stays null and latLngClose keeps any earlier
                // value.
                if (center != null) {
                    latLngClose = center;
                }
                if (latLngClose != null) {
                    moveCamera(latLngClose);
                }
            }
        }
    }

    double lat, lng;

    private void moveCamera(LatLng center) {
        if (tencentMap == null) {
            return;
        }
        // The camera is moved straight to the point at zoom level 10, with the other two position
        // values set to 0.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(center, 10, 0, 0));
        tencentMap.moveCamera(cameraUpdate);
    }

    /**
     * The alert threshold in meters comes from a shared preference, falling back to 800. Example:
     * 650 m is formatted as "距离：650米" and alerts under the default, because 800 > 650. 1234.5 m
     * becomes "1.23公里" and does not alert.
     */
    private void checkAlertDistance(String title, double minDis) {
        int configDis=CommFun.toInt32(CommFunAndroid.getSharedPreferences("app.fishing_area_alert_distance"),800);
        // %.2f is formatted with the default locale.
        String disStr = String.format("%.2f公里", minDis / 1000);
        if (minDis < 1000) {
            disStr = String.format("距离：%d米", (int) minDis);
        }
        if (configDis>minDis) {
            showAlert("请注意！您距离【" + title + "】禁钓区，最近距离：" + disStr);
        }
    }

    /**
     * The closest polygon vertex to the user, used both for the camera and as the navigation
     * destination.
     */
    LatLng latLngClose=null;

    /**
     * Choosing "不再提示" clears isTip, which silences later alerts for this activity instance only.
     * "确定" changes no state.
     */
    private void showAlert(String message) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "禁钓区警告", message,
                "确定", "不再提示", R.mipmap.img_no_fishing);
        confirmDialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {


            }

            @Override
            public void onCancelClick() {
                isTip = false;
            }
        });
        confirmDialog.show();
    }

    private double totalDistance = 0;
    /**
     * Stays true until the user chooses "不再提示" in an alert.
     */
    private boolean isTip = true;

    /**
     * Distance from the user's position to the vertex, in meters, which the kilometre formatting
     * in checkAlertDistance relies on.
     */
    private double getDistance(LatLng latLng) {
        return TencentLocationUtils.distanceBetween(
                lat, lng, latLng.latitude, latLng.longitude);
    }

    /**
     * Keeps the order of the points, which sets the order of the polygon's vertices. A null input
     * gives null, not an empty list.
     */
    private List<LatLng> getLatLngList(List<LocationInfo> infoList) {
        if (infoList != null) {
            List<LatLng> latLngList = new ArrayList<>();
            for (LocationInfo info : infoList) {
                // These locals shadow the activity's lat and lng fields.
                double lat = info.getLat();
                double lng = info.getLng();
                latLngList.add(new LatLng(lat, lng));
            }
            return latLngList;
        }
        return null;
    }

    /**
     * Scheme prefix for the Tencent Maps route-planning URI built in startTencentNavi.
     */
    public static final String BASE_URL = "qqmap://map/";

    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        // Both the zone and a polygon-derived destination are needed, so a tap before the data
        // loads does nothing.
        if (mFishingArea != null&&latLngClose!=null) {
            String title = mFishingArea.getTitle();
            String address = mFishingArea.getLocation();
            // The destination is the closest vertex of the zone, not its centre.
            double lat = latLngClose.getLatitude();
            double lng = latLngClose.getLongitude();
            NavigationDialog dangerDialog = new NavigationDialog(this);
            dangerDialog.setDialogListener(new NavigationDialog.DialogListener() {
                @Override
                public void onBaiduMapClick() {
                        // The coordinates are passed to Baidu Maps with coord_type "wgs84".
                        startBaiduNavi(lat, lng, "wgs84", "driving", "乐钓通");
                }

                @Override
                public void onTencentMapClick() {
                    // Builds the coordinate string "lat,lng" used as tocoord. The address goes in
                    // as the destination name, and coord_type, from, fromcoord and policy are left
                    // null so they are omitted.
                    String to = String.valueOf(lat) + "," + String.valueOf(lng);
                    startTencentNavi("drive", null, null, null, address, to, null, "乐钓通");
                }

                @Override
                public void onGaodeMapClick() {
                    startGaodeNavi(title,lat, lng);
                }

                @Override
                public void onCancelClick() {
                }

            });
            dangerDialog.show();
        }
    }

    /**
     * Launches Baidu Maps route planning through a baidumap URI when it is installed, and shows a
     * message otherwise. The parameters are concatenated into the URI as given.
     */
    public void startBaiduNavi(double lat, double lng, String coord_type, String mode, String src) {
        if (PackageManagerUtil.haveBaiduMap()) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?destination=" + lat + "," +
                    lng + "&coord_type=" + coord_type + "&mode=" + mode +
                    "&src=" + src + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            startActivity(intent);
        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    private void startGaodeNavi(String title, double lat, double lng) {
        AMapUtil.startGaodeNavi(this, title, lat, lng);
    }

    public void startTencentNavi(String type, String coord_type, String from, String fromcoord,
                                 String to, String tocoord, String policy, String referer) {
        if (PackageManagerUtil.haveTencentMap()) {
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
            if (!CommFun.isNullOrEmpty(from)) {
                stringBuffer.append("&from=");
                stringBuffer.append(from);
            }
            if (!CommFun.isNullOrEmpty(fromcoord)) {
                stringBuffer.append("&fromcoord=");
                stringBuffer.append(fromcoord);
            }
            if (!CommFun.isNullOrEmpty(policy)) {
                stringBuffer.append("&policy=");
                stringBuffer.append(policy);
            }
            if (!CommFun.isNullOrEmpty(coord_type)) {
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


    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method forwards to the MapView after the superclass call, so the map
        // follows the activity's state.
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
     * Html.fromHtml needs each image at once, so this hands back an empty drawable and fills it
     * when Glide finishes.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context context;
        TextView container;

        public MImageGetter(TextView t, Context context) {
            this.context = context;
            this.container = t;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Until an image loads, the drawable has no bounds and takes no space in the text.
            final LevelListDrawable d = new LevelListDrawable();
            Glide.with(context).load(source).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // Redraws the loaded drawable into a bitmap at its intrinsic size, using
                        // ARGB_8888 unless the source is opaque and RGB_565 when it is.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        d.addLevel(1, 1, drawable);
                        // 按屏幕宽度等比缩放
                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        int newWidth = screenWidth;
                        // Keeps the aspect ratio at screen width. Example: on a 1080 px screen, a
                        // 540×300 image gets 1080×600. Both branches set the width to the screen
                        // width.
                        int newHeight = newWidth * bitmapHeight / bitmapWidth;
                        if (bitmapWidth > screenWidth) {
                            d.setBounds(0, 0, newWidth, newHeight);
                        } else {
                            d.setBounds(0, 0, screenWidth, newHeight);
                        }
                        // Level 1 selects the bitmap added above.
                        d.setLevel(1);
                        // invalidate alone only redraws; setting the text again makes the TextView
                        // measure the image span again with its new bounds.
                        container.invalidate();
                        container.setText(container.getText()); // 解决图文重叠
                    }
                }
            });
            return d;
        }
    }
}
