/*
 * Shows a two-column grid of nearby stores, loaded only after the device has been located.
 * onCreate starts a single high-accuracy AMap fix, and onLocationChanged passes it to
 * resolveAMapLocation. That method saves the latitude and longitude and asks the presenter to
 * reverse-geocode them. The presenter's reply reaches bindRegion, which fills the address labels
 * and fields and then calls storeList. That call sends the saved coordinates and comes back
 * through bindStoreList, which rebuilds the grid. Pull-to-refresh calls storeList again with
 * whatever coordinates are currently saved.
 */
package com.lanvivik.lediaotong.store.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
import api.model.store.Store;

import base.mvp.MVPBaseFragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterStore;
import com.lanvivik.lediaotong.store.StoreDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_store_main_tab1)
public class Tab1Fragment extends MVPBaseFragment<Tab1ViewInterface, Tab1Presenter> implements Tab1ViewInterface, AMapLocationListener {

    /**
     * Created in initLocation; it stays null if construction there throws.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.recyclerviewCategory)
    private RecyclerView recyclerviewCategory;

    private static final String TAG = "Tab1Fragment";
    /**
     * Set only from a fix whose error code is 0 and sent with every store request; until then both
     * are 0.0, so a refresh before the first fix queries at 0,0.
     */
    double lat;
    double lng;
    AMapLocation mAmapLocation;
    /**
     * Filled from the reverse-geocode reply in bindRegion, not from the raw location fix.
     */
    String address;
    String province;
    String city;
    String district;
    String citycode;
    String adcode;
    String towncode;
    String township;

    /**
     * Replaced with a new instance on every bindStoreList call.
     */
    RecyclerViewAdapterStore adapterStore;

    @Override
    public Tab1Presenter createPresenter() {
        return new Tab1Presenter(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure here is only printed, so the fragment still opens. Without a fix, bindRegion
        // never runs, so stores load only on pull-to-refresh.
        try {
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLocation() throws Exception {
        //初始化client
        mlocationClient = new AMapLocationClient(getActivity());
        // The listener is registered before startLocation so the result is delivered to
        // onLocationChanged.
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode delivers a single result, so the region lookup and the automatic store
        // load run once per onCreate.
        mLocationOption.setOnceLocation(true);
        // Asks the client to include address parts such as province, city and street in the
        // result.
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void lazyLoad() {
        setFormHead("首页");

        // srl must already be injected here; each pull repeats the store request with the saved
        // lat and lng.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                storeList();
            }
        });
    }

    @Override
    public void bindData() {
        super.bindData();

    }

    @Override
    public void loadData() {
        super.loadData();

    }

    //加载远程数据
    private void storeList() {
        // Always requests page 1 with 20 items, so a refresh reloads the first page rather than
        // paging further.
        PageData data = new PageData();
        data.put("pageNum", 1);
        data.put("pageSize", 20);
        data.put("latitude", lat);
        data.put("longitude", lng);
        mPresenter.storeList(data);
    }

    //店铺数据
    @Override
    public void bindStoreList(List<Store> storeList) {
        // Stops the refresh spinner before anything else, whether the list is empty or not.
        srl.setRefreshing(false);
        // A null or empty list shows the no-data panel with its message and hides the grid.
        if (storeList != null && storeList.size() > 0) {
            mHolder.
                    setVisibility_GONE(R.id.ll_nodata).
                    setVisibility_VISIBLE(R.id.recyclerview);

        } else {
            mHolder
                    .setVisibility_VISIBLE(R.id.ll_nodata)
                    .setVisibility_GONE(R.id.recyclerview)
                    .setText(R.id.tv_msg, "暂无数据");

        }

        // Each call builds a fresh adapter and layout manager, so the grid is replaced rather than
        // appended to.
        adapterStore = new RecyclerViewAdapterStore(storeList);
        adapterStore.setOnItemClickListener(new RecyclerViewAdapterStore.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The position indexes the same list that was given to the adapter; null entries
                // are ignored.
                Store item = storeList.get(position);
                if (item != null) {
                    //点击跳转店铺详情
                    gotoStoreDetail(item.getId());

                }
            }
        });

        //参数1表示一共有几列，参数2表示该方向的布局（列表或者延时视图）
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        recyclerview.setAdapter(adapterStore);
    }

    //店铺详情
    private void gotoStoreDetail(int id) {
        Intent i = new Intent(getActivity(), StoreDetailActivity.class);
        // Passes the store id under the extra key "id".
        i.putExtra("id", id);
        startActivity(i);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Keeps the raw result, even when it is null or reports an error.
        mAmapLocation = amapLocation;
        // Called before the null check because resolveAMapLocation does its own null and
        // error-code checks.
        resolveAMapLocation(amapLocation);
        if (amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) { //错误码：操作成功

                LatLng location_current = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

            } else {
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());

            }
        }
    }

    //经纬度信息
    private void resolveAMapLocation(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 marks a successful fix; any other code is only logged.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getDistrict();//区域信息
                amapLocation.getAddress();//地址

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();  //地址
                amapLocation.getCountry(); //国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                amapLocation.getAoiName();//获取当前定位点的AOI信息

                // Only these two values are kept in fields from the raw fix.
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();

                amapLocation.getProvince();
                amapLocation.getCity();
                amapLocation.getDistrict();
                String address = String.format("%s%s%s%s", amapLocation.getProvince(), amapLocation.getCity(), amapLocation.getDistrict(), amapLocation.getStreet());

                // Longitude comes first: a fix at lat 30.27, lng 120.15 gives "120.15,30.27". The
                // reply arrives later in bindRegion.
                String location = String.format("%s,%s", lng, lat);
                mPresenter.amapRegeo(location);
            } else {
                //显示错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void bindRegion(RegeoInfo info) {
        if (info != null) {
            // Only the infocode string "10000" goes on; any other code leaves the labels as they
            // are and skips the store load.
            if ("10000".equals(info.getInfocode())) {


                Regeocode regeocode = info.getRegeocode();
                if (regeocode != null) {
                    String formatted_adress = regeocode.getFormatted_address();
                    // The field address keeps the formatted address; the local named address below
                    // is the AddressComponent and hides the field inside that block.
                    address = regeocode.getFormatted_address();

                    mHolder.setText(R.id.tv_location, formatted_adress);

                    AddressComponent address = regeocode.getAddressComponent();
                    if (address != null) {

                        province = address.getProvince();
                        List<String> cityList = address.getCity();
                        // City comes as a list, and its first entry is used; a null or empty list
                        // leaves the earlier city value.
                        if (cityList != null && cityList.size() > 0) {
                            city = cityList.get(0);
                        }
                        district = address.getDistrict();
                        citycode = address.getCitycode();
                        adcode = address.getAdcode();
                        towncode = address.getTowncode();
                        township = address.getTownship();

                        mHolder.setText(R.id.tv_province, province);
                        mHolder.setText(R.id.tv_district, district);
                    }


                    mHolder.setText(R.id.tv_location, formatted_adress);

                    //地址解析完成
                    //加载远程数据
                    storeList();
                }
            }
        }
    }
}
