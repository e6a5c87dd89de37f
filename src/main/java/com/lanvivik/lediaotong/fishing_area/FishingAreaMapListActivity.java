/*
 * Shows no-fishing areas on an AMap map above a paged list and warns the user when their position
 * is inside or near one. onCreate asks for location permission, and once it is granted a single
 * high-accuracy fix fills lat, lng and the region fields, centres the map and requests page 1 from
 * the presenter. The list callbacks append results to mList, rebuild the adapter and advance page;
 * fishingAreaListCallback also draws every area as a polygon and measures the user against it.
 * mAmap must exist before any location result arrives, because each list request clears the map
 * through it.
 */
package com.lanvivik.lediaotong.fishing_area;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.model.FishingArea;
import api.model.LocationInfo;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;

import base.mvp.MVPBaseListViewActivity;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_FishingArea;
import com.lanvivik.lediaotong.amap.util.AMapUtil;
import com.lanvivik.lediaotong.article.DensityUtil;
import com.lanvivik.lediaotong.store.StoreListActivity;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.dialog.ConfirmDialog;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;

@ContentView(R.layout.activity_fishing_area_map_list)
public class FishingAreaMapListActivity extends MVPBaseListViewActivity<FishingAreaListViewInterface, FishingAreaListPresenter> implements EasyPermissions.PermissionCallbacks, FishingAreaListViewInterface, AMapLocationListener {
    /**
     * Log tag; the Log.d in fishingAreaListCallback uses it.
     */
    private static final String TAG = "FishingAreaMapListActiv";

    /**
     * Every area loaded so far across pages; cleared only when a page-1 result arrives and passed
     * whole to a fresh adapter after each load.
     */
    List<FishingArea> mList=new ArrayList<>();
    ListViewAdapter_FishingArea mAdapter;

    String status="";
    String isPrize="";
    /**
     * Location permissions held in an array field; the permission check in checkLocationPermission
     * builds its own two-entry array instead.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
    };

    /**
     * Background location constant, kept as a field so findDeniedPermissions can compare against
     * it and needPermissions can include it.
     */
    private static String BACK_LOCATION_PERMISSION = Manifest.permission.ACCESS_BACKGROUND_LOCATION;

    /**
     * Tab selector sent to the server as "type" and read by onTypeChange; 2 is the tab that
     * ll_type1 selects, and the location callback resets it to 2.
     */
    private int type=2;

    @Override
    protected FishingAreaListPresenter createPresenter() {
        return new FishingAreaListPresenter(this);
    }

    /**
     * Order matters: the wait dialog opens first and is closed only by the list callbacks, then
     * permission is checked, which may start locating at once, and then the map view is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBox.showWaitDialog(this, "数据加载中...");

        checkLocationPermission();
        // The location fix is delivered later through onLocationChanged, which reaches cearMap and
        // mAmap, so initMap has set both by then.
        initMap(savedInstanceState);
    }
    /**
     * Null until initMap runs in onCreate, so the lifecycle forwards below rely on onCreate having
     * completed first.
     */
    MapView mMapView =null;
    /**
     * MapView keeps its own lifecycle, so resume, pause and destroy must be forwarded to it for
     * the map to render and release resources.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    @Override
    protected void onDestroy() {
        // The map view is destroyed before the base activity tears down.
        mMapView.onDestroy();
        super.onDestroy();
    }
    @Override
    public void initView() {
        super.initView();
        setFormHead("禁钓区");
    }
    /**
     * Ignores pageIndex and pageSize as arguments; getFishingAreaList reads the activity's page
     * and pageSize fields instead, which the base list view presumably drives.
     */
    @Override
    public void initData(int pageIndex, int pageSize) {
        getFishingAreaList();
    }

    /**
     * Re-selecting this tab restarts paging at 1, so the next result clears mList before
     * appending.
     */
    @Event(R.id.ll_type1)
    private void ll_type1Click(View view){
        type=2;
        page=1;
        getFishingAreaList();
    }
    /**
     * The second tab does not change type; it opens the store list screen.
     */
    @Event(R.id.ll_type2)
    private void ll_type2Click(View view){
        startActivity(new Intent(this, StoreListActivity.class));
    }

