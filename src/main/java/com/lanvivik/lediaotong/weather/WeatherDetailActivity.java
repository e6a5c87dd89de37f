/*
 * Shows the weather for a place taken from the intent's extras. initView reads province, city and
 * district and shows them joined as the region. loadData picks the smallest non-empty of the three
 * and posts it to Const.getJisuWeather. The answer either fills the weather panel through
 * bindResult or shows a message through showNoData. Each of those two hides one panel and shows
 * the other.
 */
package com.lanvivik.lediaotong.weather;

import android.content.Intent;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;
import api.model.jisu.ResultBean;
import api.model.jisu.WeatherModel;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_WeatherDaily;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_WeatherHourly;

import custom_view.MessageBox;
import custom_view.MyListView;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

/**
 * 天气详情: current weather, hourly and daily forecast of the place given by the extras
 * "province", "city" and "district" (each may be absent or empty).
 */
@ContentView(R.layout.activity_weather_detail)
public class WeatherDetailActivity extends BaseActivity {

    /**
     * The three place fields are null when their extra is missing.
     */
    private String province;
    private String city;
    private String district;

    @ViewInject(R.id.lv_hourly)
    private MyListView lv_hourly;

    @ViewInject(R.id.lv_daily)
    private MyListView lv_daily;

    @Override
    public void initView() {
        super.initView();
        setFormHead("天气详情");

        Intent intent = getIntent();
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        district = intent.getStringExtra("district");

        // Example: province "广东省", an empty city and district "天河区" show "广东省 天河区".
        mHolder.setText(R.id.tv_region, join(province, city, district));
    }

    @Override
    public void loadData() {
        super.loadData();

        // The weather service is asked by the smallest place known: district, then city, then province.
        String place = district;
        // Example: an empty district and city "成都市" make the request ask for "成都市".
        if (CommFun.isNullOrEmpty(place)) {
            place = city;
        }
        if (CommFun.isNullOrEmpty(place)) {
            place = province;
        }
        if (CommFun.isNullOrEmpty(place)) {
            // When all three are empty, no request is made.
            showNoData("未获取到位置，无法查询天气");
            return;
        }
        getJisuWeather(place);
    }

    private void getJisuWeather(String place) {
        PageData pageData = new PageData();
        // The chosen place goes in the "city" field, whatever level it comes from.
        pageData.put("city", place);
        MessageBox.showWaitDialog(this, "加载中...");
        ApiUtils.postRequest(Const.getJisuWeather, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                MessageBox.hideWaitDialog();

                ResultBean result = null;
                // Only a 200 answer with a non-null result is shown; anything else falls through
                // to showNoData.
                if (response != null && 200 == response.getCode()) {
                    WeatherModel weatherModel = response.getDataVO(WeatherModel.class);
                    if (weatherModel != null) {
                        result = weatherModel.getResult();
                    }
                }
                if (result == null) {
                    // A server message, when present, replaces the default text, so a non-200
                    // answer shows its own reason.
                    showNoData(response != null && CommFun.notEmpty(response.getMsg()) ? response.getMsg() : "暂无天气数据");
                } else {
                    bindResult(result);
                }
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // A failed request shows a fixed failure text in the no-data panel.
                showNoData("天气加载失败");
            }
        });
    }

    private void bindResult(ResultBean result) {
        // An answer that arrives while the screen is finishing is ignored.
        if (isFinishing()) {
            return;
        }
        mHolder.setVisibility_GONE(R.id.ll_nodata)
                .setVisibility_VISIBLE(R.id.ll_weather)
                .setText(R.id.tv_city, result.getCity())
                .setText(R.id.tv_date, result.getDate())
                .setText(R.id.tv_week, result.getWeek())
                .setText(R.id.tv_weather, result.getWeather())
                .setText(R.id.tv_temp, result.getTemp() + "°C")
                .setText(R.id.tv_humidity, "湿度：" + result.getHumidity() + "%")
                .setText(R.id.tv_pressure, "气压：" + result.getPressure())
                .setText(R.id.tv_wind, "风向：" + result.getWinddirect() + " " + result.getWindpower());

        // The hourly and daily lists are bound straight from the result, with no further request.
        lv_hourly.setAdapter(new ListViewAdapter_WeatherHourly(this, result.getHourly()));
        lv_daily.setAdapter(new ListViewAdapter_WeatherDaily(this, result.getDaily()));
    }

    private void showNoData(String msg) {
        // The same guard as bindResult, so late answers and errors leave a closing screen alone.
        if (isFinishing()) {
            return;
        }
        mHolder.setVisibility_GONE(R.id.ll_weather)
                .setVisibility_VISIBLE(R.id.ll_nodata)
                .setText(R.id.tv_msg, msg);
    }

    /** "重庆市 渝中区" from the parts given, skipping empty ones and a repeat (a city that is its province). */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        String last = null;
        for (String part : parts) {
            // last is the last part kept, so a repeat is skipped even with an empty part between
            // them. ("北京市", "", "北京市") gives "北京市", while ("A", "B", "A") keeps all three parts.
            if (CommFun.notEmpty(part) && !part.equals(last)) {
                last = part;
                // A space goes only between kept parts, so the result never starts or ends with a
                // space.
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(part);
            }
        }
        // When every part is empty or null, the result is an empty string.
        return sb.toString();
    }
}
