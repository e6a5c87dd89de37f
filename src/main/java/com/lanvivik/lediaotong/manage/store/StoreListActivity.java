/*
 * Shows a two-column list of stores for inspection visits, with category tabs, a region picker and
 * a keyword search. Loading starts in apiRequest, which refreshes member data and permission
 * buttons, asks the presenter for categories and runs storeList. A one-shot AMap location fix runs
 * at the same time, and its coordinates are reverse-geocoded through the presenter, whose
 * bindRegion callback fills the region labels and queries again. storeList builds every query from
 * shared fields: mCateId from the tapped tab, mProvince/mCity/mDistrict from the picker, or
 * lat/lng from the fix when no district is chosen. Presenter results come back through the bind
 * methods.
 */
package com.lanvivik.lediaotong.manage.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.SysMenu;
import api.model.amap.AddressComponent;
import api.model.amap.RegeoInfo;
import api.model.amap.Regeocode;
import api.model.store.Store;
import api.model.store.StoreCategory;
import api.model.store.StoreGroup;

import base.mvp.MVPBaseListViewActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.IViewHolder;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapter;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterStore;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import custom_view.dialog.EditTextDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.CommFunAndroid;

/**
 * Filter fields are written by the picker, tab and location handlers and read by storeList, so
 * whichever handler ran last decides what the next query sends.
 */
@ContentView(R.layout.activity_manage_store_list)
public class StoreListActivity extends MVPBaseListViewActivity<StoreListViewInterface, StoreListPresenter> implements StoreListViewInterface, AMapLocationListener {

    /**
     * Taken from AppData on each apiRequest, then replaced by memberInfo's result when that reply
     * carries a member.
     */
    private Member mMember;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;
    /**
     * Category filter as text; an empty value means no categoryId parameter is sent.
     */
    private String mCateId = "";
    @ViewInject(R.id.recyclerviewCategory)
    private RecyclerView recyclerviewCategory;
    @ViewInject(R.id.recyclerviewGroup)
    private RecyclerView recyclerviewGroup;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    RecyclerViewAdapterStore adapterGoods;
    RecyclerViewAdapter recyclerViewAdapterCategory;
    RecyclerViewAdapter recyclerViewAdapterGroup;

    /**
     * Indexes the tab list including the inserted 全部 entry at 0, so that entry is highlighted at
     * first; the category and group tabs both use this one field.
     */
    int currentPosition = 0; //记录当前选中的按钮的位置
    /**
     * Set only by the city picker; storeList sends these three only when mDistrict is non-empty,
     * and mCity is blank for the four municipalities.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;
    /**
     * Created and started in initLocation, configured for a single high-accuracy fix with address
     * data.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Coordinates of the last successful fix; as double fields they stay 0.0 until one arrives, so
     * a query sent earlier with no district chosen carries 0.0, 0.0.
     */
    double lat;
    double lng;
    AMapLocation mAmapLocation;
    /**
     * Reverse-geocode results stored by bindRegion; none of these fields are read by storeList.
     */
    String address;
    String province;
    String city;
    String district;
    String adcode;
    String citycode;
    String township;
    String towncode;

    @Override
    protected StoreListPresenter createPresenter() {
        return new StoreListPresenter(this);
    }

    /**
     * Wires pull-to-refresh to the same reload as the first load, then starts locating; any
     * exception from the location client is printed and lat/lng stay 0.0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (srl != null) {
            srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    apiRequest();
                }
            });
        }
        try {
            initLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("涉鱼店铺走访");
    }

    @Override
    public void loadData() {
        super.loadData();
        apiRequest();
    }

    /**
     * Sends several independent requests with no ordering between their replies: member info, the
     * category list and page one of the stores. Permission buttons and the team member label are
     * filled from local data before any reply returns.
     */
    private void apiRequest() {
        mMember = AppData.getMember();
        memberInfo();
        checkMenu();
        mPresenter.systemStoreCategoryList();
        // Reset before initData so a refresh always restarts at page one; storeList reads this
        // field, not the argument.
        page = 1;
        initData(page, pageSize);

        initTeamMembers();

    }

