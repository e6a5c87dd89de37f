/*
 * Shows a Tencent map centred on a single location fix and lets the user measure straight-line
 * distances or pick points to collect by tapping. The fragment then fills its header with region
 * and monitoring-site text that comes back through presenter callbacks. lazyLoad runs initMap
 * before initLocation, because initLocation uses the tencentMap that initMap fetches. Taps go
 * through one gesture listener that branches on mapToolType. That listener shares
 * locationLastClick, totalDistance and the map overlays with the tool, close-tip and collection
 * button handlers. A location fix triggers mPresenter.regeo, whose answer returns through
 * regeoCallback into bindRegion.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.model.Merchant;
import api.model.MonitorSite;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
import api.model.magapp.CircleInfo;

import base.mvp.MVPBaseFragment;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.collection.CollectionContentActivity;
import com.lanvivik.lediaotong.content.ContentListActivity;
import com.lanvivik.lediaotong.magapp.MagShowContentListActivity;
import com.lanvivik.lediaotong.tencent_map.SuggestionActivity;
import com.lanvivik.lediaotong.weather.WeatherDetailActivity;
import com.google.gson.reflect.TypeToken;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
import custom_view.dialog.MapToolsDialog;

import java.util.ArrayList;
import java.util.List;

import model.AppData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.CommFunAndroid;

/**
 * 钓记页面
 */
