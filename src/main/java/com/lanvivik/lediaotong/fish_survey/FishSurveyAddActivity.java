/*
 * Collects a fishing monitoring record and posts it to Const.fishingAdd. The point comes either
 * from a one-shot location fix in onLocationChanged or from AmapChooseLocationActivity in
 * onActivityResult. Both lead to onPointChanged, which reverse-geocodes the point for region names
 * and the weather of its district. It also fetches the nearby monitoring stations, and the first
 * station then brings its latest water level. Date, times, fish categories in mItems and the typed
 * fields are gathered on screen, and btn_submitClick checks sign-in, a non-zero point and both
 * times before building one PageData. The position, region, mWeather and mMonitorSiteList fields
 * are written by these asynchronous answers and read at submit.
 */
package com.lanvivik.lediaotong.fish_survey;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.FishingItem;
import api.model.MonitorSite;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;
import api.model.WaterLevel;
import api.model.amap.AddressComponent;
import api.model.amap.Regeocode;
import api.model.jisu.DailyBean;
import api.model.jisu.ResultBean;
import api.model.jisu.WeatherModel;

import base.BaseActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_FishingItem;
import com.lanvivik.lediaotong.amap.AmapChooseLocationActivity;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.dialog.AddFishCategorySurveyDialog;
import custom_view.dialog.ConfirmDialog;
import custom_view.dialog.MonitorSiteListDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.amap.LocationUtils;

/**
 * Adds one monitoring (fish survey) record: place, date and times, method, bait, depth, the catch
 * per fish category (AddFishCategorySurveyDialog), the nearest station's water level and the
 * weather, posted to app/fishing/add with the field names of api.model.Fishing.
 */
