/*
 * Holds the current weather for one city plus the daily and hourly forecast lists, as the result
 * part of WeatherModel. Current readings sit in flat String fields. The daily forecasts nest as
 * DailyBean, which splits further into DayBean and NightBean, and the hourly forecasts nest as
 * HourlyBean. Every member is a plain get/set pair with no checks or conversion.
 */
package api.model.jisu;

import java.util.List;

/**
 * Current weather of a city plus daily and hourly forecasts.
 */
public class ResultBean {

    private String city;
    private String date;
    private String week;
    /**
     * All current readings, including temp, humidity and pressure, are text as sent. Each needs
     * parsing before numeric use, and a missing key leaves it null.
     */
    private String weather;    //天气
    private String temp;    //温度
    private String humidity;    //湿度
    private String pressure;    //气压
    private String windspeed;    //风速
    private String winddirect;    //风向
    private String windpower;    //风力
    /**
     * Either list is null when the answer lacks it, so check before reading the first entry or
     * iterating.
     */
    private List<DailyBean> daily;    //逐日预报，第一条为今天
    private List<HourlyBean> hourly;    //逐小时预报

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getWindspeed() {
        return windspeed;
    }

    public void setWindspeed(String windspeed) {
        this.windspeed = windspeed;
    }

    public String getWinddirect() {
        return winddirect;
    }

    public void setWinddirect(String winddirect) {
        this.winddirect = winddirect;
    }

    public String getWindpower() {
        return windpower;
    }

    public void setWindpower(String windpower) {
        this.windpower = windpower;
    }

    public List<DailyBean> getDaily() {
        return daily;
    }

    public void setDaily(List<DailyBean> daily) {
        this.daily = daily;
    }

    public List<HourlyBean> getHourly() {
        return hourly;
    }

    public void setHourly(List<HourlyBean> hourly) {
        this.hourly = hourly;
    }
}