@ContentView(R.layout.activity_main_tab2_tencent_map)
public class MainTab2TencentMapFragment extends MVPBaseFragment<MainTab2ViewInterface, MainTab2Presenter>
        implements MainTab2ViewInterface, TencentLocationListener, LocationSource {
    /**
     * Tag used for every Log call in this fragment.
     */
    private final static String TAG = "MainTab2Fragment";
    @ViewInject(R.id.mapView)
    private MapView mapView;

    protected TencentMap tencentMap;
    protected UiSettings mUiSettings;
    private int mTargetScene = 0;
    private TencentLocationManager locationManager;
    private MyLocationStyle locationStyle;

    //工具
    private int mapToolType = 0;//地图工具类型:0-无，1-测距离，2-点位收藏
    private List<LatLng> locationDistanceList;//测距离记录点集合
    /**
     * Updated after every single tap in every mode, including 0. In mode 1 it is the previous
     * segment end; btn_collectionClick sends it to the collection screen.
     */
    private LatLng locationLastClick;//前一次的点击位置
    /**
     * Running sum in metres of all measured segments; it is reset to 0 wherever the overlays are
     * cleared, so the sum always matches the lines on screen.
     */
    private double totalDistance = 0;
    double mLat;
    double mLng;
    //地理位置相关
    RegeoInfo mRegeoInfo;
    /**
     * province and district stay empty until bindRegion receives a successful regeo answer;
     * rl_weatherClick passes them as they are.
     */
    String address = "", province = "", city = "", district = "", adCode = "";
    MonitorSite mMonitorSite;

    private IWXAPI api;
    private static final int THUMB_SIZE = 150;

    @Override
    public MainTab2Presenter createPresenter() {
        // The presenter is tied to the host activity, so it must be created while the fragment is
        // attached.
        return new MainTab2Presenter(getActivity());
    }

    @Override
    public void lazyLoad() {
        // Request code 10 is the value onRequestPermissionsResult checks for.
        setFormHead("钓记", false);
        int hasSDCardReadPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasSDCardReadPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        }
        // The app id is read from shared preferences, and the literal below is used only when that
        // value is null or empty.
        String wx_appId = CommFunAndroid.getSharedPreferences("app.wx_appid");
        if (CommFun.isNullOrEmpty(wx_appId)) {
            wx_appId = "YOUR_WX_APP_ID";
        }
        api = WXAPIFactory.createWXAPI(getActivity(), wx_appId, false);
        // initMap must come first: initLocation calls setLocationSource on tencentMap, which is
        // null until initMap assigns it.
        initMap();
        initLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is empty when the permission request was cancelled
        if (requestCode == 10 && grantResults.length > 0) {
            int permission = grantResults[0];
        }
    }


    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
    }

    /**
     * Appends the current time in milliseconds to type, or returns the time alone for null; for
     * example type "img" at 12345 ms gives "img12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void initMap() {
        // mapView comes from view injection, so this only works once the layout has been injected.
        tencentMap = mapView.getMap();
        mUiSettings = tencentMap.getUiSettings();
        mUiSettings.setZoomGesturesEnabled(true);  //支持缩放手势。


        mUiSettings.setScaleViewEnabled(true); //显示比例尺
        mUiSettings.setCompassEnabled(true); //显示指南针view

        tencentMap.addOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log.d(TAG, "onMapLoaded: ");
            }
        });

        tencentMap.setMapType(1011); //卫星地图
        // Lets info windows of several markers stay open together, so each distance marker keeps
        // its label visible.
        tencentMap.enableMultipleInfowindow(true);
        tencentMap.addTencentMapGestureListener(new TencentMapGestureListener() {
            @Override
            public void onMapStable() {

            }

            @Override
            public boolean onDown(float v, float v1) {
                return false;
            }

            @Override
            public boolean onUp(float v, float v1) {
                return false;
            }

            @Override
            public boolean onSingleTap(float v, float v1) {
                Log.d(TAG, "onSingleTap() called with: v = [" + v + "], v1 = [" + v1 + "]");
                // Screen pixels are truncated to int before the projection turns them into a map
                // coordinate.
                LatLng latLng = tencentMap.getProjection().fromScreenLocation(new android.graphics.Point((int) v, (int) v1));
                if (mapToolType == 1) {
                    String title = "起点";
                    String snippet = "";
                    // First tap in mode 1 only gets a "起点" marker; each later tap adds the segment
                    // from the previous tap. Example: 600 m gives "600米", then another 700 m makes
                    // 1300, which is over 1000 and shows "1.30公里".
                    if (locationLastClick != null) {
                        //计算距离
                        double distance = TencentLocationUtils.distanceBetween(latLng.latitude, latLng.longitude, locationLastClick.latitude, locationLastClick.longitude);
                        totalDistance += distance;
                        String distanceStr = (int) totalDistance + "米";
                        // If every tap so far landed on the same point, the sum is 0 and the title
                        // stays "起点".
                        if (0 != totalDistance) {
                            if (totalDistance > 1000) {
                                distanceStr = String.format("%.2f公里", totalDistance / 1000);
                            }
                            title = distanceStr;
                        }
                        snippet = "直线距离";
                        // This local list shadows the field and holds only two points, so each
                        // segment is drawn as its own polyline rather than one growing line.
                        List<LatLng> locationDistanceList = new ArrayList<>();
                        locationDistanceList.add(locationLastClick);
                        locationDistanceList.add(latLng);
                        tencentMap.addPolyline(new PolylineOptions().addAll(locationDistanceList).width(10).color(Color.argb(255, 2, 6, 239)));
                    }
                    MarkerOptions markerOptions = new MarkerOptions(latLng).title(title).snippet(snippet);
                    markerOptions.viewInfoWindow(false);
                    //是否可以显示标记上面的窗体
                    markerOptions.infoWindowEnable(true);
                    // Every tap adds a new marker; nothing here removes earlier ones, so the whole
                    // measured path stays marked until overlays are cleared.
                    Marker marker = tencentMap.addMarker(markerOptions);
                    marker.showInfoWindow();
                } else if (mapToolType == 2) {
                    // Clearing when a previous point exists keeps at most one collection marker on
                    // the map, and totalDistance is zeroed with it.
                    if (locationLastClick != null) {
                        locationLastClick = null;
                        totalDistance = 0;
                        tencentMap.clearAllOverlays();
                    }
                    // Both listeners are set again on every mode-2 tap, replacing the previous
                    // ones; each sends the tapped marker's position to the collection screen, or
                    // to login first.
                    tencentMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            if (!AppData.isLogin()) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                Intent intent = new Intent(getActivity(), CollectionContentActivity.class);
                                intent.putExtra("lat", marker.getPosition().latitude);
                                intent.putExtra("lng", marker.getPosition().longitude);
                                startActivity(intent);
                            }
                            return false;
                        }
                    });

                    tencentMap.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            if (!AppData.isLogin()) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                Intent intent = new Intent(getActivity(), CollectionContentActivity.class);
                                intent.putExtra("lat", marker.getPosition().latitude);
                                intent.putExtra("lng", marker.getPosition().longitude);
                                startActivity(intent);
                            }


                        }

                        @Override
                        public void onInfoWindowClickLocation(int i, int i1, int i2, int i3) {

                        }
                    });

                    // The marker asks the user to tap it to collect; its info window is opened at
                    // once so the prompt is visible.
                    MarkerOptions markerOptions = new MarkerOptions(latLng).title("点击收藏").snippet("");
                    Marker marker = tencentMap.addMarker(markerOptions);
                    marker.showInfoWindow();

                    // The collection button acts on locationLastClick, which is set just below for
                    // this tap.
                    mHolder.setVisibility_VISIBLE(R.id.btn_collection);
                }
                // Runs for every mode, so the next tap in mode 1 measures from here and the
                // collection button targets this point.
                locationLastClick = latLng;
                return false;
            }

            @Override
            public boolean onDoubleTap(float v, float v1) {
                return false;
            }

            @Override
            public boolean onScroll(float v, float v1) {
                return false;
            }

            @Override
            public boolean onLongPress(float v, float v1) {
                if (!AppData.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Log.d(TAG, "onSingleTap() called with: v = [" + v + "], v1 = [" + v1 + "]");
                    LatLng latLng = tencentMap.getProjection().fromScreenLocation(new android.graphics.Point((int) v, (int) v1));
                    //长按进入收藏页面
                    Intent intent = new Intent(getActivity(), CollectionContentActivity.class);
                    intent.putExtra("lat", latLng.latitude);
                    intent.putExtra("lng", latLng.longitude);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    @Event(R.id.btn_tools)
    private void btn_toolsClick(View view) {
        // Clears points, sum and overlays before the dialog opens, so any tool choice starts
        // fresh; cancel leaves mapToolType unchanged but the map already cleared.
        if (tencentMap == null) return;
        locationDistanceList = new ArrayList<>();
        locationLastClick = null;
        totalDistance = 0;
        tencentMap.clearAllOverlays();

        MapToolsDialog dialog = new MapToolsDialog(getActivity());
        dialog.setDialogListener(new MapToolsDialog.DialogListener() {
            @Override
            public void onDistanceClick() {
                // Mode 1 makes later single taps measure; the tip bar shows the instruction until
                // the close-tip button hides it.
                mapToolType = 1;
                MessageBox.show("点击地图测量距离");
                mHolder.setText(R.id.tv_tip, "点击地图测量距离");
                mHolder.setVisibility_VISIBLE(R.id.rl_tool_tip);
            }

            @Override
            public void onCollectionClick() {
                mapToolType = 2;
                // Mode 2 starts with no selected point, so the collection button refuses until the
                // user taps the map.
                locationLastClick = null;
                MessageBox.show("点击地图选择收藏位置");
                mHolder.setText(R.id.tv_tip, "点击地图选择收藏位置");
                mHolder.setVisibility_VISIBLE(R.id.rl_tool_tip);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    @Event(R.id.rl_weather)
    private void rl_weatherClick(View view) {
        // Province and district are those of the last successful regeo, or empty strings before
        // one arrives.
        if (!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
            intent.putExtra("province", province);
            intent.putExtra("district", district);
            startActivity(intent);
        }
    }

    @Event(R.id.btn_collection)
    private void btn_collectionClick(View view) {
        // A tap is required first; in practice this is any single tap since the last reset, made
        // in any tool mode.
        if (locationLastClick == null) {
            MessageBox.show("请选择要要收藏的点");
            return;
        }
        if (!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            //前台收藏页面
            Intent intent = new Intent(getActivity(), CollectionContentActivity.class);
            intent.putExtra("lat", locationLastClick.latitude);
            intent.putExtra("lng", locationLastClick.longitude);
            startActivity(intent);
        }
    }

    @Event(R.id.btn_close_tip)
    private void btn_close_tipClick(View view) {
        if (tencentMap == null) return;
        // Going back to mode 0 makes later single taps only record locationLastClick, without
        // markers or lines.
        mapToolType = 0;
        locationDistanceList = new ArrayList<>();
        locationLastClick = null;
        totalDistance = 0;
        tencentMap.clearAllOverlays();

        mHolder.setVisibility_GONE(R.id.rl_tool_tip);
    }

    @Event(R.id.ll_close_search)
    private void ll_close_searchClick(View view) {
        // Only hides the search bar; nothing brings it back in this fragment.
        mHolder.setVisibility_GONE(R.id.rl_search);
    }

    @Event(R.id.rl_search)
    private void rl_searchClick(View view) {
        if (!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), SuggestionActivity.class));
        }

    }

    private LocationSource.OnLocationChangedListener locationChangedListener;

    private void initLocation() {
        // GCJ02 coordinates are requested so that fixes line up with the map's own coordinate
        // system.
        locationManager = TencentLocationManager.getInstance(getActivity());//手机定位SDK客户端类，提供定位API接口的功能
        locationManager.setCoordinateType(TencentLocationRequest.COORDINATE_TYPE_GCJ02);// 国测局经纬度坐标系
        tencentMap.setLocationSource(this);// 设置定位监听
        tencentMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        tencentMap.setMyLocationStyle(locationStyle);
        // 请求单次定位
        locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());
    }

    @Override
    public void bindData() {
        super.bindData();
    }

    @Override
    public void merchantListCallback(Response response) {

    }

    @Override
    public void merchantInfoCallback(Merchant merchant) {
    }

    @Override
    public void regeoCallback(RegeoInfo regeoInfo) {
        // The raw answer is kept and then shown; bindRegion tolerates null.
        this.mRegeoInfo = regeoInfo;
        bindRegion(regeoInfo);
    }

    private void bindRegion(RegeoInfo regeoInfo) {
        // Fields and views change only when the answer is non-null, carries infocode "10000" and
        // has a regeocode. Otherwise province and district keep their earlier values.
        if (regeoInfo != null && "10000".equals(regeoInfo.getInfocode())) {
            Regeocode regeocode = regeoInfo.getRegeocode();
            if (regeocode != null) {
                String formatted_address = regeocode.getFormatted_address();
                mHolder.setText(R.id.tv_location, formatted_address);
                //绑定区域
                AddressComponent addressComponent = regeocode.getAddressComponent();
                if (addressComponent != null) {
                    province = addressComponent.getProvince();
                    district = addressComponent.getDistrict();

                    mHolder.setText(R.id.tv_province, province);
                    mHolder.setText(R.id.tv_district, district);
                }
                mHolder.setText(R.id.tv_location, formatted_address);
            }
        }
    }

    @Override
    public void getCircleNameByIdCallback(CircleInfo circleInfo) {
        // Opens the circle list with the circle's type value, id and name; a null answer opens
        // nothing.
        if (circleInfo != null) {
            int catId = circleInfo.getType_value();
            int cirlceId = circleInfo.getId();
            String circleName = circleInfo.getName();
            Intent intent = new Intent(getActivity(), MagShowContentListActivity.class);
            intent.putExtra("catId", catId);
            intent.putExtra("cirlceId", cirlceId);
            intent.putExtra("circleName", circleName);
            startActivity(intent);
        }
    }

    @Override
    public void getMonitorSiteListCallback(Response response) {
        // The wait dialog is hidden before parsing, so it also closes for empty or failed answers.
        MessageBox.hideWaitDialog();
        List<MonitorSite> monitorSiteList = getMonitorSiteList(response);
        if (monitorSiteList != null && monitorSiteList.size() > 0) {
            // Only the first site in the list is shown. Its distance is formatted to two decimals,
            // for example 3.456 gives "3.46km".
            MonitorSite mMonitorSite = monitorSiteList.get(0);
            this.mMonitorSite = mMonitorSite;
            if (mMonitorSite != null) {
                String distanceStr = String.format("%.2fkm", mMonitorSite.getDistance());

                mHolder.setText(R.id.tv_monitor_site, mMonitorSite.getMonitorname())
                        .setText(R.id.tv_distance, distanceStr);
            }
        }
    }


    @Event(R.id.btn_publish_content)
    private void btn_publish_contentClick(View view) {
        //发布内容
        if (!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), ContentListActivity.class));
        }
    }

    //region LazyService

    private List<MonitorSite> getMonitorSiteList(Response response) {
        // Returns null when the response is null, its head status is not 100, or its body does not
        // parse; callers must check for null. The head itself is used without a null check.
        List<MonitorSite> list = null;
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody mResponseBody = (ResponseBody) response.getData(ResponseBody.class);
                if (mResponseBody != null) {
                    // The anonymous TypeToken keeps the generic List<MonitorSite> type, so Gson
                    // can build MonitorSite items rather than untyped maps.
                    list = (List<MonitorSite>) mResponseBody.getData(new TypeToken<List<MonitorSite>>() {
                    }.getType());
                }
            }
        }
        return list;
    }

    //endregion


    //region 腾讯地图

    @Override
    public void onStart() {
        super.onStart();
        // MapView needs each fragment lifecycle step forwarded to it, in the same order as the
        // fragment's own.
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because injection may not have set mapView if the view was never created.
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    /**
     * Last accepted fix; written only by onLocationChanged.
     */
    double lat, lng;

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        Log.d(TAG, "onLocationChanged() called with: tencentLocation = [" + tencentLocation + "], i = [" + i + "], s = [" + s + "]");
        // Failed fixes and null locations are ignored, leaving the camera and region text as they
        // were.
        if (i != TencentLocation.ERROR_OK || tencentLocation == null) {
            return;
        }
        lat = tencentLocation.getLatitude();
        lng = tencentLocation.getLongitude();

        //地理信息智能 补齐
        String coordinate = String.format("%s,%s", lng, lat);
        mPresenter.regeo(coordinate);

        // Moves the camera to the fix at zoom 15 with no tilt or rotation, without animation.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(lat, lng), 15, 0, 0)
        );
        tencentMap.moveCamera(cameraUpdate);
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {
        // Status changes are only logged; they do not change any state.
        Log.d(TAG, "onStatusUpdate() called with: s = [" + s + "], i = [" + i + "], s1 = [" + s1 + "]");
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Only logs. The map is centred by the camera move in onLocationChanged, not through the
        // listener passed here.
        Log.d(TAG, "activate() called with: onLocationChangedListener = [" + onLocationChangedListener + "]");
    }

    @Override
    public void deactivate() {
        Log.d(TAG, "deactivate() called");
    }

    //endregion


}