    /**
     * Highlights the selected tab: its label is set from 48px and the other from 40px via px2sp,
     * and only the selected tab's underline is visible. Any type other than 1 or 2 leaves the
     * views unchanged.
     */
    private void onTypeChange(){
        LinearLayout ll_type1=mHolder.getView(R.id.ll_type1);
        LinearLayout ll_type2=mHolder.getView(R.id.ll_type2);

        TextView tv_type1=mHolder.getView(R.id.tv_type1);
        TextView tv_type2=mHolder.getView(R.id.tv_type2);

        switch (type){
            case 1:
                tv_type2.setTextSize(DensityUtil.px2sp(this,48));
                tv_type1.setTextSize(DensityUtil.px2sp(this,40));
                mHolder.setVisibility_INVISIBLE(R.id.line_type1).setVisibility_VISIBLE(R.id.line_type2);
                break;
            case 2:
                tv_type1.setTextSize(DensityUtil.px2sp(this,48));
                tv_type2.setTextSize(DensityUtil.px2sp(this,40));
                mHolder.setVisibility_INVISIBLE(R.id.line_type2).setVisibility_VISIBLE(R.id.line_type1);
                break;
            default:
        }
    }
    /**
     * Clearing the map here removes every polygon and marker, including the current-location
     * marker, so callers that want that marker must add it after this call, as onLocationChanged
     * does.
     */
    private void getFishingAreaList(){
        cearMap();
        onTypeChange();

        // Sends whatever position and region were last stored; before the first fix lat and lng
        // are 0 and the region strings may be null.
        PageData pageData = new PageData();
        pageData.put("longitude", lng);
        pageData.put("latitude", lat);
        pageData.put("pub_province", province);
        pageData.put("pub_city", city);
        pageData.put("pub_district", district);
        pageData.put("pub_address", address);
        pageData.put("type", type);
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);
        mPresenter.getFishingAreaList(pageData);
    }
    /**
     * Same paging logic as fishingAreaListCallback but parsed from a raw Response, and it draws no
     * polygons.
     */
    @Override
    public void getFishingAreaListCallback(Response response) {
        // Hides the wait dialog opened in onCreate, as fishingAreaListCallback does.
        MessageBox.hideWaitDialog();
        List<FishingArea> fishingAreaList=null;

        fishingAreaList=getFishingAreaList(response);

        // Page 1 resets the list; on later pages a null or empty result shows a "no more" message
        // and stops the list's load-more state.
        if(page==1){
            mList.clear();
        }else{
            if(fishingAreaList==null){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }else{
                if(fishingAreaList.isEmpty()) {
                    MessageBox.show("没有更多了");
                    xListView.stopLoadMore();
                }
            }
        }

        if(fishingAreaList!=null){
            mList.addAll(fishingAreaList);
        }

        // The adapter is recreated over the whole mList each time rather than notified of the new
        // rows.
        mAdapter = new ListViewAdapter_FishingArea(this, mList);
        bindListView(mAdapter);

        // page only advances on a non-empty result. Example: page 1 returns 10 areas, page becomes
        // 2; page 2 returns none, the message shows and page stays 2.
        if(fishingAreaList!=null){
            if(fishingAreaList.isEmpty()) {
            }else{
                page++;
            }
        }
    }

    /**
     * Main list path: after the paging bookkeeping it draws polygons for all of mList, not just
     * the newly received page.
     */
    @Override
    public void fishingAreaListCallback(List<FishingArea> fishingAreaList) {
        MessageBox.hideWaitDialog();
        Log.d(TAG, "fishingAreaListCallback() called with: fishingAreaList = [" + JSON.toJSONString(fishingAreaList) + "]");

        if(page==1){
            mList.clear();
        }else{
            if(fishingAreaList==null){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }else{
                if(fishingAreaList.isEmpty()) {
                    MessageBox.show("没有更多了");
                    xListView.stopLoadMore();
                }
            }
        }

        if(fishingAreaList!=null){
            mList.addAll(fishingAreaList);
        }

        mAdapter = new ListViewAdapter_FishingArea(this, mList);
        bindListView(mAdapter);

        if(fishingAreaList!=null){
            if(fishingAreaList.isEmpty()) {
            }else{
                page++;
            }
        }

        // Each polygon draw also sets the area's contains flag and nearest distance and may raise
        // a warning dialog.
        bindPolygons(mList);
    }

    @Override
    public void regeoCallback(RegeoInfo regeoInfo) {
        bindRegion(regeoInfo);
    }

    /**
     * Region text filled by onLocationChanged or bindRegion and sent with each list request.
     */
    String province;
    String city;
    String district;
    String address;
    /**
     * Updates address, province and district from a reverse-geocode result; a null result, any
     * infocode other than "10000", or a missing regeocode leaves the fields and views as they
     * were.
     */
    private void bindRegion(RegeoInfo regeoInfo) {
        if (regeoInfo == null) {
            return ;
        }
        if(!"10000".equals(regeoInfo.getInfocode())) {
            return ;
        }

        Regeocode regeocode=regeoInfo.getRegeocode();
        if(regeocode==null) {
            return ;
        }
        address=regeocode.getFormatted_address();
        mHolder.setText(R.id.tv_location, address);

        AddressComponent addressComponent=regeocode.getAddressComponent();
        // Without an address component only address changes; province and district keep earlier
        // values.
        if(addressComponent!=null){
            province=addressComponent.getProvince();
            district =addressComponent.getDistrict();
            mHolder.setText(R.id.tv_province, province);
            mHolder.setText(R.id.tv_district, district);
        }
        mHolder.setText(R.id.tv_location, address);
    }

    /**
     * Only a head status of 100 is parsed; a null response, any other status or missing data
     * returns null, which the callback treats like an empty page.
     */
    private List<FishingArea> getFishingAreaList(Response response){
        List<FishingArea> fishingAreaList=null;
        if(response!=null){
            ResponseHead head=response.getHead();
            ResponseBody body=response.getBody();
            if(head.getResponse_status()==100) {
                ResponseBody data=(ResponseBody) response.getData(ResponseBody.class);
                if(data!=null){
                    // The TypeToken carries the generic element type so the body deserialises into
                    // FishingArea objects rather than plain maps.
                    fishingAreaList = (List<FishingArea>) data.getData(new TypeToken<List<FishingArea>>() {}.getType());
                }
            }
        }
        return fishingAreaList;
    }
    /**
     * Opens the map screen for the tapped area, passing its id as the "id" extra and the
     * user's position as "lat" and "lng".
     */
    @Override
    public void onItemClick(AdapterView<?> view, View v, int position, long id) {
        super.onItemClick(view, v, position, id);
        Object objAdapter = view.getItemAtPosition(position);
        if (objAdapter != null) {
            if (objAdapter instanceof FishingArea) {
                FishingArea item = (FishingArea) objAdapter;
                if (item != null) {
                    int fishingAreaId=item.getId();
                    Intent intent=new Intent();
                    intent.putExtra("id", fishingAreaId);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    intent.setClass(this, FishingAreaTencentMapActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
    @Event(R.id.ll_list)
    private void ll_listClick(View view){

    }
    /**
     * Created once by initLocation; a non-null value means locating has already been started.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Obtained from the MapView once; every polygon, marker and camera move goes through it.
     */
    AMap mAmap;
    private UiSettings mUiSettings;
    private void initMap(Bundle savedInstanceState)  {
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        // The map view is created here, so getMap is fetched only when mAmap is still unset.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }
        mUiSettings = mAmap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
    }
    /**
     * A null list draws nothing; each area is drawn and checked in list order.
     */
    private void bindPolygons(List<FishingArea> fishingAreaList){
        if(fishingAreaList!=null){
            for(FishingArea item: fishingAreaList){
                bindPolygon(item);
            }
        }
    }

    /**
     * Warning switch for this activity instance; the dialog's second button sets it false, after
     * which bindPolygon skips all containment and distance checks.
     */
    private boolean isTip=true;

    /**
     * Warns when the nearest vertex is closer than the alert distance, read from shared
     * preferences with 800 passed as the default to CommFun.toInt32.
     */
    private void checkAlertDistance(String title, double minDistance){
        int alertDistance= CommFun.toInt32(CommFunAndroid.getSharedPreferences("app.fishing_area_alert_distance"), 800);
        String minDistanceStr=String.format("%.2f公里", (minDistance/1000d));
        // Under 1000 metres the text is whole metres, otherwise kilometres with two decimals.
        // Example: 650.4 gives "距离：650米"; 1534.7 gives "1.53公里".
        if(minDistance<1000) minDistanceStr=String.format("距离：%d米", (int)minDistance);

        //自定义提示范围
        if(alertDistance>minDistance) {
            showAlert("请注意！您距离【"+title+"】禁钓区，最近距离："+minDistanceStr);
        }
    }
    /**
     * The dialog's cancel button ("不再提示") turns off further warnings; OK only dismisses.
     */
    private void showAlert(String alertMessage){
        ConfirmDialog dialog=new ConfirmDialog(this, "禁钓区警告", alertMessage, "确定", "不再提示", R.mipmap.img_no_fishing);
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onCancelClick() {
                isTip=false;
            }
            @Override
            public void onOkClick() {

            }
        });
        dialog.show();
    }
    /**
     * Parses the area's polygon JSON into points, draws them, and checks the user's position
     * against them.
     */
    private void bindPolygon(FishingArea item) {
        if(item==null) return;

        // If the JSON yields no list, getLatLngList returns null and the area is not drawn.
        List<LocationInfo> locationInfoList=(List<LocationInfo>) JsonConvertor.fromJson(item.getPolygonList(), new TypeToken<List<LocationInfo>>(){}.getType());
        List<LatLng> polygonList=getLatLngList(locationInfoList);

        if(polygonList!=null){
            PolygonOptions polygonOptions=new PolygonOptions();
            double minDistance=0;
            for (LatLng item2:polygonList) {
                polygonOptions.add(item2);
                double distance=getDistance(item2);
                // 0 means no distance yet, so the first vertex always sets minDistance. Example:
                // vertex distances 1200, 900 and 1500 metres give 900. This measures to the
                // nearest vertex, not the nearest point on an edge.
                if(distance<minDistance || minDistance==0) {
                    minDistance=distance;
                }
            }
            // Both colours use alpha 50, so the outline and fill are translucent over the map.
            polygonOptions.strokeWidth(15)
                    .strokeColor(Color.argb(50, 1, 1, 1))
                    .fillColor(Color.argb(50, 255, 100, 100));

            Polygon polygon = mAmap.addPolygon(polygonOptions);
            // Checks run only when lat and lng pass CommFun.notEmpty and warnings are still on.
            if(CommFun.notEmpty(lat)&&CommFun.notEmpty(lng)&&isTip){
                LatLonPoint lpoint=new LatLonPoint(lat, lng);
                // contains tests the user's point against the drawn polygon; the flag and distance
                // are stored on the area object held in mList.
                boolean isContains=polygon.contains(new LatLng(lat, lng));
                item.setContains(isContains);
                item.setMinDistance(minDistance);
                Log.i(TAG, "bindPolygon: 是否在区域内："+isContains);
                if(isContains){
                    showAlert("您在【"+item.getTitle()+"】禁钓区内，请勿垂钓！");
                }else{

                    // Outside the area the nearest-vertex distance decides whether a proximity
                    // warning is shown. One dialog can open per matching area in a single pass,
                    // since isTip changes only when a dialog button is tapped.
                    if(!isContains&&isTip) checkAlertDistance(item.getTitle(), minDistance);
                }
            }
        }
    }
    /**
     * Converts each LocationInfo to a LatLng in the same order, keeping the polygon's vertex
     * order; a null input gives null rather than an empty list.
     */
    private List<LatLng> getLatLngList(List<LocationInfo> locationInfoList){
        if(locationInfoList!=null){
            List<LatLng> polygonList=new ArrayList<>();
            for (LocationInfo item : locationInfoList) {
                double lat=item.getLat();
                double lng=item.getLng();
                LatLng latLng = new LatLng(lat, lng);
                polygonList.add(latLng);
            }
            return polygonList;
        }
        return null;
    }

    /**
     * Straight-line distance in metres from the stored user position to the given point.
     */
    private float getDistance(LatLng latLng){
        LatLng p1 = new LatLng(lat, lng);
        LatLng p2 = latLng;
        float lineDistance =AMapUtils.calculateLineDistance(p1, p2);
        return lineDistance;
    }

    /**
     * Asks DistanceSearch asynchronously for distances from each vertex to start and warns when
     * the smallest is within the alert distance.
     */
    private void getDistance( final FishingArea item, LatLonPoint start, List<LatLng> latLngList) throws AMapException {
        DistanceSearch.DistanceQuery query = new DistanceSearch.DistanceQuery();
        query.setOrigins(AMapUtil.convertLatLngList(latLngList));
        query.setDestination(start);
        query.setType(1);
        DistanceSearch search = new DistanceSearch(this);
        search.calculateRouteDistanceAsyn(query);
        search.setDistanceSearchListener(new DistanceSearch.OnDistanceSearchListener() {
            @Override
            public void onDistanceSearched(DistanceResult distanceResult, int errorcode) {
                // Inside the loop item is each DistanceItem; after the loop, item again refers to
                // the FishingArea parameter, which supplies the title in the message.
                List<DistanceItem> results = distanceResult.getDistanceResults();
                if (results != null) {
                    float minDistance = 0;
                    float minDuration = 0;

                    for(DistanceItem item:results){
                        if (item != null) {
                            float distance=item.getDistance();
                            String errText = item.getErrorInfo();
                            int errCode = item.getErrorCode();
                            Log.d(TAG, "onDistanceSearched: distance= "+distance);
                            // Same 0-means-unset rule as bindPolygon; the duration of the nearest
                            // result is kept with it.
                            if(distance<minDistance || minDistance==0){
                                minDistance=distance;
                                minDuration = item.getDuration();
                            }
                        }
                    }

                    String distanceStr = AMapUtil.getFriendlyDistance(minDistance);
                    String durationStr = AMapUtil.getFriendlyTime((int)minDuration);

                    int alertDistance= CommFun.toInt32(CommFunAndroid.getSharedPreferences("app.fishing_area_alert_distance"), 800);
                    //自定义提示范围
                    if(alertDistance>minDistance) {
                        String alertMessage="请注意！您距离【"+item.getTitle()+"】禁钓区，最近距离："+distanceStr;
                        ConfirmDialog dialog=new ConfirmDialog(FishingAreaMapListActivity.this, "禁钓区警告", alertMessage, "确定", "不再提示", R.mipmap.img_no_fishing);
                        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                            @Override
                            public void onCancelClick() {
                                isTip=false;
                            }
                            @Override
                            public void onOkClick() {

                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Request codes compared in the permission callbacks; only RC_LOCATION is requested here.
     */
    static final int STORAGE_CALL_BACK_CODE = 0;
    public static final int RC_LOCATION = 1;

    /**
     * While false, findDeniedPermissions never reports background location as missing.
     */
    private boolean needCheckBackLocation = false;
    /**
     * Called by reflection; any failure, including the method not being found, answers false.
     */
    private boolean shouldShowMyRequestPermissionRationale(String permission) {
        try {
            Method method = getClass().getMethod("shouldShowRequestPermissionRationale", String.class);
            return (boolean)method.invoke(this, permission);
        } catch (Throwable ignore) {

        }
        return false;
    }

    /**
     * Any reflective failure returns -1, which is not PERMISSION_GRANTED, so the permission is
     * treated as missing.
     */
    private int checkMySelfPermission(String permission) {
        try {
            Method method = getClass().getMethod("checkSelfPermission", String.class);
            return (int)method.invoke(this, permission);
        } catch (Throwable ignore) {

        }
        return -1;
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode){
            case STORAGE_CALL_BACK_CODE:
                MessageBox.show("已同意存储权限");
            break;
            // Location grant starts locating; initLocation returns early if the rerun
            // checkLocationPermission has already started it.
            case RC_LOCATION:
                MessageBox.show("已同意定位权限");
                initLocation();
                break;
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode){
            case STORAGE_CALL_BACK_CODE:
                MessageBox.show("已拒绝存储权限");
                break;
            case RC_LOCATION:
                MessageBox.show("已拒绝定位权限");
                break;
        }

        // When the user chose never to ask again, the settings dialog is offered because a new
        // request would show nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "权限已被永久拒绝", Toast.LENGTH_SHORT).show();
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限已被永久拒绝")
                    .setRationale("该应用需要此权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("确定")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    /**
     * The annotation makes EasyPermissions call this again after RC_LOCATION is granted, which
     * then reaches initLocation.
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, start locating
            initLocation();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需开启定位以确保数据真实性，是否开启？", RC_LOCATION, perms);
        }
    }

    /**
     * 获取缺少的权限
     * */
    private List<String> findDeniedPermissions(String[] permissions) {
        // Below API 23 or target SDK 23 the list stays empty; a permission counts as missing when
        // not granted or when a rationale should be shown.
        try {
            List<String> needRequestPermissionList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 23 && getApplicationInfo().targetSdkVersion >= 23) {
                for (String perm : permissions) {
                    if (checkMySelfPermission(perm) != PackageManager.PERMISSION_GRANTED ||
                            shouldShowMyRequestPermissionRationale(perm)) {
                        // Background location is skipped unless needCheckBackLocation is set.
                        if(!needCheckBackLocation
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

        // null is returned only when something in the block threw.
        return null;
    }
    /**
     * Wider permission set, including storage, phone state and background location.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            BACK_LOCATION_PERMISSION
    };



    /**
     * Removes every overlay from the map before a new page of areas is drawn.
     */
    private void cearMap(){
        mAmap.clear();
    }
    /**
     * Centres on the point at zoom level 9 without animation.
     */
    private void moveCamera(LatLng latlng) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, 9f);
        mAmap.moveCamera(update);
    }
    /**
     * The marker lies flat on the map and its info window is opened at once.
     */
    private void addMarker(LatLng latlng, String title, String snippet ) {
        MarkerOptions options = new MarkerOptions()
                .position(latlng)
                .title(title)
                .snippet(snippet)
                .setFlat(true);//设置marker平贴地图效果;
        Marker marker = mAmap.addMarker(options);
        marker.showInfoWindow();
    }
    /**
     * Guarded so repeated grants or permission reruns create only one client.
     */
    private void initLocation() {
        if (mlocationClient != null) {
            return;
        }
        try {
            mlocationClient = new AMapLocationClient(this);
        }catch (Exception e){
            // A constructor failure is rethrown unchecked, so it propagates out of initLocation.
            throw new RuntimeException(e);
        }

        mLocationOption = new AMapLocationClientOption();

        // 设置定位回调监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Single-fix mode: onLocationChanged is delivered once per start, so the automatic list
        // load happens once.
        mLocationOption.setOnceLocation(true); // 设置单次定位
        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationOption(mLocationOption);
        // Results arrive through onLocationChanged, registered as the listener above.
        mlocationClient.startLocation();

    }
    /**
     * User position from the last successful fix; 0 until then, and used by the list request,
     * distance checks and the detail screen extras.
     */
    double lat;
    double lng;
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is a successful fix; any other code is only logged, leaving position
            // and region unchanged.
            if(amapLocation.getErrorCode()==0){
                amapLocation.getLocationType();//获取当前定位结果来源
                lat = amapLocation.getLatitude();//获取纬度
                lng = amapLocation.getLongitude();//获取经度
                float accuracy = amapLocation.getAccuracy();//获取精度信息
                amapLocation.getProvince();
                amapLocation.getCity();
                String cityCode = amapLocation.getCityCode();//城市编码
                amapLocation.getDistrict();
                String addr = amapLocation.getAddress();//地址
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress(); //地址
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                String adCode = amapLocation.getAdCode();//地区编码
                String aoiName = amapLocation.getAoiName();//获取当前定位点的AOI信息

                province= amapLocation.getProvince();
                city =amapLocation.getCity();
                district = amapLocation.getDistrict();
                // The four parts are joined without separators to form the displayed address.
                address=province+city+ district +amapLocation.getStreet();
                mHolder.setText(R.id.tv_location, address);

                LatLng latLng=new LatLng(lat, lng);
                // The camera moves before the list request so drawn areas appear around the user.
                moveCamera(latLng);

                // A fix resets the list to the first tab and page 1, so the reload replaces mList.
                type=2;
                page=1;
                getFishingAreaList();
                // Added after getFishingAreaList, whose cearMap would otherwise remove it.
                addMarker(latLng, "当前位置", "");
            }else{
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"+ amapLocation.getErrorInfo());

            }

        }
    }

}
