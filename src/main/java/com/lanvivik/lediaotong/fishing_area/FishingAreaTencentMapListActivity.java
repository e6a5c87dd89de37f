/*
 * Shows no-fishing areas on a Tencent map above a paged list, and warns the user when they are
 * inside or near one. On resume it asks for missing runtime permissions through reflection;
 * initView requests one location fix and sets up the map. When the fix arrives, or fails, the list
 * restarts at page 1 and is requested through the presenter, with coordinates only when a positive
 * latitude is known. A successful fix also adds a marker, centres the camera and asks for a
 * reverse geocode that fills the address labels. The list callbacks append each page to mList,
 * rebuild the adapter and advance page; fishingAreaListCallback also draws polygons and raises
 * alerts while isTip is true.
 */
package com.lanvivik.lediaotong.fishing_area;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.model.FishingArea;
import api.model.LocationInfo;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_FishingArea;
import com.lanvivik.lediaotong.article.DensityUtil;
import com.lanvivik.lediaotong.merchant.MerchantListActivity;
import com.google.gson.reflect.TypeToken;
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
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;

@ContentView(R.layout.activity_fishing_area_tencent_map_list)
public class FishingAreaTencentMapListActivity extends MVPBaseListViewActivity<FishingAreaListViewInterface, FishingAreaListPresenter>
        implements FishingAreaListViewInterface, TencentLocationListener {

    private static final String TAG = "FishingAreaMapListActiv";
    @ViewInject(R.id.mapView)
    private MapView mapView;

    /**
     * Holds every area loaded since the last page-1 response; only a callback arriving with page
     * == 1 clears it, so later pages are appended.
     */
    List<FishingArea> mList = new ArrayList<>();
    String status = "";
    String isPrize = "";
    /**
     * Stay 0 until a successful fix. While they are 0, requests carry no position, and distances
     * and polygon tests are measured from (0,0).
     */
    double lat = 0;
    double lng = 0;

    ListViewAdapter_FishingArea mAdapter;

    /**
     * 定位相关服务
     */

    private TencentLocationManager locationManager;
    private MyLocationStyle locationStyle;
    private LocationSource.OnLocationChangedListener locationChangedListener;

    /**
     * 地图相关服务
     */
    protected TencentMap tencentMap;
    protected UiSettings mUiSettings;
    private LatLng locationLastClick;

    private double totalDistance = 0;

    /**
     * Sent to the server as "type". The value 2 is the one that highlights the first tab in
     * onTypeChange, and ll_type1Click sets it.
     */
    private int type=2;
    /**
     * Cleared by the dialog's "不再提示" button. From then on bindPolygon raises neither in-area nor
     * proximity alerts for the rest of this activity's life, since nothing sets it back.
     */
    private boolean isTip=true;

    @Override
    protected FishingAreaListPresenter createPresenter() {
        return new FishingAreaListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // The map view is resumed before super.onResume. Any Throwable from the superclass or the
        // permission check is printed and swallowed, so the page reset below still runs.
        mapView.onResume();
        try {
            super.onResume();
            // 6.0以上检查权限
            if (Build.VERSION.SDK_INT >= 23) {
                // isNeedCheck is cleared once a request is denied, so the check stops repeating.
                if (isNeedCheck) {
                    checkPermissions(needPermissions);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The next load starts over, and its callback clears mList instead of appending to it.
        this.page=1;
    }


    @Override
    public void initView() {
        super.initView();
        super.setFormHead("禁钓区");

        initLocation();
        initMap();
    }
    @Override
    public void loadData() {
        super.loadData();
        // This only resets the page counter. The first fetch is started from onLocationChanged
        // once the location request answers.
        page = 1;

    }
    @Override
    public void bindData() {
        super.bindData();

        // Shows the address last saved under "formatted_address" until bindRegion replaces it with
        // the reverse-geocoded one.
        String formatted_address = CommFunAndroid.getSharedPreferences("formatted_address");
        mHolder.setText(R.id.tv_location,formatted_address);
    }

    private void initLocation() {
        // 定位
        locationManager = TencentLocationManager.getInstance(this); //单例化TencentLocationManager
        locationManager.setCoordinateType(1);
        // Asks for one fix on the main looper, delivered to onLocationChanged. There are no
        // continuous updates, so lat and lng do not change after that.
        locationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper());//单次定位
    }

    private void initMap() {
        tencentMap = mapView.getMap();
        mUiSettings = tencentMap.getUiSettings();//获取UiSettings对象，比如设定比例尺是否可见等
        mUiSettings.setZoomGesturesEnabled(true);//滑动缩放
        mUiSettings.setScaleViewEnabled(true);//比例尺
        mUiSettings.setCompassEnabled(true);//指南针

        // 地图加载事件监听
        tencentMap.addOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Log.d(TAG, "onMapLoaded: ");


            }
        });

        //设置地图的类型
        tencentMap.setMapType(1000);
        //在地图上添加信息窗口,可允许存在多个信息窗口：此处是为true表示允许显示多个信息窗口，如果是false表示同一时间地图上只允许存在一个打开的信息窗口，后者会替换前者
        tencentMap.enableMultipleInfowindow(true);

    }

    /**
     * checkPermissions passes the literal 0 to requestPermissions, which matches this code;
     * onRequestPermissionsResult tests for it.
     */
    private final static int PERMISSON_REQUESTCODE = 0;

    /**
     * 判断是否需要检测，防止不停的弹框
     */
    private boolean isNeedCheck = true;

    /**
     * Requested only when needCheckBackLocation is true; otherwise findDeniedPermissions skips it
     * even when it is denied.
     */
    private static String BACK_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION";

    /**
     * 是否需要检测后台定位权限，设置为true时，如果用户没有给予后台定位权限会弹窗提示
     */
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
            /**
             * 注意：目标版本为Android 10版本，请务必提供下述权限
             */
            BACK_LOCATION_PERMISSION
    };

    /**
     * Highlights the active tab. For type 1, tv_type2 gets 48 px and tv_type1 40 px, and
     * line_type2 is shown; type 2 is the mirror image. Any other value leaves the views unchanged.
     * px2sp converts because setTextSize takes sp.
     */
    private void onTypeChange(){

        LinearLayout ll_type1 = mHolder.getView(R.id.ll_type1);
        LinearLayout ll_type2 = mHolder.getView(R.id.ll_type2);

        TextView tv_type1 = mHolder.getView(R.id.tv_type1);
        TextView tv_type2 = mHolder.getView(R.id.tv_type2);

        switch (type){
            case 1:
                tv_type2.setTextSize(DensityUtil.px2sp(this,48));
                tv_type1.setTextSize(DensityUtil.px2sp(this,40));

                mHolder.setVisibility_INVISIBLE(R.id.line_type1)
                        .setVisibility_VISIBLE(R.id.line_type2);

                break;
            case 2:

                tv_type1.setTextSize(DensityUtil.px2sp(this,48));
                tv_type2.setTextSize(DensityUtil.px2sp(this,40));


                mHolder.setVisibility_INVISIBLE(R.id.line_type2)
                        .setVisibility_VISIBLE(R.id.line_type1);
                break;

        }

    }

    @Override
    public void initData(int page, int pageSize) {
        // The page and pageSize arguments are ignored; getFishingAreaList reads the page and
        // pageSize fields instead.
        getFishingAreaList();
    }

    @Event(value = R.id.ll_type1)
    private void ll_type1Click(View view) {
        // Restarts at page 1 so the response replaces the list for this type.
        this.type=2;
        this.page=1;
        getFishingAreaList();
    }

    @Event(value = R.id.ll_type2)
    private void ll_type2Click(View view) {
       // The second tab opens the merchant list and does not change type or reload.
       this.startActivity(new Intent(this, MerchantListActivity.class));
    }

    private void getFishingAreaList(){
        // The tab highlight is refreshed on every request, including load-more pages.
        this.onTypeChange();


        PageData data =new PageData();

        // Position is sent only for a positive latitude, so a request made before a successful fix
        // has no coordinates.
        if(lat>0){
            data.put("longitude",this.lng);
            data.put("latitude",this.lat);
        }

        data.put("type",this.type);
        data.put("pageNum",this.page);
        data.put("pageNum",this.page);
        data.put("pageSize",this.pageSize);
        // The presenter receives the query map; the results come back through the callbacks that
        // this view interface declares.
        mPresenter.getFishingAreaList(data);
    }

    @Override
    public void getFishingAreaListCallback(Response response){
        MessageBox.hideWaitDialog();
        List<FishingArea> list=getFishingAreaList(response);
        if(this.page==1){
            mList.clear();
        } else {
            if (list == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (list.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }
        if(list != null){
            mList.addAll(list);
        }

        mAdapter = new ListViewAdapter_FishingArea(this,mList);
        super.bindListView(mAdapter);



        if(list!=null &&!list.isEmpty()) {
            this.page += 1;
        }
    }

    @Override
    public void fishingAreaListCallback(List<FishingArea> list) {

        if(this.page==1){
            mList.clear();
        } else {
            if (list == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (list.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }
        if(list != null){
            mList.addAll(list);
        }

        // Polygons are drawn before the adapter is rebuilt, so the contains and minDistance values
        // set on each item are already there when the list binds.
        bindPolygons(mList);

        mAdapter = new ListViewAdapter_FishingArea(this,mList);
        super.bindListView(mAdapter);



        if(list!=null &&!list.isEmpty()) {
            this.page += 1;
        }
    }

    /**
     * Returns the typed list only when the head status is 100 and a body parses. It returns null
     * for a null response, any other status or a missing body, and the callbacks treat null as
     * "nothing more".
     */
    private List<FishingArea> getFishingAreaList(Response response){
        if(response!=null){
            ResponseHead head=response.getHead();
            response.getBody();
            if(head.getResponse_status()==100){
                ResponseBody data=response.getData(ResponseBody.class);
                if(data!=null){
                    // The anonymous TypeToken subclass keeps the generic List<FishingArea> type at
                    // runtime, so Gson can build typed elements despite erasure.
                    Type collectionType = new TypeToken<List<FishingArea>>(){}.getType();
                    return  data.getData(collectionType);
                }
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // getItemAtPosition goes through the list's own adapter, so the position is not shifted by
        // hand. The detail screen receives the area id and the current lat and lng.
        Object object=parent.getItemAtPosition(position);
        if(object !=null){
            if(object instanceof FishingArea) {
                FishingArea item =(FishingArea)object;
                if(item != null){
                    int articleId=item.getId();
                    Intent intent= new Intent();
                    intent.putExtra("id",articleId);
                    intent.putExtra("lat",lat);
                    intent.putExtra("lng",lng);
                    intent.setClass(FishingAreaTencentMapListActivity.this, FishingAreaTencentMapActivity.class);
                    startActivity(intent);
                }
            }
        }

    }

    private void bindPolygons(List<FishingArea> list){
        if(list != null) {
            for (FishingArea item : list) {
                this.bindPolygon(item);
            }
        }
    }
    /**
     * Parses the area's vertex JSON and draws it as a filled polygon. It tests whether the user's
     * position lies inside and records the distance to the nearest vertex, not the nearest edge.
     * With vertices at 1200, 900 and 1500 m, minDistance becomes 900. A null vertex list skips the
     * area entirely.
     */
    private void bindPolygon(FishingArea data) {
        if(data != null ){
            String polygonList=data.getPolygonList();

            List<LocationInfo> locationInfoList=(List<LocationInfo>)JsonConvertor.fromJson(polygonList,new TypeToken<List<LocationInfo>>() {}.getType());

            List<LatLng> latLngList=getLatLngList(locationInfoList);

            if(latLngList != null){
                PolygonOptions polygonOptions = new PolygonOptions();
                double minDistance=0D;//最小距离

                for (LatLng item : latLngList) {
                    polygonOptions.add(item);

                    double distance=getDistance(item);
                    // 0 doubles as "not yet set", so the first vertex always seeds the minimum.
                    if(distance<minDistance || minDistance==0){
                        minDistance=distance;
                    }

                }
                // Both colours use alpha 50, so the shapes stay translucent over the base map.
                polygonOptions.strokeWidth(15)
                        .strokeColor(Color.argb(50, 1, 1, 1))
                        .fillColor(Color.argb(50, 255, 100, 100));
                //将刚添加的面状要素作为引用保存起来
                Polygon polygon = tencentMap.addPolygon(polygonOptions);


                // Uses the current lat and lng, so before a fix this tests the point (0,0).
                boolean valid=polygon.contains(new LatLng(this.lat,this.lng));
                // The results are written onto the same objects held in mList, so the list adapter
                // can show them.
                data.setContains(valid);
                data.setMinDistance(minDistance);
                if(valid && this.isTip==true){
                    this.showAlert("您在【"+data.getTitle()+"】禁钓区内，请勿垂钓！");
                } else if(!valid && this.isTip==true){
                    String fishingAreaName=data.getTitle();

                    this.checkAlertDistance(fishingAreaName,minDistance);
                }

            }

        }
    }

    private void checkAlertDistance(String fishingAreaName,double distance){
        // The alert radius in metres comes from preferences, with 800 passed to toInt32 as the
        // default.
        String alertDistance=CommFunAndroid.getSharedPreferences("app.fishing_area_alert_distance");
        int alertDistance_m= CommFun.toInt32(alertDistance,800);
        // From 1000 m up, the distance shows in km to two decimals, so 1534 gives "1.53公里". Below
        // that it shows whole metres with a "距离：" prefix, so 734.6 gives "距离：734米".
        String distance_str=String.format("%.2f公里",distance/1000);
        if(distance<1000){
            distance_str=String.format("距离：%d米", (int)distance);
        }

        // Strictly greater: with the default 800, a distance of 734 alerts and exactly 800 does
        // not.
        if(alertDistance_m> distance){
            this.showAlert("请注意！您距离【"+fishingAreaName+"】禁钓区，最近距离："+ distance_str);
        }
    }

    private void showAlert(String msg){
        // The OK button only closes the dialog; the second button, "不再提示", turns alerts off.
        ConfirmDialog cd=new ConfirmDialog(this,"禁钓区警告",
                msg,"确定","不再提示", com.lanvivik.lediaotong.R.mipmap.img_no_fishing);

        cd.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {

            }

            @Override
            public void onCancelClick() {
                // Kept in memory only; a new instance of this activity starts with alerts on
                // again.
                isTip=false;
            }
        });

        cd.show();
    }

    private double getDistance(LatLng point){
        // Measures in metres from the stored position, which is what the alert radius and the 1000
        // m formatting expect.
        return TencentLocationUtils.distanceBetween(this.lat,this.lng,point.latitude,point.longitude);
    }


    /**
     * A null list gives null rather than an empty list, and bindPolygon uses that to skip drawing.
     */
    private List<LatLng> getLatLngList(List<LocationInfo> list) {
        List<LatLng> latLngList = null;
        if (list != null) {
            latLngList = new ArrayList<>();
            for (LocationInfo item : list) {
                double latitude = item.getLat();
                double longitude = item.getLng();
                LatLng latLng = new LatLng(
                        latitude,
                        longitude);
                latLngList.add(latLng);
            }
        }
        return latLngList;
    }


    /**
     * 检查6.0以上的权限
     *
     * @param permissions 权限
     * @return 是否需要显示权限说明
     */
    private boolean shouldShowMyRequestPermissionRationale(String permissions) {
        try {
            // Looked up by reflection at runtime; any failure, including a missing method, counts
            // as "no rationale needed".
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            return (boolean) method.invoke(this, permissions);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 检查需要的权限
     *
     * @param permission 权限
     * @return 权限检查结果
     */
    private int checkMySelfPermission(String permission) {
        try {
            // A reflective failure reports DENIED, so that permission is treated as one to
            // request.
            Method method = getClass().getMethod("checkSelfPermission", String.class);
            return (int) method.invoke(this, permission);
        } catch (Throwable e) {
            return PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * 获得需要动态获取的权限
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        try {
            List<String> needRequestPermissonList = new ArrayList<String>();
            // Below API 23, or with a target below 23, the list stays empty; any Throwable returns
            // null, which checkPermissions treats as nothing to ask.
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                for (String perm : permissions) {
                    // A permission is listed if it is not granted or if a rationale should be
                    // shown for it.
                    if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED
                            || shouldShowMyRequestPermissionRationale(perm)) {
                        if (!needCheckBackLocation
                                && BACK_LOCATION_PERMISSION.equals(perm)) {
                            continue;
                        }
                        needRequestPermissonList.add(perm);
                    }
                }
            }
            return needRequestPermissonList;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needRequestPermissonList = findDeniedPermissions(permissions);
                if (null != needRequestPermissonList
                        && needRequestPermissonList.size() > 0) {
                    try {
                        String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                        // requestPermissions is called through reflection; any failure here is
                        // ignored and no dialog appears.
                        Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                        method.invoke(this, array, 0);
                    } catch (Throwable e) {
                        // 请求权限失败时忽略
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial turns isNeedCheck off, so onResume stops asking again for this instance.
        if (requestCode == PERMISSON_REQUESTCODE) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isNeedCheck = false;
                }
            }
        }
    }

    @Event(value = R.id.ll_list)
    private void ll_listClick(View view) {
        // Opens the plain list view of the areas.
        Intent intent= new Intent();
        intent.setClass(FishingAreaTencentMapListActivity.this, FishingAreaListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        Log.d(TAG, "onLocationChanged() called with: tencentLocation = [" + tencentLocation + "], i = [" + i + "], s = [" + s + "]");

        // On failure the list still loads, using whatever lat and lng hold (0 before any fix), but
        // no marker, camera move or geocode happens.
        if (i != TencentLocation.ERROR_OK) {
            this.page=1;
            this.initData(this.page,this.pageSize);
            return;
        }

        this.lat=tencentLocation.getLatitude();
        this.lng=tencentLocation.getLongitude();

        LatLng location = new LatLng(this.lat, this.lng);

        this.page=1;
        // lat and lng are set before the load, so the request and the later polygon checks use the
        // new fix.
        this.initData(this.page,this.pageSize);
        addMarker(location);
        // 移动镜头到指定的经纬度
        moveCamera(location);


        // Longitude comes first in this query string, for example "116.4,39.9".
        String location_str=String.format("%s,%s",this.lng,this.lat);
        mPresenter.regeo(location_str);

    }

    // 通过设置CameraPosition配置地图属性
    private void moveCamera(LatLng location) {
        // The callback can arrive before the map is ready, so it returns without moving when
        // tencentMap is still unset.
        if(tencentMap==null){
            return;
        }
        // 创建CameraPosition地图对象状态
        CameraPosition cameraPosition = new CameraPosition(location, 15f, 0f, 0f);
        // 将地图移动到定位点
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        // Zoom 15 with no tilt or rotation, applied at once without animation.
        tencentMap.moveCamera(cameraUpdate);
    }

    /**
     * 在地图上添加Marker，用于展示
     *
     * @param latLng 位置点LatLgn
     */
    private void addMarker(LatLng latLng) {
        // Plain marker at the user's fix, with no title or info window.
        MarkerOptions markerOptions = new MarkerOptions(latLng);
        tencentMap.addMarker(markerOptions);
    }
    private void addMarker(LatLng latLng,String name,String desc) {
        // Titled variant: the info window is allowed and opened as soon as the marker is added.
        MarkerOptions markerOptions = new MarkerOptions(latLng);
        markerOptions.title(name);
        markerOptions.snippet(desc);
        markerOptions.viewInfoWindow(false);
        markerOptions.infoWindowEnable(true);
        Marker marker = tencentMap.addMarker(markerOptions);
        marker.showInfoWindow();
    }
    /**
     * 方法必须重写
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback forwards to mapView so the map view follows the activity's
        // lifecycle.
        mapView.onStart();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void regeoCallback(RegeoInfo data) {
        this.bindRegion(data);
    }

    private void bindRegion(RegeoInfo data){

        // Only a response whose infocode is "10000" is bound; anything else leaves the saved
        // address in place.
        if(data!=null && "10000".equals(data.getInfocode())){
            Regeocode regeocode=data.getRegeocode();
            if(regeocode!=null){
                String formatted_address=regeocode.getFormatted_address() ;//地址
                mHolder.setText(R.id.tv_location,formatted_address);
                AddressComponent ac=regeocode.getAddressComponent();
                if(ac!=null){
                    String province= ac.getProvince();
                    String district =ac.getDistrict();


                    // The province and district labels are filled only when the address component
                    // is present; otherwise they keep their old text.
                    mHolder.setText(R.id.tv_province,province);
                    mHolder.setText(R.id.tv_district,district);

                }

                mHolder.setText(R.id.tv_location,formatted_address);
            }
        }
    }
}
