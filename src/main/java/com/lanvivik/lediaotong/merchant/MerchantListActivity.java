/*
 * Shows a paged list of merchants, filtered by merchant group and the device's position, with a
 * banner image and a grid of groups above it. onCreate starts a one-shot AMap location fix and
 * asks the presenter for the group list and the banners for groupId 4. The group-list reply and
 * the location fix each reset page to 1 and call getMerchantList, which sends the current lat,
 * lng, groupId and page. The list callbacks clear mList for page 1 and append for later pages,
 * rebind a fresh adapter, and advance page when items came back. Tapping a group re-queries from
 * page 1.
 */
package com.lanvivik.lediaotong.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Banner;
import api.model.Merchant;
import api.model.MerchantGroup;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Merchant;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterMerchantGroup;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 特约商家
 */
@ContentView(R.layout.activity_merchant_list)
public class MerchantListActivity extends MVPBaseListViewActivity<MerchantListViewInterface, MerchantListPresenter> implements MerchantListViewInterface, AMapLocationListener {

    /**
     * A new adapter over mList is created and bound on every reply rather than being notified.
     */
    ListViewAdapter_Merchant mAdapter;
    /**
     * Accumulates merchants across pages and is cleared when a page-1 reply arrives.
     */
    List<Merchant> mList = new ArrayList<>();
    String status = "";
    String isPrize = "";

    @Override
    protected MerchantListPresenter createPresenter() {
        return new MerchantListPresenter(this);
    }

    /**
     * If creating the AMap client fails, the error is printed and ignored. The list is then first
     * loaded when the group-list reply arrives, with lat and lng still 0.0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPresenter.merchantGroupList();
        PageData pageData = new PageData();
        pageData.put("groupId", 4);
        // bannerListCallback shows only the first banner of the reply.
        mPresenter.bannerList(pageData);
    }

    @Override
    public void initView() {
        super.initView();
        this.setFormHead("推荐钓场");
    }
    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void initData(int page, int pageSize) {
        getMerchantList();
    }

    /** The page of the last request: the group list and the location fix each ask for page 1, maybe at once. */
    private int requestedPage = 1;

    /**
     * Records the page being requested in requestedPage, then posts position, group and paging.
     * Before the first fix, lat and lng are 0.0, and groupId stays "" until a group is tapped.
     * Example: after tapping group 7, the request carries groupId "7" and pageNum 1.
     */
    private void getMerchantList() {
        requestedPage = page;
        PageData pageData = new PageData();
        pageData.put("longitude", lng);
        pageData.put("latitude", lat);
        pageData.put("groupId", groupId);
        pageData.put("pageNum", page);
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);