@ContentView(R.layout.activity_fish_survey_add)
public class FishSurveyAddActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Tag for the location errors logged here.
     */
    private static final String TAG = "FishSurveyAddActivity";
    /** Add path of the fishing records, beside Const.fishingList and Const.fishingInfo. */
    private static final int LOCATION_REQUEST = 101;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 10;

    /**
     * Both location permissions; if either one is missing, both are requested together.
     */
    private String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @ViewInject(R.id.lv_fishCategory)
    private MyListView lv_fishCategory;

    /**
     * Fish categories added through the dialog. The adapter, the total count and the submitted
     * items all read this same list.
     */
    private final List<FishingItem> mItems = new ArrayList<>();
    private ListViewAdapter_FishingItem mItemAdapter;
    /**
     * Stations near the current point, nearest first. It is null until the first answer and
     * replaced on each point change.
     */
    private List<MonitorSite> mMonitorSiteList;
    /**
     * The last weather bound; submit adds the weather fields only when this is set.
     */
    private ResultBean mWeather;
    /**
     * Created on the first startLocation and released in onDestroy.
     */
    private AMapLocationClient mLocationClient;

    /**
     * Both stay 0 until a fix or a map pick arrives; submit treats 0,0 as no position.
     */
    double lat, lng;
    String province, city, district, address;
    /** Set once the user picked a place, so the reverse geocode does not replace its text. */
    boolean isChooseAddress = false;

    /**
     * The record's day, today until changed in the date picker. Only its year, month and day reach
     * the output.
     */
    private final Calendar mDate = Calendar.getInstance();
    /** "HH:mm", null until picked. */
    private String mBeginTime, mEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lacksPermission()) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
        }
        // Without the permission the fix fails; it is asked again once the permission is granted.
        startLocation();
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("添加监测记录");
        // The date starts as today and the catch count as 0 until categories are added.
        mHolder.setText(R.id.tv_anglerDate, CommFun.toDateString(mDate.getTime(), "yyyy年MM月dd日"))
                .setText(R.id.tv_fishCount, "0（尾）");

        mItemAdapter = new ListViewAdapter_FishingItem(this, mItems);
        lv_fishCategory.setAdapter(mItemAdapter);
        lv_fishCategory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                ConfirmDialog dialog = new ConfirmDialog(FishSurveyAddActivity.this, "是否删除该鱼类？");
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onOkClick() {
                        // The position was taken when the long press happened, so it is checked
                        // against the current size before removing.
                        if (position < mItems.size()) {
                            mItems.remove(position);
                            bindItems();
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                dialog.show();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    private boolean lacksPermission() {
        for (String permission : permissions) {
            // Returns true as soon as one permission is not granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Only the first result is checked. A grant starts a new fix; a denial points the user
            // to picking the place on the map.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                MessageBox.show("未获得定位权限，请点击位置在地图上选择");
            }
        }
    }

    //region 位置

    /** One high-accuracy fix with address; it arrives in onLocationChanged. */
    private void startLocation() {
        // The client is built once. If construction throws, the error is logged and no fix is
        // attempted.
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                Log.e(TAG, "startLocation", e);
                return;
            }
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single fix with address requested, so onLocationChanged gets province, city, district
        // and address directly.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation == null) {
            return;
        }
        // A non-zero error code is logged and ignored, so the screen keeps any earlier point.
        if (amapLocation.getErrorCode() != 0) {
            Log.e(TAG, "location error " + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            return;
        }
        // A place the user already picked wins over a late fix.
        if (isChooseAddress) {
            return;
        }
        lat = amapLocation.getLatitude();
        lng = amapLocation.getLongitude();
        province = amapLocation.getProvince();
        city = amapLocation.getCity();
        district = amapLocation.getDistrict();
        address = amapLocation.getAddress();
        // The fix's own address shows at once; bindRegion may later replace it with the
        // reverse-geocoded one.
        mHolder.setText(R.id.tv_location, address);
        onPointChanged();
    }

    @Event(R.id.ll_location)
    private void ll_locationClick(View view) {
        startActivityForResult(new Intent(this, AmapChooseLocationActivity.class), LOCATION_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map picker answers result code 1 with the point and its place names.
        if (requestCode == LOCATION_REQUEST && resultCode == 1 && data != null) {
            lat = data.getDoubleExtra("lat", 0);
            lng = data.getDoubleExtra("lng", 0);
            String title = data.getStringExtra("title");
            String city = data.getStringExtra("city");
            String adName = data.getStringExtra("adName");
            String snippet = data.getStringExtra("snippet");
            // Marked before the text is set, so a later fix or geocode answer will not overwrite
            // the picked place's text.
            isChooseAddress = true;
            // The shown text joins city, district name, snippet and title with no separators.
            mHolder.setText(R.id.tv_location, city + adName + snippet + title);
            onPointChanged();
        }
    }

    /** A new point: its region and weather, and the stations near it. */
    private void onPointChanged() {
        LocationUtils.amapRegeo(lat, lng, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                bindRegion(LocationUtils.regeocodeOf(response));
            }
        });
        // The station request goes out right after the geocode request, so the two answers may
        // arrive in either order.
        getMonitorSiteList(lat, lng);
    }

    private void bindRegion(Regeocode regeocode) {
        if (regeocode == null) {
            return;
        }
        // address is always replaced by the formatted address, even for a picked place; only the
        // shown text is kept for a pick.
        address = regeocode.getFormatted_address();
        if (!isChooseAddress) {
            mHolder.setText(R.id.tv_location, address);
        }
        AddressComponent component = regeocode.getAddressComponent();
        if (component != null) {
            province = component.getProvince();
            district = component.getDistrict();
            // city comes from LocationUtils.cityOf. Weather is asked for by district name, and
            // only when an address component came back.
            city = LocationUtils.cityOf(component);
            getJisuWeather(district);
        }
    }

    //endregion

    //region 水文站、水位、天气

    /** The 10 nearest stations; the nearest is taken at first. */
    private void getMonitorSiteList(double lat, double lng) {
        PageData pageData = new PageData();
        pageData.put("lng", lng);
        pageData.put("lat", lat);
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 10);
        // The server sorts by distance ascending, so row 0 is the nearest station.
        pageData.put("orderByClause", " distance asc ");
        ApiUtils.postRequest(Const.getMonitorSiteList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList responseList) {
                super.onSuccess(isSuccess, responseList);
                if (responseList == null) {
                    return;
                }
                ResponseData data = responseList.getData();
                if (data != null) {
                    // A list with rows binds its first station; an empty answer leaves the station
                    // text as it was.
                    mMonitorSiteList = data.getRows(new TypeToken<List<MonitorSite>>() {
                    }.getType());
                    if (mMonitorSiteList != null && !mMonitorSiteList.isEmpty()) {
                        bindMonitorSite(mMonitorSiteList.get(0));
                    }
                }
            }
        });
    }

    private void bindMonitorSite(MonitorSite monitorSite) {
        if (monitorSite != null) {
            mHolder.setText(R.id.tv_monitor_site, monitorSite.getMonitorname())
                    .setText(R.id.tv_water_level, "");
            // A station with no type is queried as type 0. The water level text was cleared just
            // before, so a slow or failed answer leaves it empty rather than showing the previous
            // station's value.
            getWaterLevelList(monitorSite.getMonitorname(), monitorSite.getType() == null ? 0 : monitorSite.getType());
        }
    }

    @Event(R.id.ll_monitor_site)
    private void ll_monitor_siteClick(View view) {
        if (mMonitorSiteList == null || mMonitorSiteList.isEmpty()) {
            MessageBox.show("未获取到水文站信息");
            return;
        }
        MonitorSiteListDialog dialog = new MonitorSiteListDialog(this, mMonitorSiteList);
        dialog.setDialogListener(new MonitorSiteListDialog.DialogListener() {
            @Override
            public void onOkClick() {
            }

            @Override
            public void onCancelClick() {
            }

            @Override
            public void onDetail(MonitorSite monitorSite) {
                // Choosing a station in the dialog binds it the same way as the nearest one, which
                // also fetches its water level.
                bindMonitorSite(monitorSite);
            }
        });
        dialog.show();
    }

    /** The latest water level of the station. */
    private void getWaterLevelList(String monitorsite, int type) {
        PageData pageData = new PageData();
        pageData.put("monitorsite", monitorsite);
        pageData.put("type", type);
        pageData.put("pageNum", 1);
        // A page size of 1 asks for a single row, which is shown only when it carries a level
        // value.
        pageData.put("pageSize", 1);
        ApiUtils.postRequest(Const.getWaterLevelList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null && 200 == response.getCode()) {
                    List<WaterLevel> list = response.getDataVO(new TypeToken<List<WaterLevel>>() {
                    }.getType());
                    if (list != null && !list.isEmpty() && list.get(0) != null && list.get(0).getWaterlevel() != null) {
                        mHolder.setText(R.id.tv_water_level, list.get(0).getWaterlevel() + "");
                    }
                }
            }
        });
    }

    private void getJisuWeather(String district) {
        // Without a district no weather is requested, and mWeather keeps any earlier value.
        if (CommFun.isNullOrEmpty(district)) {
            return;
        }
        PageData pageData = new PageData();
        pageData.put("city", district);
        ApiUtils.postRequest(Const.getJisuWeather, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                if (response != null && 200 == response.getCode()) {
                    // The data is parsed as a WeatherModel, and only a non-null result object is
                    // bound.
                    WeatherModel weatherModel = response.getDataVO(WeatherModel.class);
                    if (weatherModel != null && weatherModel.getResult() != null) {
                        bindWeather(weatherModel.getResult());
                    }
                }
            }
        });
    }

    private void bindWeather(ResultBean result) {
        // Stored for submit, which reads the same fields again from this object.
        mWeather = result;
        mHolder.setText(R.id.tv_weather, result.getWeather())
                .setText(R.id.tv_day_temp, result.getTemp() + "°C")
                .setText(R.id.tv_humidity, result.getHumidity() + "%")
                .setText(R.id.tv_wind, result.getWinddirect() + " " + result.getWindpower())
                .setText(R.id.tv_pressure, result.getPressure());
        DailyBean today = getToday(result);
        if (today != null) {
            mHolder.setText(R.id.tv_sunrise, today.getSunrise())
                    .setText(R.id.tv_sunset, today.getSunset());
        }
    }

    private DailyBean getToday(ResultBean result) {
        List<DailyBean> daily = result.getDaily();
        // The first day of the daily list is taken as today; the result is null when the list is
        // missing or empty.
        return daily != null && !daily.isEmpty() ? daily.get(0) : null;
    }

    //endregion

    //region 日期、时间

    @Event(R.id.ll_anglerDate)
    private void ll_anglerDateClick(View view) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based like Calendar's, so it goes in unchanged.
                mDate.set(year, month, dayOfMonth);
                mHolder.setText(R.id.tv_anglerDate, CommFun.toDateString(mDate.getTime(), "yyyy年MM月dd日"));
            }
        }, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Event(R.id.ll_start_time)
    private void ll_start_timeClick(View view) {
        showTimePicker(true);
    }

    @Event(R.id.ll_end_time)
    private void ll_end_timeClick(View view) {
        showTimePicker(false);
    }

    private void showTimePicker(final boolean begin) {
        // The picker opens at the current clock time in 24-hour mode, not at an earlier pick.
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                // Zero-padding makes the times compare correctly as strings:
                // "09:05".compareTo("10:00") is below 0.
                String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
                if (begin) {
                    mBeginTime = time;
                    mHolder.setText(R.id.tv_start_time, time);
                } else {
                    mEndTime = time;
                    mHolder.setText(R.id.tv_end_time, time);
                }
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    //endregion

    //region 渔获种类

    @Event(R.id.btn_add_fish)
    private void btn_add_fishClick(View view) {
        AddFishCategorySurveyDialog dialog = new AddFishCategorySurveyDialog(this);
        dialog.setDialogListener(new AddFishCategorySurveyDialog.DialogListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onOkClick(String fishName, int fishCount, int length_max, int length_min, int length_avg,
                                  int weight_max, int weight_min, int weight_avg) {
                // A name is required; the counts and sizes are taken as given.
                if (CommFun.isNullOrEmpty(fishName)) {
                    MessageBox.show("请输入鱼类名称");
                    return;
                }
                FishingItem item = new FishingItem();
                item.setFishName(fishName);
                item.setFishCount(fishCount);
                // The dialog's whole numbers are converted to BigDecimal for FishingItem.
                item.setFishLengthMax(BigDecimal.valueOf(length_max));
                item.setFishLengthMin(BigDecimal.valueOf(length_min));
                item.setFishLengthAvg(BigDecimal.valueOf(length_avg));
                item.setFishWeightMax(BigDecimal.valueOf(weight_max));
                item.setFishWeightMin(BigDecimal.valueOf(weight_min));
                item.setFishWeightAvg(BigDecimal.valueOf(weight_avg));
                mItems.add(item);
                bindItems();
            }
        });
        dialog.show();
    }

    private void bindItems() {
        mItemAdapter.notifyDataSetChanged();
        // The total is recounted after every change; two categories of 3 and 5 show 8（尾）.
        mHolder.setText(R.id.tv_fishCount, getFishCount() + "（尾）");
    }

    private int getFishCount() {
        int count = 0;
        for (FishingItem item : mItems) {
            count += item.getFishCount();
        }
        return count;
    }

    //endregion

    //region 提交

    @Event(R.id.btn_submit)
    private void btn_submitClick(View view) {
        if (AppData.getMember() == null) {
            MessageBox.show("当前未登录");
            return;
        }
        // 0,0 is taken to mean that no position has been obtained yet.
        if (lat == 0 && lng == 0) {
            MessageBox.show("未获取到位置信息");
            return;
        }
        if (mBeginTime == null || mEndTime == null) {
            MessageBox.show("请选择垂钓开始和结束时间");
            return;
        }
        // This is a same-day comparison of HH:mm strings; equal times pass, and an end before the
        // beginning is refused.
        if (mEndTime.compareTo(mBeginTime) < 0) {
            MessageBox.show("结束时间不能早于开始时间");
            return;
        }
        // One day string is used for anglerDate and both times. A begin of "06:30" becomes "<day>
        // 06:30:00".
        String day = CommFun.toDateString(mDate.getTime(), "yyyy-MM-dd");

        PageData postData = new PageData();
        postData.put("latitude", lat);
        postData.put("longitude", lng);
        postData.put("province", province);
        postData.put("city", city);
        postData.put("district", district);
        postData.put("address", address);
        // location is the text shown on screen, while address is the fix's or the geocoded one.
        postData.put("location", mHolder.getViewText(R.id.tv_location));
        postData.put("anglerMethod", mHolder.getViewText(R.id.et_anglerMethod));
        postData.put("anglerDate", day);
        postData.put("anglerBeginTime", day + " " + mBeginTime + ":00");
        postData.put("anglerEndTime", day + " " + mEndTime + ":00");
        postData.put("fishBait", mHolder.getViewText(R.id.et_fishBait));
        // Blank or unreadable depth and weight are left out of the post.
        putNumber(postData, "anglerWaterDepth", mHolder.getViewText(R.id.et_anglerWaterDepth));
        putNumber(postData, "fishWeight", mHolder.getViewText(R.id.et_fishWeight));
        // fishCount is the sum over mItems, the same number shown in tv_fishCount.
        postData.put("fishCount", getFishCount());
        postData.put("items", mItems);
        postData.put("content", mHolder.getViewText(R.id.et_content));
        // Station and water level are read from the screen, so they are empty when no station
        // answer came.
        postData.put("monitorSite", mHolder.getViewText(R.id.tv_monitor_site));
        postData.put("waterLevel", mHolder.getViewText(R.id.tv_water_level));
        // Weather fields are sent only if a weather answer was bound.
        if (mWeather != null) {
            postData.put("dayWeather", mWeather.getWeather());
            postData.put("dayTemp", mWeather.getTemp());
            postData.put("humidity", mWeather.getHumidity());
            postData.put("dayWindDirection", mWeather.getWinddirect());
            postData.put("dayWindPower", mWeather.getWindpower());
            postData.put("pressure", mWeather.getPressure());
            DailyBean today = getToday(mWeather);
            if (today != null) {
                postData.put("sunRise", today.getSunrise());
                postData.put("sunSet", today.getSunset());
            }
        }

        MessageBox.showWaitDialog(this, "正在提交...");
        ApiUtils.postRequest(Const.fishingAdd, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                MessageBox.hideWaitDialog();
                if (response != null && 200 == response.getCode()) {
                    MessageBox.show("提交成功");
                    // RESULT_OK tells the opening screen that a record was added.
                    setResult(RESULT_OK);
                    finish();
                } else if (response != null) {
                    MessageBox.show(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                MessageBox.show("提交失败，请稍后再试");
            }
        });
    }

    /** A number typed by the user; a blank or unreadable text is left out. */
    private void putNumber(PageData postData, String key, String text) {
        // NaN as the default marks unreadable text; a typed "1.5" is sent as 1.5.
        double value = CommFun.toDouble(text, Double.NaN);
        if (!Double.isNaN(value)) {
            postData.put(key, value);
        }
    }

    //endregion

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Releases the location client if one was created.
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
