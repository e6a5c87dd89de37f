/*
 * Holds the daytime half of a forecast day. It has a high temperature but no low, which lives in
 * NightBean, so both objects are needed to get a day's range.
 */
package api.model.jisu;

/**
 * Daytime part of a forecast day.
 */
public class DayBean {

    private String weather;
    /**
     * This is text, not a number, so parse it before any arithmetic or comparison.
     */
    private String temphigh;    //最高温
    private String winddirect;
    private String windpower;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemphigh() {
        return temphigh;
    }

    public void setTemphigh(String temphigh) {
        this.temphigh = temphigh;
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
}