        mPresenter.getMerchantList(pageData);

    }

    @Override
    public void bannerListCallback(List<Banner> list) {
        if (null != list && list.size() > 0) {
            Banner banner = list.get(0);
            if (null != banner) {
                String imgUrl = banner.getUrl();
                mHolder.setImageURL(R.id.img_banner, imgUrl);
            }
        }
    }

    @Override
    public void getMerchantListCallback(Response obj) {
        List<Merchant> list = getMerchantList(obj);
        if (page == 1) {
            mList.clear();
        } else {
            if (null == list) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (list.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if (null != list) {
            mList.addAll(list);
        }

        mAdapter = new ListViewAdapter_Merchant(this, mList);
        bindListView(mAdapter);

        // page advances only when items arrived, so after an empty reply the next request asks for
        // the same page.
        if (null != list && !list.isEmpty()) {
            page++;
        }
    }

    RecyclerViewAdapterMerchantGroup adapterMerchantGroup;

    @Override
    public void merchantGroupListCallback(List<MerchantGroup> list) {
        bindMerchantGroupList(list);
    }

    /**
     * Starts the first list request from page 1, then shows the groups in a four-column grid. The
     * click listener indexes the list passed in here, so a new group-list reply replaces both the
     * adapter and the listener's list.
     */
    private void bindMerchantGroupList(List<MerchantGroup> list) {
        final List<MerchantGroup> merchantGroupList = list;
        page = 1;
        initData(page, pageSize);
        //4列
        adapterMerchantGroup = new RecyclerViewAdapterMerchantGroup(merchantGroupList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapterMerchantGroup);
        //点击事件
        adapterMerchantGroup.setOnItemClickListener(new RecyclerViewAdapterMerchantGroup.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                MerchantGroup merchantGroup = merchantGroupList.get(pos);
                if (null != merchantGroup) {
                    int groupId = merchantGroup.getId();
                    // The id is sent as a string; e.g. 7 becomes "7".
                    MerchantListActivity.this.groupId = groupId + "";
                    // Resetting page to 1 makes the reply replace the shown list rather than
                    // append to it.
                    page = 1;
                    getMerchantList();

                    adapterMerchantGroup.setSelectedIndex(pos);
                }
            }
        });
    }

    /**
     * Merges one page of merchants that have already been parsed. Example: the group reply and the
     * location fix both request page 1, so requestedPage is 1. The first answer fills the list and
     * moves page to 2. The second answer first resets page to 1, then clears and refills, so page
     * ends at 2 again rather than 3.
     */
    @Override
    public void merchantListCallback(List<Merchant> list) {
        // A second answer for page 1 replaces the first instead of being appended to it.
        page = requestedPage;
        if (page == 1) {
            mList.clear();
        } else {
            if (null == list) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (list.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }


        if (null != list) {
            mList.addAll(list);
        }
        mAdapter = new ListViewAdapter_Merchant(this, mList);
        bindListView(mAdapter);

        if (null != list && !list.isEmpty()) {
            page++;
        }
    }

    /**
     * Only head status 100 with a non-null data body yields a list. A null response or any other
     * status returns null, which the callers treat like an empty page.
     */
    private List<Merchant> getMerchantList(Response obj) {
        List<Merchant> list = null;
        if (null != obj) {
            ResponseHead head = obj.getHead();
            ResponseBody body = obj.getBody();
            int response_status = head.getResponse_status();
            if (100 == response_status) {
                ResponseBody data = obj.getData(ResponseBody.class);
                if (null != data) {
                    // The anonymous TypeToken subclass carries the generic type List<Merchant> to
                    // Gson at runtime, which a plain class literal cannot express.
                    list = data.getData(new TypeToken<List<Merchant>>() {
                    }.getType());
                }
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        super.onItemClick(adapterView, view, position, l);
        Object obj = adapterView.getItemAtPosition(position);
        if (null != obj) {
            if (obj instanceof Merchant) {
                Merchant merchant = (Merchant) obj;
                if (null != merchant) {
                    int merchantId = merchant.getId();
                    //跳转到商家详情
                    Intent intent = new Intent();
                    intent.putExtra("id", merchantId);
                    intent.setClass(this, MerchantDetailActivity.class);
                    startActivity(intent);
                }
            }
        }

    }


    /**
     * A user who is not logged in is sent to the login screen instead of the add-merchant form.
     */
    @Event(R.id.btn_merchant_add)
    private void btn_merchant_addClick(View view) {
        if (!AppData.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MerchantAddActivity.class);
            startActivity(intent);
        }
    }

    //==========定位 start====================

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Empty until a group is tapped, then sent as the groupId filter on every list request.
     */
    private String groupId = "";

    /**
     * 声明mlocationClient对象
     */
    public AMapLocationClient mlocationClient;
    /**
     * 声明mLocationOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Configures a single high-accuracy fix with address lookup and starts it. The result arrives
     * in onLocationChanged on this activity. Exceptions propagate to onCreate, which prints them.
     */
    private void initLocation() throws Exception {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Both are 0.0 until a successful fix, and getMerchantList sends them as they stand.
     */
    double lat, lng;
    /**
     * Filled from the fix; only address is shown, in tv_location.
     */
    String province, city, district, address;

    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();//获取当前定位结果来源
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                aMapLocation.getProvince();//获取省
                aMapLocation.getCity();//城市名
                aMapLocation.getCityCode();//获取城区代码
                aMapLocation.getDistrict();
                aMapLocation.getAddress();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                aMapLocation.getAddress();
                aMapLocation.getCountry();//国家信息
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getDistrict();//城区信息
                aMapLocation.getStreet();//街道信息
                aMapLocation.getStreetNum();//街道门牌号信息
                aMapLocation.getCityCode();//城市编码
                aMapLocation.getAdCode();//地区编码
                aMapLocation.getAoiName();//获取当前定位点的AOI信息

                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                district = aMapLocation.getDistrict();
                // Joins province, city, district and street with no separators. String.format
                // renders a null part as "null".
                address = String.format("%s%s%s%s", aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict(), aMapLocation.getStreet());
                mHolder.setText(R.id.tv_location, address);
                lat = aMapLocation.getLatitude();
                lng = aMapLocation.getLongitude();
                LatLng myLatLng = new LatLng(lat, lng);
                // Resetting page before the request makes its reply replace the list rather than
                // append to it.
                page = 1;
                getMerchantList();
            } else {//定位出错
                Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }
    //==========定位 end====================
}
