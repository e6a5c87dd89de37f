/*
 * Shows a map that can mark a place passed in through the intent extras "lat", "lng", "title" and
 * "address", and offers navigation to that place in external map apps. onResume builds the map
 * once. The map's load callback then places the marker and hides some of the map's own child
 * views, and each resume requests a single location fix that onLocationChanged uses to recentre
 * the camera. Screen taps are converted to map coordinates and, depending on mapToolType, either
 * add up a straight-line distance or drop a marker that opens the collection screen. The activity
 * forwards its lifecycle calls to the MapView.
 */
package com.lanvivik.lediaotong.tencent_map;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import base.BaseActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.amap.util.AMapUtil;
import com.lanvivik.lediaotong.collection.CollectionContentActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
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
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import custom_view.MessageBox;
import custom_view.dialog.NavigationDialog;

import java.util.ArrayList;
import java.util.List;

import model.AppData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.PackageManagerUtil;

/**
 * The layout comes from this annotation rather than a setContentView call, and the same activity
 * serves as location listener, location source and gesture listener for its one map.
 */
@ContentView(R.layout.activity_tencent_map)
public class TencentMapActivity extends BaseActivity implements TencentLocationListener, LocationSource, TencentMapGestureListener {

    private static final String TAG = "TencentMapActivity";
    @ViewInject(R.id.mapView)
    private MapView mapView;
    /**
     * Hold the target passed in the intent; a latitude above zero is what showLocation and
     * btn_navigateClick take to mean a target exists.
     */
    double lat, lng;
    private List<LatLng> locationDistanceList;
    private TencentMap mTencentMap;
    /**
     * Stays null until initMap runs, and onResume relies on that null to build the map only once.
     */
    protected TencentMap tencentMap;
    protected UiSettings mUiSettings;
    private TencentLocationManager locationManager;
    private MyLocationStyle locationStyle;
    private LocationSource.OnLocationChangedListener locationChangedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void showLocation() {
        Intent data = getIntent();
        // A missing extra reads as 0, which fails the lat > 0 check below, so no marker or panel
        // is shown.
        lat = data.getDoubleExtra("lat", 0);
        lng = data.getDoubleExtra("lng", 0);
        if (lat > 0) {
            String title = data.getStringExtra("title");
            String address = data.getStringExtra("address");
            addMarker(new LatLng(lat, lng), title, address);
            moveCamera(lat, lng);
            if (CommFun.notEmpty(address)) {
                // The address shown here is read back from tv_location when the navigate button is
                // pressed.
                mHolder.setVisibility_VISIBLE(R.id.ll_location)
                        .setText(R.id.tv_location, address);
            } else {
                mHolder.setVisibility_GONE(R.id.ll_location);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("地图");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle method calls super first and then hands the same event to mapView.
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The map is set up once; each return to the activity asks for one more location fix.
        if (tencentMap == null) {
            initMap();
        }
        // Runs on every resume, so each return to the screen can move the camera to the device
        // position again.
        initLocation();
    }

    private void initMap() {
        //初始化地图
        tencentMap = mapView.getMap();
        //获取地图界面设置控制器
        mUiSettings = tencentMap.getUiSettings();
        //设置地图的缩放手势是否可用
        mUiSettings.setZoomGesturesEnabled(true);
        //设置地图上的比例尺是否可用
        mUiSettings.setScaleViewEnabled(true);
        //设置地图上的指南针是否可用（当地图发生旋转、俯视角等会显示，点击会恢复默认）
        mUiSettings.setCompassEnabled(true);
        //地图加载完成监听
        tencentMap.addOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Runs only after the map has loaded, so the marker and camera move from
                // showLocation apply to a ready map.
                Log.d(TAG, "onMapLoaded: ");
                //显示定位点
                showLocation();
                // Only the MapView's direct children are checked; any ImageView or ZoomControls
                // among them is made invisible but keeps its layout space.
                for (int i = 0; i < mapView.getChildCount(); i++) {
                    View child = mapView.getChildAt(i);
                    String name = child.getClass().getName();
                    if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                        //隐藏logo
                        child.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        //卫星地图的界面类型
        tencentMap.setMapType(1011);
        //多标点展示（ 打开多窗口模式后，需要用户自己控制InfoWindow的隐藏与显示）
        tencentMap.enableMultipleInfowindow(true);
        //各种触摸相应监听
        tencentMap.addTencentMapGestureListener(this);
    }

    private void initLocation() {

        locationManager = TencentLocationManager.getInstance(this);
        locationManager.setCoordinateType(1);
        tencentMap.setLocationSource(this);//设置定位资源
        tencentMap.setMyLocationEnabled(true);//显示定位蓝点
        tencentMap.setMyLocationStyle(locationStyle);
        //单次定位
        locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        Log.d(TAG, "onLocationChanged() called with: tencentLocation = [" + tencentLocation + "], i = [" + i + "], s = [" + s + "]");
        // On an error code or a null fix the camera stays where it was, for example on the intent
        // target centred by showLocation.
        if (i != TencentLocation.ERROR_OK || tencentLocation == null) {
            return;
        }
        double locationLatitude = tencentLocation.getLatitude();
        double locationLongitude = tencentLocation.getLongitude();
        LatLng latLng = new LatLng(locationLatitude, locationLongitude);
        //缩放等级为15
        CameraPosition myself = new CameraPosition(latLng, 15, 0, 0);
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(myself);
        tencentMap.moveCamera(mCameraUpdate);
    }

    /**
     * Both are left empty; fixes are handled in onLocationChanged, which moves the camera itself
     * instead of passing positions to a stored listener.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
    }

    @Override
    public void deactivate() {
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
     * These gesture callbacks do no work and return false.
     */
    @Override
    public boolean onDoubleTap(float v, float v1) {
        return false;
    }

    @Override
    public boolean onDown(float v, float v1) {
        return false;
    }

    @Override
    public boolean onFling(float v, float v1) {
        return false;
    }

    /**
     * The previous tap position, used as the start of the next measured segment; it is null until
     * the first tap.
     */
    private LatLng locationLastClick;
    /**
     * Only the values 1 and 2 trigger any work in onSingleTap; any other value just records the
     * tap position.
     */
    private int mapToolType = 0;//1.表示测量时进行标注，2.表示相应查询显示时的标注
    /**
     * Running sum in metres over all segments since the last reset in mode 2.
     */
    private double totalDistance = 0;

    @Override
    public boolean onSingleTap(final float v, final float v1) {
        Log.d(TAG, "onSingleTap() called with: v = [" + v + "], v1 = [" + v1 + "]");
        // Screen pixels are truncated to ints before being projected to a latitude and longitude.
        LatLng projapoint = tencentMap.getProjection().fromScreenLocation(new Point((int) v, (int) v1));
        String title = "起点";
        String snippet = "";
        // In measuring mode, the first tap only places a "起点" marker; each later tap adds a
        // segment from the previous point.
        if (1 == mapToolType) {
            if (locationLastClick != null) {
                // Example: taps 600 m apart give a total of 600 and the title "600米"; a further
                // 700 m gives 1300, which is above 1000 and becomes "1.30公里". Fractions are cut
                // off in the metre form, so 600.7 shows as "600米".
                double distance = TencentLocationUtils.distanceBetween(projapoint.latitude, projapoint.longitude, locationLastClick.latitude, locationLastClick.longitude);
                totalDistance = totalDistance + distance;
                // If the total is still exactly zero, for instance when tapping the same spot
                // twice, the title stays "起点".
                if (0 != totalDistance) {
                    title = (int) totalDistance + "米";
                    if (totalDistance > 1000) {
                        title = String.format("%.2f公里", (double) totalDistance / 1000);
                    }
                }
                snippet = "直线距离";
                List<LatLng> list = new ArrayList<>();
                list.add(locationLastClick);
                list.add(projapoint);
                // Each segment is its own two-point polyline, 10 px wide in opaque blue, so the
                // path is drawn piece by piece.
                tencentMap.addPolyline(new PolylineOptions().addAll(list).width(10f).color(Color.argb(255, 2, 6, 239)));
            }
            MarkerOptions markerOptions = new MarkerOptions(projapoint)
                    .title(title)
                    .snippet(snippet);
            markerOptions.viewInfoWindow(false); // 使用图片作为 info window 视图
            markerOptions.infoWindowEnable(true); // info window 默认是可以点击的
            // Multiple info windows are enabled in initMap, so earlier distance labels stay open
            // beside the new one.
            tencentMap.addMarker(markerOptions).showInfoWindow();
        } else if (2 == mapToolType) {
            // Since locationLastClick is set at the end of every tap, every mode-2 tap after the
            // first clears all overlays, including the previous "点击收藏" marker, and resets the
            // distance.
            if (locationLastClick != null) {
                locationLastClick = null;
                totalDistance = 0;
                tencentMap.clearAllOverlays();
            }
            // The marker and info-window listeners are registered again on each tap in this mode.
            // Both send users who are not logged in to the login screen, and send logged-in users
            // to the collection screen with the marker's coordinates.
            tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (!AppData.isLogin()) {
                        startActivity(new Intent(TencentMapActivity.this, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(TencentMapActivity.this, CollectionContentActivity.class);
                        intent.putExtra("lat", marker.getPosition().latitude);
                        intent.putExtra("lng", marker.getPosition().longitude);
                        startActivity(intent);
                    }
                    // Returning false from the marker click does not claim the event.
                    return false;
                }
            });
            tencentMap.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (!AppData.isLogin()) {
                        startActivity(new Intent(TencentMapActivity.this, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(TencentMapActivity.this, CollectionContentActivity.class);
                        intent.putExtra("lat", marker.getPosition().latitude);
                        intent.putExtra("lng", marker.getPosition().longitude);
                        startActivity(intent);
                    }
                }

                @Override
                public void onInfoWindowClickLocation(int x, int y, int viewWidth, int viewHeight) {

                }
            });

            MarkerOptions markerOptions = new MarkerOptions(projapoint)
                    .title("点击收藏")
                    .snippet("");
            tencentMap.addMarker(markerOptions).showInfoWindow();
            // Makes the collection button visible once a collect marker has been placed.
            mHolder.setVisibility_VISIBLE(R.id.btn_collection);
        }
        // Recorded in every mode, so a later measuring tap starts its segment from here.
        locationLastClick = projapoint;
        return false;
    }

    @Override
    public boolean onUp(float v, float v1) {
        return false;
    }

    @Override
    public boolean onScroll(float v, float v1) {
        return false;
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    public boolean onLongPress(float v, float v1) {
        // A long press skips the marker step: logged-in users go straight to the collection screen
        // with the pressed point's coordinates, and other users go to login.
        if (!AppData.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Log.d(TAG, "onSingleTap() called with: v = [" + v + "], v1 = [" + v1 + "]");
            LatLng projapoint = tencentMap.getProjection().fromScreenLocation(new Point((int) v, (int) v1));
            Intent intent = new Intent(this, CollectionContentActivity.class);
            intent.putExtra("lat", projapoint.latitude);
            intent.putExtra("lng", projapoint.longitude);
            startActivity(intent);
        }
        return false;
    }

    @Override
    public void onMapStable() {

    }

    /**
     * Adds the marker with its info window already open; the caller passes the intent's address as
     * the snippet.
     */
    private void addMarker(LatLng latLng, String title, String snippet) {
        MarkerOptions markerOptions = new MarkerOptions(latLng)
                .title(title)
                .snippet(snippet);
        markerOptions.viewInfoWindow(false); // 使用图片作为 info window 视图
        markerOptions.infoWindowEnable(true); // info window 默认是可以点击的
        tencentMap.addMarker(markerOptions).showInfoWindow();
    }

    //移动地图至定位位置
    private void moveCamera(double lat, double lng) {
        // Guards calls made before initMap has created the map.
        if (tencentMap == null) {
            return;
        }
        LatLng latLng = new LatLng(lat, lng);
        //缩放等级为15
        CameraPosition myself = new CameraPosition(latLng, 15, 0, 0);
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(myself);
        tencentMap.moveCamera(mCameraUpdate);
    }

    /**
     * The scheme and host that startTencentNavi builds its routeplan URI on.
     */
    public static final String BASE_URL = "qqmap://map/";

    @Event(R.id.btn_navigate)
    private void btn_navigateClick(View view) {
        // Reads whatever text the location panel holds, which is the intent address when
        // showLocation filled it.
        final String address = mHolder.getViewText(R.id.tv_location);
        // Without a target latitude the button does nothing and no dialog opens.
        if (lat > 0) {
            NavigationDialog navigationDialog = new NavigationDialog(this);
            navigationDialog.setDialogListener(new NavigationDialog.DialogListener() {
                @Override
                public void onBaiduMapClick() {
                    startBaiduNavi(lat, lng, "wgs84", "driving", address);
                }

                @Override
                public void onTencentMapClick() {
                    // The target's "lat,lng" text is passed in the end_coord position; the address
                    // serves as both the destination name and the referer, and all optional
                    // arguments are null.
                    String fromcoord = lat + "," + lng;
                    startTencentNavi("drive", null, null, null, address, fromcoord, null, address);
                }

                @Override
                public void onGaodeMapClick() {
                    startGaodeNavi(address, lat, lng);
                }

                @Override
                public void onCancelClick() {

                }
            });
            navigationDialog.show();
        }

    }

    /**
     * Builds a direction URI with the destination, coordinate type, mode and source, and opens it
     * only when PackageManagerUtil reports the Baidu app is installed; otherwise a message is
     * shown.
     */
    public void startBaiduNavi(double lat, double lng, String coordinateType, String mode, String source) {
        if (PackageManagerUtil.haveBaiduMap()) {
            // 构建 导航参数
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?"
                    + "destination=" + lat + "," + lng
                    + "&coord_type=" + coordinateType
                    + "&mode=" + mode
                    + "&src=" + source
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            startActivity(intent);

        } else {
            MessageBox.show("您尚未安装百度地图");
        }
    }

    /**
     * Hands the title and coordinates to AMapUtil, which handles the Amap app launch.
     */
    private void startGaodeNavi(String title, double lat, double lng) {
        AMapUtil.startGaodeNavi(this, title, lat, lng);
    }

    /**
     * 腾讯地图路径规划
     *
     * @param type         路线规划类型
     * @param coord_type   坐标类型（可选）
     * @param start_name   起点（可选）
     * @param start_coord  起点坐标（可选）
     * @param end_name     终点
     * @param end_coord    终点坐标
     * @param model        路线策略（可选）
     * @param referer_name 调用方名称
     */
    public void startTencentNavi(String type, String coord_type, String start_name, String start_coord, String end_name, String end_coord, String model, String referer_name) {
        if (PackageManagerUtil.haveTencentMap()) {
            StringBuffer params = new StringBuffer(BASE_URL);
            params.append("routeplan?");
            params.append("type=").append(type);
            params.append("&to=").append(end_name);
            params.append("&tocoord=").append(end_coord);
            params.append("&referer=").append(referer_name);
            if (!CommFun.isNullOrEmpty(start_name)) {
                params.append("&from=").append(start_name);
            }
            if (!CommFun.isNullOrEmpty(start_coord)) {
                params.append("&fromcoord=").append(start_coord);
            }
            if (!CommFun.isNullOrEmpty(model)) {
                params.append("&policy=").append(model);
            }
            if (!CommFun.isNullOrEmpty(coord_type)) {
                params.append("&coord_type=").append(coord_type);
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(params.toString()));
            startActivity(intent);
        } else {
            // Shown instead of launching when the app check fails, so no intent is started.
            MessageBox.show("您尚未安装腾讯地图");
        }
    }
}
