/*
 * Shows a paged list of stores, filtered by group tab and requested together with the device's
 * coordinates. Startup asks for the group tabs and checks location permission. Once permission is
 * granted, a one-shot location fix stores latitude and longitude, shows the address and starts a
 * page-1 load. storeList sends page, size, optional group and coordinates through the presenter,
 * and bindStoreList merges each returned page into mList and advances page. Tapping a group tab
 * restarts at page 1 with that group, and tapping a store opens its detail screen.
 */
package com.lanvivik.lediaotong.store;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Banner;
import api.model.store.Store;
import api.model.store.StoreGroup;

import base.mvp.MVPBaseListViewActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.IViewHolder;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Store;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapter;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterStore;

import custom_view.MessageBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_store_list)
public class StoreListActivity extends MVPBaseListViewActivity<StoreListViewInterface, StoreListPresenter> implements EasyPermissions.PermissionCallbacks, AMapLocationListener ,StoreListViewInterface {
    //定位权限请求码
    public final static int RC_LOCATION = 1;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.recyclerviewGroup)
    private RecyclerView recyclerviewGroup;
    private static final String TAG = "StoreListActivity";

    /**
     * Group filter used by storeList. 0 means no groupId parameter is sent, and 0 is the id the
     * "all" tab carries.
     */
    private int mGroupId=0;

    RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Index of the highlighted group tab. The convert callback compares each row's position with
     * it to choose bold text and a visible underline.
     */
    int currentPosition = 0;

    @Override
    protected StoreListPresenter createPresenter() {
        return new StoreListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group request and the permission check run independently, so the tabs can arrive
        // before or after the first store page.
        mPresenter.storeGroupList();
        checkLocationPermission();
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("推荐钓场.");
    }

    @Event(R.id.tv_location)
    private void tv_locationClick(View view) {
        checkLocationPermission();
    }

    @Event(R.id.btn_apply)
    private void btn_applyClick(View view) {
        startActivity(new Intent(StoreListActivity.this, StoreAddActivity.class));
    }

    /**
     * Full reload: shows the wait dialog, which bindStoreList closes, and restarts paging at 1.
     */
    private void apiRequest() {
        MessageBox.showWaitDialog(this, "数据加载中...");
        page = 1;
        initData(page, pageSize);
    }

    /**
     * Both arguments are ignored; storeList reads the page and pageSize fields directly.
     */
    @Override
    public void initData(int pageIndex, int size) {
        storeList();
    }

    public AMapLocationClient mlocationClient;

    public AMapLocationClientOption mLocationOption = null;

    /**
     * Each call builds a new client and starts a single location request, whose result arrives in
     * onLocationChanged. A failing client constructor is rethrown as an unchecked exception.
     */
    private void initLocation() {
        Log.d(TAG, "initLocation: ");
        try {
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void bannerListCallback(List<Banner> bannerList) {
        // Only the first banner is shown; a null or empty list keeps whatever image was already
        // there.
        if (bannerList != null && bannerList.size() > 0) {

            Banner bannerVo = bannerList.get(0);
            if (bannerVo != null) {
                String imageURL = bannerVo.getUrl();
                mHolder.setImageURL(R.id.img_banner, imageURL);
            }
        }
    }

    private void storeList() {
        Log.d(TAG, "storeList: ");
        PageData paramData = new PageData();
        paramData.put("pageNum", page);
        paramData.put("pageSize", pageSize);
        // Group 0 sends no groupId at all rather than a zero value.
        if (mGroupId!=0)
            paramData.put("groupId",mGroupId);
        // lat and lng stay 0.0 until a location fix succeeds, so a tab tapped before that sends
        // 0.0 for both.
        paramData.put("latitude", lat);
        paramData.put("longitude", lng);
        mPresenter.storeList(paramData);
    }

    @Override
    public void bindStoreGroupList(List<StoreGroup> list) {
        // A pseudo-group with id 0 is put at the front of the server list as the "all" tab. The
        // list passed in is changed in place.
        StoreGroup all = new StoreGroup();
        all.setId(0);
        all.setTitle("  全  部  ");
        list.add(0, all);
        bindGoodsGroupList(list);
    }

    ListViewAdapter_Store mAdapter;
    List<Store> mList = new ArrayList<Store>();

    @Override
    public void bindStoreList(List<Store> list) {
        // Paging, traced: if page 1 returns 10 stores, mList is cleared, the 10 are added and page
        // moves to 2. If page 2 then returns an empty or null list, "no more" is shown, load-more
        // stops and page stays 2, so the next load asks for page 2 again. A null first page leaves
        // an empty list.
        MessageBox.hideWaitDialog();
        if (page == 1) {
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
        if (list != null)
            mList.addAll(list);

        // A new adapter over the whole mList is bound for every page instead of notifying the
        // existing one.
        mAdapter = new ListViewAdapter_Store(StoreListActivity.this, mList);
        bindListView(mAdapter);
        if (list != null && !list.isEmpty())
            page++;

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof Store) {
            Store storeVO = (Store) item;
            if (storeVO != null) {
                int id2 = storeVO.getId();
                Intent intent = new Intent();
                intent.putExtra("id", id2);
                intent.setClass(this, StoreDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    RecyclerViewAdapterStore adapterGoods;

    private void bindGoodsGroupList(List<StoreGroup> list) {

        StoreGroup item = new StoreGroup();
        item.setId(0);
        item.setTitle("全部");
        if (list != null){
            // After bindStoreGroupList the first entry is the "all" tab, so this sets the filter
            // to 0, matching the initially highlighted position 0.
            mGroupId = list.get(0).getId();
        }

        recyclerViewAdapter = new RecyclerViewAdapter(StoreListActivity.this, R.layout.recyclerview_item_goods_category, list);
        recyclerviewGroup.setAdapter(recyclerViewAdapter);
        // Tabs are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerviewGroup.setLayoutManager(layoutManager);
        recyclerViewAdapter.setOnItemClickListner(new RecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                // Only the highlight index changes here; notifyDataSetChanged makes convert
                // restyle every tab against it.
                currentPosition = position;
                recyclerViewAdapter.notifyDataSetChanged();
                StoreGroup model = (StoreGroup) list.get(position);
                if (model != null) {
                    int id = model.getId();
                    // A new group always restarts at page 1, so bindStoreList replaces the list
                    // rather than appending to it.
                    page = 1;
                    if(id!=0){
                        mGroupId=id;
                    }else{
                        mGroupId=0;
                    }
                    storeList();
                }
            }
        });


        recyclerViewAdapter.setCallBack(new RecyclerViewAdapter.CallBack() {
            @Override
            public <T> void convert(IViewHolder holder, T item1, int position) {
                // The row's group is read from the captured list by position; item1 is not used.
                StoreGroup vo = list.get(position);
                if (vo != null) {
                    TextView textView = (TextView) holder.getView(R.id.tv_title);
                    textView.setText(vo.getTitle());
                    View bottom = holder.getView(R.id.bottom_line);
                    if (position == currentPosition) {
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.setTextColor(Color.parseColor("#333333"));
                        bottom.setVisibility(View.VISIBLE);
                    } else {
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        textView.setTextColor(Color.parseColor("#8c8c8c"));
                        // INVISIBLE rather than GONE keeps the underline's space, so selected and
                        // unselected tabs stay the same height.
                        bottom.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }




    @Event(R.id.btn_store_add)
    private void btn_store_addClick(View view) {
        startActivity(new Intent(this, StoreAddActivity.class));
    }

    /**
     * Opens the detail screen with the same "id" extra that onItemClick uses.
     */
    private void gotoStoreDetail(int storeId) {
        Intent intent = new Intent(this, StoreDetailActivity.class);
        intent.putExtra("id", storeId);
        startActivity(intent);
    }



    AMapLocation mAmapLocation;
    double lat;
    double lng;
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.d(TAG, "onLocationChanged() called with: amapLocation = [" + amapLocation + "]");
        mAmapLocation = amapLocation;
        resolveAMapLocation(amapLocation);
        if (amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                LatLng mOldLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
            } else {
                Log.e("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    private void resolveAMapLocation(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 marks a successful fix. Anything else is logged and no list load
            // starts.
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();//获取当前定位结果来源
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getCityCode();//城市编码
                aMapLocation.getDistrict();//地区信息
                aMapLocation.getAddress();//地址
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                aMapLocation.getAddress();
                aMapLocation.getCountry();//国家
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getDistrict();//城区信息
                aMapLocation.getStreet();//街道信息
                aMapLocation.getStreetNum();//街道门牌号信息
                aMapLocation.getCityCode();//城市编码
                aMapLocation.getAdCode();//地区编码

                aMapLocation.getAoiName();
                // These coordinates are sent with every later storeList call.
                lat = aMapLocation.getLatitude();
                lng = aMapLocation.getLongitude();
                String city = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict();
                // The shown address joins province, city, district and street with no separators.
                city = String.format("%s%s%s%s", aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict(), aMapLocation.getStreet());
                mHolder.setText(R.id.tv_location, city);

                String latlng = String.format("%s,%s", lng, lat);
                // Each successful fix starts a full page-1 reload. Tapping the location label
                // therefore refreshes the list as well as the address.
                apiRequest();

            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }



    /**
     * Request code for storage, handled in both permission callbacks alongside RC_LOCATION.
     */
    static final int STORAGE_CALL_BACK_CODE = 0;

    /**
     * EasyPermissions calls this method again once both location permissions have been granted,
     * and location then starts. Without them it shows the rationale and asks for them.
     */
    @AfterPermissionGranted(RC_LOCATION)
    private void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            initLocation();
        } else {
            EasyPermissions.requestPermissions(this, "需开启定位以确保数据真实性，是否开启？", RC_LOCATION, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case RC_LOCATION: {
                MessageBox.show("已同意定位权限");
                // The annotated method starts location when both permissions are granted, so it
                // is started here only when just one of them was granted.
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION))
                    initLocation();
                break;
            }
            case STORAGE_CALL_BACK_CODE: {
                MessageBox.show("已同意存储权限");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case RC_LOCATION: {
                MessageBox.show("已拒绝定位权限");
                break;
            }
            case STORAGE_CALL_BACK_CODE: {
                MessageBox.show("已拒绝存储权限");
                break;
            }
            default:
                break;
        }
        // After a permanent denial the system prompt no longer appears, so a dialog offering the
        // app settings screen is shown instead.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted,
        // onPermissionsDenied and the annotated checkLocationPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
