/*
 * Fills a daily forecast row with date, week, sunrise and sunset. It then builds a day line with
 * weather, wind direction, wind power and high temperature, and a night line with the same fields
 * and the low temperature. Each line is set only when its bean is present.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.jisu.DailyBean;
import api.model.jisu.DayBean;
import api.model.jisu.NightBean;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_WeatherDaily extends CommonAdapter<DailyBean> {

    public ListViewAdapter_WeatherDaily(Context context, List<DailyBean> mDatas) {
        super(context, mDatas, R.layout.list_item_weather_daily);
    }

    @Override
    public void convert(ViewHolder holder, final DailyBean item) {

        if (item != null) {
            holder.setText(R.id.tv_date, item.getDate()).
            setText(R.id.tv_week, item.getWeek()+"").
                setText(R.id.tv_sunrise, "日出时间："+ item.getSunrise()).
                setText(R.id.tv_sunset, "日落时间："+ item.getSunset())
            ;
        }
        // A null item ends binding here, before getDay or getNight is called on it.
        if (item == null) {
            return;
        }

        DayBean dayBean=item.getDay();
        NightBean nightBean=item.getNight();
        if(dayBean!=null){
            holder.setText(R.id.tv_day, String.format("白天：%s %s %s %s °C",dayBean.getWeather(), dayBean.getWinddirect(), dayBean.getWindpower(), dayBean.getTemphigh()))
            ;
        }
        if(nightBean!=null){
            holder.setText(R.id.tv_night, String.format("晚上：%s %s %s %s °C", nightBean.getWeather(), nightBean.getWinddirect(), nightBean.getWindpower(), nightBean.getTemplow()))
            ;
        }

    }
}
