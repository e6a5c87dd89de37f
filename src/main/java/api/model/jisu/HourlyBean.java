/*
 * Holds one entry of ResultBean.hourly. time, weather and temp are kept as the text sent, so temp
 * needs parsing before numeric use.
 */
package api.model.jisu;

/**
 * One hour of the forecast.
 */
public class HourlyBean {

    private String time;
    private String weather;
    private String temp;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
}