    /**
     * Posts with an empty body; mMember changes only on code 200 with a non-null member, otherwise
     * the AppData copy set in apiRequest stays.
     */
    public void memberInfo() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null && 200 == response.getCode()) {
                    MemberModel memberModel = response.getDataVO(MemberModel.class);
                    if (memberModel != null) {
                        Member member = memberModel.getMember();
                        if (member == null) {
                            return;
                        }
                        mMember = member;
                    }
                }
            }
        });

    }

    /**
     * The text is kept in shared preferences under teamMembers, so it persists between visits; an
     * empty or missing value shows a prompt instead.
     */
    private void initTeamMembers() {
        String teamMembers = CommFunAndroid.getSharedPreferences("teamMembers");
        mHolder.setText(R.id.tv_teamMembers, teamMembers);
        if (CommFun.isNullOrEmpty(teamMembers)) {
            mHolder.setText(R.id.tv_teamMembers, "未填写，点击填写");
        }
    }

    @Event(R.id.tv_teamMembers)
    private void tv_teamMembersClick(View view) {
        // OK writes the text straight to preferences and the label, and cancel changes nothing. An
        // empty entry is saved as is and shows blank until the next reload swaps in the prompt.
        EditTextDialog dialog = new EditTextDialog(this);
        dialog.setDialogListener(new EditTextDialog.DialogListener() {
            @Override
            public void onOkClick(String text) {
                //确定
                CommFunAndroid.setSharedPreferences("teamMembers", text);
                mHolder.setText(R.id.tv_teamMembers, text);
            }

            @Override
            public void onCancelClick() {
                //取消
            }
        });

        dialog.show();
    }

    @Event(R.id.btn_search)
    private void btn_searchClick(View view) {
        page = 1;
        storeList();
    }

    @Event(R.id.tv_province_city_district)
    private void tv_province_city_districtClick(View view) {
        initCityPickerView();
    }

    CityPickerView mPicker;

    /**
     * A new picker and config are built on each tap, with 重庆市 / 重庆市 / 渝中区 as the configured
     * default selection.
     */
    public void initCityPickerView() {
        mPicker = new CityPickerView();
        //必须要初始化
        mPicker.init(this);

        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择城市")//标题
                .titleTextSize(20)//标题文字大小
                .titleTextColor("#585858")//标题文字颜色
                .titleBackgroundColor("#E9E9E9")//标题栏背景色
                .confirTextColor("#585858")//确认按钮文字颜色
                .confirmText("确认")//确认按钮文字
                .confirmTextSize(18)//确认按钮文字大小
                .cancelTextColor("#585858")//取消按钮文字颜色
                .cancelText("取消")//取消按钮文字
                .cancelTextSize(18)//取消按钮文字大小
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示三级联动
                .showBackground(true)//是否显示半透明背景
                .visibleItemsCount(5)//显示item的数量
                .province("重庆市")//默认显示的省份
                .city("重庆市")//默认显示省份下面的城市
                .cityCyclic(false)//滚轮不循环滚动
                .provinceCyclic(false)//滚轮不循环滚动
                .districtCyclic(false)//滚轮不循环滚动
                .district("渝中区")//默认显示省市下面的区县数据
                .drawShadows(false)//滚轮不显示模糊效果
                .setLineColor("#000000")//中间线的颜色
                .setLineHeigh(3)//中间线的高度
                .setShowGAT(true)//显示港澳台数据
                .build();

        //设置需要显示的视图数据类型
        mPicker.setConfig(cityConfig);
        //监听选择点击事件及返回结果
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //省份province,城市city,地区district
                super.onSelected(province, city, district);

                // bindRegion also writes these labels, so a part left null here can carry a
                // geocoded name into the filter through the read-back below.
                if (province != null) {
                    mHolder.setText(R.id.tv_province, province.getName());
                }
                if (city != null) {
                    mHolder.setText(R.id.tv_city, city.getName());
                }
                if (district != null) {
                    mHolder.setText(R.id.tv_district, district.getName());
                }

                // The names are read back from the three fields set above, so a null part keeps
                // the previous value.
                String provinceName = mHolder.getViewText(R.id.tv_province);
                String cityName = mHolder.getViewText(R.id.tv_city);
                String districtName = mHolder.getViewText(R.id.tv_district);

                // Example: choosing 重庆市, 重庆市, 渝中区 sets mCity to an empty string and the label to
                // 重庆市渝中区; other provinces keep the city, e.g. 四川省成都市武侯区.
                if ("北京市".equals(provinceName)
                        || "上海市".equals(provinceName)
                        || "天津市".equals(provinceName)
                        || "重庆市".equals(provinceName)) {
                    //直辖市
                    cityName = "";
                }


                // Setting mDistrict switches storeList from coordinates to these names; nothing
                // here reloads, so the filter takes effect on the next search, tab tap or refresh.
                mProvince = provinceName;
                mCity = cityName;
                mDistrict = districtName;

                String text = String.format("%s%s%s", provinceName, cityName, districtName);
                mHolder.setText(R.id.tv_province_city_district, text);

            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });

        //显示
        mPicker.showCityPicker();
    }

    /**
     * Both arguments are ignored; storeList reads the page and pageSize fields directly.
     */
    @Override
    public void initData(int page, int pageSize) {
        storeList();
    }

    /**
     * Any exception here is caught in onCreate. The fix is delivered asynchronously to
     * onLocationChanged, not returned from this method.
     */
    private void initLocation() throws Exception {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 该方法默认为false，true表示只定位一次
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * The reply replaces the whole list in bindStoreList. Region and coordinates are exclusive:
     * with mDistrict set, province, city (possibly empty) and district are sent; otherwise
     * latitude and longitude, which are 0.0 before any fix.
     */
    private void storeList() {
        PageData pageData = new PageData();
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);

        if (CommFun.notEmpty(mCateId)) {
            pageData.put("categoryId", mCateId);
        }
        if (CommFun.notEmpty(mDistrict)) {
            pageData.put("province", mProvince);
            pageData.put("city", mCity);
            pageData.put("district", mDistrict);
        } else {
            pageData.put("latitude", lat);
            pageData.put("longitude", lng);
        }

        String keywords = mHolder.getViewText(R.id.tv_keywords);
        if (CommFun.notEmpty(keywords)) {
            // The bracketed name is sent as a single literal parameter key.
            pageData.put("params[keyword]", keywords);
        }

        pageData.put("isShow", 1);
        pageData.put("isDelete", 0);
        pageData.put("asJson", true);

        mPresenter.systemStoreList(pageData);
    }

    /**
     * Each button is made visible and relabelled with the menu name only when AppData holds the
     * matching permission entry; this method never hides them.
     */
    private void checkMenu() {
        //添加店铺权限
        SysMenu menu = AppData.getSysMenu("system:store:add");
        if (menu != null) {
            mHolder.setVisibility_VISIBLE(R.id.btn_store_add).setText(R.id.btn_store_add, menu.getMenuName());
        }


        //涉鱼走访记录列表
        menu = AppData.getSysMenu("system:storeInspect:list");
        if (menu != null) {
            mHolder.setVisibility_VISIBLE(R.id.btn_storeSpectList).setText(R.id.btn_storeSpectList, menu.getMenuName());
        }


    }


    @Override
    public void bindStoreCategoryList(List<StoreCategory> storeCategoryList) {
        // Each bind method stops the swipe-refresh spinner, so it can stop as soon as the first of
        // the concurrent replies lands.
        srl.setRefreshing(false);
        bindCategoryList(storeCategoryList);
    }

    @Override
    public void bindStoreGroupList(List<StoreGroup> storeGroupList) {
        srl.setRefreshing(false);
        bindGroupList(storeGroupList);
    }

    /**
     * A new adapter is built on every reply, so each query replaces the visible stores rather than
     * appending a page. A click looks the store up by position in this same list and opens its
     * detail screen.
     */
    @Override
    public void bindStoreList(List<Store> storeList) {
        srl.setRefreshing(false);
        // 创建适配器
        adapterGoods = new RecyclerViewAdapterStore(storeList);
        adapterGoods.setOnItemClickListener(new RecyclerViewAdapterStore.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                //跳转进入
                Store store = storeList.get(position);
                if (store != null) {
                    gotoStoreDetail(store.getId());
                }
            }
        });


        int columnCount = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
        //创建布局管理
        StaggeredGridLayoutManager layoutManagerStaggered = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerview.setLayoutManager(layoutManagerStaggered);

        // 设置适配器
        recyclerview.setAdapter(adapterGoods);


    }

    /**
     * Adds a 全部 entry with id 0 at index 0 of the passed list itself, so adapter positions equal
     * list indexes and position 0 means no category filter. The tabs use a 4-column grid.
     */
    private void bindCategoryList(List<StoreCategory> storeCategoryList) {
        //在首位插入“全部”选项
        StoreCategory storeCategory = new StoreCategory();
        storeCategory.setId(0);
        storeCategory.setTitle("全部");
        storeCategoryList.add(0, storeCategory);

        // 创建适配器
        recyclerViewAdapterCategory = new RecyclerViewAdapter(this, R.layout.recyclerview_item_goods_category, storeCategoryList);
        recyclerviewCategory.setAdapter(recyclerViewAdapterCategory);


        int columnCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
        //创建布局管理
        StaggeredGridLayoutManager layoutManagerStaggered = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerviewCategory.setLayoutManager(layoutManager);

        recyclerViewAdapterCategory.setOnItemClickListner(new RecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                // The tapped index becomes the highlight; notifyDataSetChanged rebinds every row
                // so the previously selected tab loses its bold style and underline.
                currentPosition = position;
                recyclerViewAdapterCategory.notifyDataSetChanged();

                StoreCategory storeCategory =storeCategoryList.get(position);
                if (storeCategory != null) {
                    int id = storeCategory.getId();
                    page = 1;
                    // Id 0 (the inserted 全部 entry) clears the filter; any other id, for example 7,
                    // becomes the string "7" sent as categoryId.
                    if (id != 0) {
                        mCateId = id + "";
                    } else {
                        mCateId = "";
                    }
                    storeList();
                }

            }
        });


        recyclerViewAdapterCategory.setCallBack(new RecyclerViewAdapter.CallBack() {
            @Override
            public <T> void convert(IViewHolder holder, T t, int position) {
                //数据绑定的代码
                StoreCategory storeCategory = (StoreCategory)storeCategoryList.get(position);
                if (storeCategory != null) {
                    TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                    tv_title.setText(storeCategory.getTitle());

                    View bottom_line = holder.getView(R.id.bottom_line);

                    if (position == currentPosition) {
                        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tv_title.setTextColor(Color.parseColor("#333333"));

                        bottom_line.setVisibility(View.VISIBLE);
                    } else {
                        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tv_title.setTextColor(Color.parseColor("#8c8c8c"));
                        bottom_line.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

    }


    /**
     * Same tab logic as bindCategoryList for groups, with a 全部 entry of id 0 at index 0; a tapped
     * group's id is written to mCateId and is therefore sent as categoryId.
     */
    private void bindGroupList(List<StoreGroup> storeGroupList) {

        //在首位插入“全部”选项
        StoreGroup storeGroup = new StoreGroup();
        storeGroup.setId(0);
        storeGroup.setTitle("全部");
        storeGroupList.add(0, storeGroup);

        // 创建适配器
        recyclerViewAdapterGroup = new RecyclerViewAdapter(this, R.layout.recyclerview_item_goods_category, storeGroupList);
        recyclerviewCategory.setAdapter(recyclerViewAdapterGroup);


        int columnCount = 4;
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
        //创建布局管理
        StaggeredGridLayoutManager layoutManagerStaggered = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerviewCategory.setLayoutManager(layoutManager);

        recyclerViewAdapterGroup.setOnItemClickListner(new RecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                currentPosition = position;
                recyclerViewAdapterGroup.notifyDataSetChanged();

                StoreGroup storeGroup =storeGroupList.get(position);
                if (storeGroup != null) {
                    int id = storeGroup.getId();
                    page = 1;
                    if (id != 0) {
                        mCateId = id + "";
                    } else {
                        mCateId = "";
                    }
                    storeList();

                }


            }
        });


        recyclerViewAdapterGroup.setCallBack(new RecyclerViewAdapter.CallBack() {
            @Override
            public <T> void convert(IViewHolder holder, T t, int position) {
                //数据绑定的代码
                StoreGroup storeGroup = (StoreGroup)storeGroupList.get(position);
                if (storeGroup != null) {
                    TextView tv_title = (TextView) holder.getView(R.id.tv_title);
                    tv_title.setText(storeGroup.getTitle());

                    View bottom_line = holder.getView(R.id.bottom_line);

                    if (position == currentPosition) {
                        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tv_title.setTextColor(Color.parseColor("#333333"));

                        bottom_line.setVisibility(View.VISIBLE);
                    } else {
                        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tv_title.setTextColor(Color.parseColor("#8c8c8c"));
                        bottom_line.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });

    }
    @Event(R.id.btn_store_add)
    private void btn_store_addClick(View view) {
        //添加店铺
        startActivity(new Intent(this, StoreAddActivity.class));

    }

    @Event(R.id.btn_storeSpectList)
    private void btn_storeSpectListClick(View view) {
        startActivity(new Intent(this, StoreInspectListActivity.class));

    }

    /**
     * The detail screen receives the store id as an int extra named id.
     */
    private void gotoStoreDetail(int id) {
        Intent intent = new Intent(this, StoreDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Called by the AMap client once per fix. Both success and failure go through
     * resolveAMapLocation first; a failure is logged there and again here under the AmapErr tag.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        this.mAmapLocation = location;
        resolveAMapLocation(location);

        if (location != null) {
            if (null != location && location.getErrorCode() == 0) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            } else {
                String errText = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }

    }

    /**
     * On error code 0, lat and lng are overwritten and a reverse-geocode request is started. A
     * non-zero code is only logged and leaves lat/lng at their previous values.
     */
    private void resolveAMapLocation(AMapLocation location) {

        if (location != null) {
            if (location.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                location.getLatitude();//获取纬度
                location.getLongitude();//获取经度
                location.getAccuracy();//获取精度信息
                location.getProvince();
                String city = location.getCity();
                location.getCityCode();
                location.getDistrict();//区级
                String address = location.getAddress();//地址
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(location.getTime());
                df.format(date);//定位时间
                location.getAddress();
                location.getCountry();
                location.getProvince();
                location.getCity();
                location.getDistrict();
                location.getStreet();//街道
                location.getStreetNum();//街道号
                location.getCityCode();
                location.getAdCode();
                location.getAoiName();


                lat = location.getLatitude();
                lng = location.getLongitude();


                String province = location.getProvince();
                String city2 = location.getCity();
                String district = location.getDistrict();
                String street = location.getStreet();
                String location_text = String.format("%s%s%s%s", location.getProvince(), location.getCity(), location.getDistrict(), location.getStreet());


                // Longitude comes first: lng 106.55 and lat 29.56 give "106.55,29.56", the string
                // that amapRegeo posts as location.
                String latlng = String.format("%s,%s", lng, lat);

                mPresenter.amapRegeo(latlng);



            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo());
            }
        }
    }



    /**
     * Drops null results and any infocode other than "10000". Fills the location, province and
     * district labels and the geocode fields, then reloads the stores. mDistrict is not set here,
     * so that reload still filters by lat/lng unless a district was picked earlier.
     */
    @Override
    public void bindRegion(RegeoInfo regeoInfo) {
        if (regeoInfo == null) {
            return;
        }
        String infocode = regeoInfo.getInfocode();
        if (!"10000".equals(infocode)) {
            return;
        }
        Regeocode regeocode = regeoInfo.getRegeocode();
        if (regeocode != null) {
            String formatted_address = regeocode.getFormatted_address();
            String formatted_address2 = regeocode.getFormatted_address();
            address = formatted_address2;
            mHolder.setText(R.id.tv_location, formatted_address);
            AddressComponent addressComponent = regeocode.getAddressComponent();
            if (addressComponent != null) {
                province = addressComponent.getProvince();
                List<String> citys = addressComponent.getCity();
                // The city comes back as a list; only its first entry is kept, and a null or empty
                // list leaves city at its previous value.
                if (citys != null && citys.size() > 0) {
                    city = citys.get(0);
                }

                district = addressComponent.getDistrict();
                citycode = addressComponent.getCitycode();
                adcode = addressComponent.getAdcode();
                towncode = addressComponent.getTowncode();
                township = addressComponent.getTownship();

                mHolder.setText(R.id.tv_province, province);
                mHolder.setText(R.id.tv_district, district);
            }

            mHolder.setText(R.id.tv_location, formatted_address);

            // Second store query after the fix, now carrying real coordinates when no district is
            // set.
            storeList();
        }

    }


}
