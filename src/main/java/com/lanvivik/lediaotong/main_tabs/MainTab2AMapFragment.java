/*
 * Fragment that shows a satellite AMap with the device location layer. Each usable location fix
 * updates the address labels, stores lat/lng in shared preferences and asks the presenter for a
 * reverse geocode, which comes back through regeoCallback. The fragment's lifecycle must be
 * forwarded to the MapView: onCreateView creates it, onResume resumes it and reapplies the map
 * setup, and onPause and onDestroy pass the same events on. Buttons open other screens, many of
 * them only after login, or ask the presenter for merchants, a circle or monitor sites, and the
 * callbacks show the results in dialogs or labels. A measuring mode turns map taps into markers
 * and line segments with a running straight-line distance.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.amap.PoiSearchActivity;
import com.lanvivik.lediaotong.amap.util.AMapUtil;
import com.lanvivik.lediaotong.content.ContentListActivity;
import com.lanvivik.lediaotong.fish_note.FishNoteAddActivity;
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;
import com.lanvivik.lediaotong.magapp.MagShowContentListActivity;
import com.lanvivik.lediaotong.monitor_site.MonitorSiteDetailListActivity;
import com.lanvivik.lediaotong.monitor_site.MonitorSiteListActivity;
import com.lanvivik.lediaotong.weather.WeatherDetailActivity;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import custom_view.MessageBox;
import custom_view.dialog.MerchantDialog;
import custom_view.dialog.MonitorSiteDialog;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;

/**
 * 提供如下功能：
 * 1.显示地图；
 */
@ContentView(R.layout.activity_main_tab2_amap)
public class MainTab2AMapFragment extends MVPBaseFragment<MainTab2ViewInterface, MainTab2Presenter> implements MainTab2ViewInterface{
    private static final String TAG = "MainTab2Fragment";

    /**
     * Builds the presenter with the hosting activity. The rest of the fragment reaches it through
     * mPresenter.
     */
    @Override
    public MainTab2Presenter createPresenter() {
        return new MainTab2Presenter(getActivity());
    }

    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * Assigned in initMap, so it is null until the first onResume. btn_toolsClick checks for that
     * null.
     */
    public AMap mAmap;

    /**
     * Injected by xUtils, then looked up again from mContentView in onCreateView.
     */
    @ViewInject(R.id.map)
    private MapView mMapView;

    /**
     * Last location fix with both coordinates non-zero. Both stay 0 until the first fix, so a
     * merchant request sent earlier carries 0,0.
     */
    double mLat;
    double mLng;
    /**
     * Nearest site taken from the last monitor site list callback. While it is null, the monitor
     * site buttons open the full list instead of a detail screen.
     */
    MonitorSite mMonitorSite;

    /**
     * Filled from the key=value pairs in Location.toString(). Each starts empty and keeps its last
     * value when a pair is missing.
     */
    String address = "";
    String province = "";
    String city = "";
    String district = "";
    String adCode = "";

    /**
     * Asks only for coarse location, and only when it is not yet granted. Request code 10 matches
     * the check in onRequestPermissionsResult.
     */
    @Override
    protected void lazyLoad() {
        setFormHead("钓记",false);

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 请求被中断时结果数组可能为空
        if (requestCode == 10 && grantResults.length > 0) {
            int request = grantResults[0];
        }
    }
    @Override
    protected void onCreateView(@Nullable Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);

        // The MapView must receive onCreate with the saved state before getMap is used in initMap,
        // as AMap requires the lifecycle to be forwarded.
        mMapView = (MapView) mContentView.findViewById(R.id.map);
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Runs on every resume, so the camera jumps back to the fixed start point each time and
        // every listener is installed again.
        initMap();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Forwards the destroy before super so the map releases its resources while the fragment
        // is still attached.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void bindData() {
        super.bindData();

