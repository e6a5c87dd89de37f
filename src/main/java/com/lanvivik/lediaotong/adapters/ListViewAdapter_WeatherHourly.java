/*
 * Binds each hourly forecast row: the time, and one line that joins the weather text and
 * temperature with a °C suffix.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.jisu.HourlyBean;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

//逐小时预报
public class ListViewAdapter_WeatherHourly extends CommonAdapter<HourlyBean> {

    public ListViewAdapter_WeatherHourly(Context context, List<HourlyBean> mDatas) {
        super(context, mDatas, R.layout.list_item_weather_hourly);
    }

    @Override
    public void convert(ViewHolder holder, final HourlyBean item) {

        if (item != null) {
           // Example: weather Cloudy and temp 25 give "Cloudy 25 °C".
           String temp=String.format("%s %s °C", item.getWeather(), item.getTemp());
            holder.setText(R.id.tv_date, item.getTime()).
            setText(R.id.tv_temp, temp);
        }
    }
}
