/*
 * Holds one forecast day and splits its values into a DayBean for daytime and a NightBean for
 * night. The day's high is read from day.temphigh and its low from night.templow.
 */
package api.model.jisu;

/**
 * One day of the forecast.
 */
public class DailyBean {

    /**
     * date, week, sunrise and sunset stay as the text sent, so parse them before comparing or
     * sorting.
     */
    private String date;
    private String week;
    private String sunrise;    //日出
    private String sunset;    //日落
    private DayBean day;    //白天
    private NightBean night;    //晚上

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

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public DayBean getDay() {
        return day;
    }

    public void setDay(DayBean day) {
        this.day = day;
    }

    public NightBean getNight() {
        return night;
    }

    public void setNight(NightBean night) {
        this.night = night;
    }
}