        // Shows the cached reverse-geocode result at once, so the labels are filled before the
        // next location fix. bindRegeoInfo ignores a null cache.
        RegeoInfo info = mPresenter.getRegeoInfoCache();
        bindRegeoInfo(info);
    }

    private void initMap() {
        mAmap = mMapView.getMap();
        //实例化UiSettings类对象
        mUiSettings = mAmap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);
        mUiSettings.setScaleControlsEnabled(true);

        mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);// 设置高德地图标志显示在左下角

        // 一个蓝色点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // LOCATE mode takes one fix and moves the camera to it.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);

        mAmap.setMyLocationStyle(myLocationStyle);
        // Starts over a fixed coordinate at zoom 13 until the location layer moves the camera.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(29.564995279250894, 106.58959855053709), 13));//设置缩放等级

        // 显示交通拥堵情况，默认：false
        mAmap.setTrafficEnabled(true);

        mAmap.getUiSettings().setMyLocationButtonEnabled(true);
        mAmap.setMyLocationEnabled(true);//显示定位层并且可以触发定位,默认是flase
        mAmap.setMapType(AMap.MAP_TYPE_SATELLITE); // 卫星地图

        // A long press opens the fish note editor with the pressed coordinates as double extras.
        // Users who are not logged in are sent to login instead.
        mAmap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if(!AppData.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                Intent intent = new Intent(getActivity(), FishNoteAddActivity.class);
                intent.putExtra("lat",latLng.latitude);
                intent.putExtra("lng",latLng.longitude);
                startActivity(intent);
            }
        });

        mAmap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location mLocation) {
                //定位回调监听
                if (mLocation != null) {
                    String mLocationInfo = mLocation.toString();
                    final double mLatitude = mLocation.getLatitude();
                    final double mLongitude = mLocation.getLongitude();

                    // A fix with either coordinate exactly 0 counts as no fix. For example, (0,
                    // 106.5) returns here before anything is stored, geocoded or shown.
                    if( (0 == mLatitude) ||  (0 == mLongitude)){
                        return;
                    }

                    // The request string puts longitude first. For example, lat 29.5 and lng 106.5
                    // give "106.5,29.5".
                    if(CommFun.notEmpty(mLatitude) && CommFun.notEmpty(mLongitude)) {
                        String location = String.format("%s,%s", mLongitude, mLatitude);
                        mPresenter.amapRegeo(location);
                    }

                    mLat = mLatitude;
                    mLng = mLongitude;

                    // Stored as strings through concatenation, so readers must parse them back
                    // into doubles.
                    CommFunAndroid.setSharedPreferences("lat",mLatitude + "");
                    CommFunAndroid.setSharedPreferences("lng",mLongitude + "");
                    // 设置自定义View 文本
                    mHolder.setText(R.id.tv_location,mLocation.getLatitude()+","+ mLocation.getLongitude());
                    // Location.toString() is split on '#' into key=value items. Only address,
                    // province, city, district and adCode are used. When an address item is
                    // present, its text replaces the coordinates just written to tv_location.
                    String[] sourceStrArray = mLocationInfo.split("#");
                    if (sourceStrArray != null) {
                        String key = "";
                        String value = "";
                        for (int i = 0; i < sourceStrArray.length; i++) {
                            String itemStr = sourceStrArray[i];
                            Log.i(TAG, "onMyLocationChange: itemStr：" + itemStr);
                            // key=value
                            String[] strings = itemStr.split("=");
                            key = strings[0];
                            value = "";
                            if(strings.length > 1) {
                                value = strings[1];
                            }

                            if("address".equals(key)) {
                                address = value;
                                mHolder.setText(R.id.tv_location, address);
                            }
                            if("province".equals(key)) {
                                province = value;
                                mHolder.setText(R.id.tv_province, province);
                            }
                            if("city".equals(key)) {
                                city = value;
                                mHolder.setText(R.id.tv_city, city);
                            }
                            if("district".equals(key)) {
                                district = value;
                                mHolder.setText(R.id.tv_district, district);
                            }
                            if("adCode".equals(key)) {
                                adCode = value;
                            }
                        }
                        LatLonPoint lp = new LatLonPoint(mLatitude, mLongitude);
                    }
                    Log.e("amap", "onMyLocationChange 定位成功， lat: " + mLocation.getLatitude() + " lon: " + mLocation.getLongitude());
                    // The extras hold the locating error code, error text and source type. They
                    // are only logged.
                    Bundle bundle = mLocation.getExtras();
                    if (bundle != null) {
                        int errorCode = bundle.getInt(MyLocationStyle.ERROR_CODE);
                        String errorInfo = bundle.getString(MyLocationStyle.ERROR_INFO);
                        // 定位类型，可能为GPS WIFI等，具体可以参照官网的定位SDK介绍
                        int locationType = bundle.getInt(MyLocationStyle.LOCATION_TYPE);
                        Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
                    } else {
                        Log.e("amap", "定位信息， bundle is null ");
                    }
                } else {
                    Log.e("amap", "定位失败");
                }
            }
        });
    }

    @Override
    public void regeoCallback(RegeoInfo info) {
        bindRegeoInfo(info);
    }

    private void bindRegeoInfo(RegeoInfo info) {
        // Only infocode "10000" is treated as success. Any other code, or a null info, leaves the
        // labels as they are.
        if ( (info != null) && ("10000".equals(info.getInfocode()))) {
            Regeocode regeocode = info.getRegeocode();
            if (regeocode != null) {
                String formatted_address = regeocode.getFormatted_address();
                // Overwrites whatever the location listener wrote, so the text that arrives last
                // wins. The city label is never set here.
                mHolder.setText(R.id.tv_location, formatted_address);
                AddressComponent component = regeocode.getAddressComponent();
                if (component != null) {
                    // These locals shadow the fields of the same name, so the province and
                    // district fields are not changed.
                    String province = component.getProvince();
                    String district = component.getDistrict();
                    mHolder.setText(R.id.tv_province, province);
                    mHolder.setText(R.id.tv_district, district);
                }
                // 缓存
                CommFunAndroid.setSharedPreferences("formatted_address", formatted_address);
            }
        }
    }

    /**
     * Requests page 1 with a page size of 1, ordered by ascending distance from the given point,
     * so at most the single nearest site comes back through getMonitorSiteListCallback.
     */
    private void getMonitorSite(double lat, double lng) {
        PageData data = new PageData();
        data.put("lng", lng);
        data.put("lat", lat);
        data.put("page", 1);
        data.put("pageSize", 1);
        data.put("orderByClause", " distance asc ");
        mPresenter.getMonitorSiteList(data);
    }

    /**
     * The first and last points are equal, which closes the ring. Stroke and fill both use alpha
     * 50 out of 255, so the shape is translucent.
     */
    private void addPolygon(){
        LatLng p1 = new LatLng(29.564995279250894, 106.58959855053709);
        LatLng p2 = new LatLng(29.5789781699853, 106.5840892932205);
        LatLng p3 = new LatLng(29.57572639923255, 106.58753861401365);
        LatLng p4 = new LatLng(29.572805781271416, 106.59189452145384);
        LatLng p5 = new LatLng(29.564995279250894, 106.58959855053709);

        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.add(p1);
        polygonOptions.add(p2);
        polygonOptions.add(p3);
        polygonOptions.add(p4);
        polygonOptions.add(p5);
        polygonOptions.strokeWidth(15)
                .strokeColor(Color.argb(50, 1, 1, 1))
                .fillColor(Color.argb(50, 1, 1, 1));
        mAmap.addPolygon(polygonOptions);
    }

    @Event(R.id.ll_weather)
    private void ll_weatherClick(View view) {
        // Returns if the view holder is not ready yet.
        if(mHolder == null) {return;}

        // Opens the weather screen with fixed place names, not the located ones.
        Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
        intent.putExtra("province","重庆市");
        intent.putExtra("city","重庆市");
        intent.putExtra("district","渝中区");
        startActivity(intent);
    }

    @Event(R.id.btn_merchant)
    private void btn_merchantClick(View view) {
        PageData pageData = new PageData();
        // Sends the last stored fix, which is 0,0 if no fix has arrived yet.
        pageData.put("latitude",mLat);
        pageData.put("longitude",mLng);
        mPresenter.merchantList(pageData);
    }

    @Event(R.id.btn_circle)
    private void btn_circleClick(View view) {
        // Asks for the circle with the fixed id 107. The reply opens a content list in
        // getCircleNameByIdCallback.
        mPresenter.circleGet(107);
    }

    @Event(R.id.btn_close_monitor_site)
    private void btn_close_monitor_siteClick(View view) {
        mHolder.setVisibility_GONE(R.id.ll_monitor_site_box);
    }

    @Event(R.id.ll_monitor_site)
    private void ll_monitor_siteClick(View view) {
        if (mMonitorSite != null) {
            // Nothing happens until a nearest site has been loaded.
            MonitorSiteDialog msd = new MonitorSiteDialog(getActivity(), mMonitorSite);
            msd.show();
        }
    }

    @Event({R.id.btn_monitor_site, R.id.btn_monitor_site_detail})
    private void btn_monitor_siteClick(View view) {
        // Both buttons share this handler. With a known site it opens the detail list, passing the
        // site's id and the whole site as JSON. Without one it opens the site list.
        if (mMonitorSite != null) {
            Intent intent = new Intent(getActivity(), MonitorSiteDetailListActivity.class);
            intent.putExtra("id", mMonitorSite.getId());
            intent.putExtra("monitorSite", JsonConvertor.toJson(mMonitorSite));
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), MonitorSiteListActivity.class));
        }
    }

    @Event(R.id.btn_publish_content)
    private void btn_publish_contentClick(View view) {
        // The same login gate as the search bar and collection buttons: users who are not logged
        // in are sent to login instead.
        if(!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), ContentListActivity.class));
        }
    }

    @Event(R.id.btn_collection)
    private void btn_collectionClick(View view) {
        if(!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), FishNoteListActivity.class));
        }
    }

    @Event(R.id.ll_close_search)
    private void ll_close_searchClick(View view) {
        mHolder.setVisibility_GONE(R.id.rl_search);
    }

    @Event(R.id.rl_search)
    private void rl_searchClick(View view) {
        if(!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), PoiSearchActivity.class));
        }
    }

    @Event(R.id.btn_tools)
    private void btn_toolsClick(View view) {
        if (mAmap == null) { return;}

        latLngDistanceList = new ArrayList<>();
        latLngLastClick = null;
        totalDistance = 0;
        mAmap.clear();
        MessageBox.show("点击地图测距");
        mAmap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // The first tap gets the start label and no line. Each later tap adds the segment
                // to a running total. For example, taps 300 m and then 400 m apart label the
                // second and third markers with friendly forms of 300 and 700 metres.
                String title = "起点";
                String snippet = "";
                if (latLngLastClick != null) {
                    // The result is the straight-line distance in metres between the two taps.
                    float distance = AMapUtils.calculateLineDistance(point, latLngLastClick);
                    totalDistance += distance;
                    title = AMapUtil.getFriendlyDistance(totalDistance);
                    snippet =  "直线距离";


                    List<LatLng> latLngList = new ArrayList<>();
                    latLngList.add(latLngLastClick);
                    latLngList.add(point);
                    // Draws only the new segment, from the previous tap to this one, in opaque
                    // blue 10 px wide.
                    mAmap.addPolyline(new PolylineOptions().
                            addAll(latLngList).width(10).color(Color.argb(255, 2, 6, 239)));
                }
                MarkerOptions mk = new MarkerOptions()
                        .position(point)
                        .title(title)
                        .snippet(snippet)
                        .setFlat(true);

                Marker m = mAmap.addMarker(mk);
                m.showInfoWindow();

                // This tap becomes the start of the next segment.
                latLngLastClick = point;
            }
        });
    }

    private List<LatLng> latLngDistanceList;
    private LatLng latLngLastClick;
    // 测距总距离
    private float totalDistance = 0;

    CityPickerView mPicker;

    /**
     * Creates and initialises a new picker on every call. The picker shows province, city and
     * district wheels with a preset default selection. Confirming a choice opens the weather
     * screen with the three chosen names, while cancelling only closes the picker.
     */
    public void initCityPickerView() {
        // 获取数据
        mPicker = new CityPickerView();
        mPicker.init(getActivity());

        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(20)
                .titleTextColor("#585858")
                .titleBackgroundColor("#E9E9E9")
                .confirTextColor("#585858")
                .confirmText("确认")
                .confirmTextSize(18)
                .cancelTextColor("#585858")
                .cancelText("取消")
                .cancelTextSize(18)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(5)
                .province("重庆市")
                .city("重庆市")
                .cityCyclic(false)
                .provinceCyclic(false)
                .districtCyclic(false)
                .district("渝中区")
                .drawShadows(false)
                .setLineColor("#000000")
                .setLineHeigh(3)
                .setShowGAT(true).build();

        // The configuration must be set before showCityPicker is called.
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);

                Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
                intent.putExtra("province",province.getName());
                intent.putExtra("city",city.getName());
                intent.putExtra("district",district.getName());
                startActivity(intent);
            }
            @Override
            public void onCancel() {
                super.onCancel();
            }
        });

        mPicker.showCityPicker();
    }

    @Override
    public void getCircleNameByIdCallback(CircleInfo circleInfo) {
        // A null circle is ignored. The category id comes from the circle's type_value, and the id
        // and name travel as intent extras.
        if (circleInfo != null) {
            int catId = circleInfo.getType_value();
            int cirlceId = circleInfo.getId();
            String circleName = circleInfo.getName();

            Intent intent = new Intent(getActivity(), MagShowContentListActivity.class);
            intent.putExtra("catId",catId);
            intent.putExtra("cirlceId",cirlceId);
            intent.putExtra("circleName",circleName);
            startActivity(intent);
        }
    }

    @Override
    public void getMonitorSiteListCallback(Response response) {
        // The wait dialog is hidden first, whatever the result turns out to be.
        MessageBox.hideWaitDialog();

        // 获取moniotrList列表
        List<MonitorSite> list = getMonitorSiteList(response);
        if (list != null) {
            // Only the first site is used, since the request asks for the nearest one. An empty or
            // null list keeps the previously shown site.
            if(list.size() > 0) {
                mMonitorSite = list.get(0);
                if (mMonitorSite != null) {
                    // Rounded to two decimals with a km suffix. For example, 1.236 shows as
                    // "1.24km".
                    String distanceStr = String.format("%.2fkm", mMonitorSite.getDistance());
                    mHolder.setText(R.id.tv_monitor_site, mMonitorSite.getMonitorname())
                            .setText(R.id.tv_distance, distanceStr);
                }
            }
        }
    }

    @Override
    public void merchantListCallback(Response response) {
        Log.d(TAG, "merchantListCallback: " + JsonConvertor.toJson(response));
        // Only code 200 is handled. Any other code, or an empty list, shows nothing.
        if(200 == response.getCode()) {
            // 目标位置
            List<Merchant> merchantList = (List<Merchant>) response.getList(new TypeToken<List<Merchant>>() {}.getType());
            if (merchantList != null) {
                if (merchantList.size() <= 0) {
                    return;
                }
                // 取第一个数据
                Merchant merchant = merchantList.get(0);

                if (merchant != null) {
                    double toLatitude = merchant.getLatitude();
                    double toLongitude = merchant.getLongitude();

                    if ((toLatitude > 20) && (toLongitude > 100)) {
                        LatLng A = new LatLng(mLat, mLng);//定义起始位置坐标
                        LatLng B = new LatLng(toLatitude, toLongitude);//定义终点坐标
                    }

                    MerchantDialog md = new MerchantDialog(getActivity(), merchant);
                    md.setDialogListener(new MerchantDialog.DialogListener() {
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onOkClick() {

                        }

                        @Override
                        public void onDetail(int merchantId) {
                        }

                        @Override
                        public void onAddressClick(double toLatitude, double toLongitude) {
                        }

                        @Override
                        public void onPhoneClick(String phone) {
                            Log.d(TAG, "onPhoneClick: " + phone);
                            // Tapping a phone number in the dialog goes through the permission
                            // check before dialling.
                            callPhoneCheckPermission(getActivity(), phone);
                        }
                    });
                    md.show();
                }
            }
        }
    }

    @Override
    public void merchantInfoCallback(Merchant merchant) {
    }

    /**
     * Success means a head status of 100. The payload is then parsed as a ResponseBody and its
     * data as a MonitorSite list. The method returns null when the response is null, the status
     * differs or the payload is missing.
     */
    private List<MonitorSite> getMonitorSiteList(Response object) {
        if (object != null) {
            ResponseHead head = object.getHead();
            ResponseBody body = object.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody responseBody = object.getData(ResponseBody.class);
                if (responseBody != null) {
                    List<MonitorSite> list = (List<MonitorSite>) responseBody.getData(new TypeToken<List<MonitorSite>>(){}.getType());
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * On API 23 and above, a missing CALL_PHONE grant triggers a request with code 100. The number
     * is saved under "phone" in shared preferences and the method returns false. Otherwise it
     * dials at once and returns true.
     */
    public boolean callPhoneCheckPermission(Activity context, String phone) {
        Log.d(TAG, "callPhoneCheckPermission() called with: context = [" + context + "], phone = [" + phone + "]");
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};

            //验证是否许可
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                //申请
                ActivityCompat.requestPermissions(context, mPermissionList, 100);
                CommFunAndroid.setSharedPreferences("phone", phone);
                return false;
            } else {
                CommFunAndroid.callPhone(context, phone);
            }
        } else {
            CommFunAndroid.callPhone(context, phone);
        }

        return true;
    }
}
