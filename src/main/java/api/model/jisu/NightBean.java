/*
 * Holds the night half of a forecast day. It mirrors DayBean except that it carries the low
 * temperature instead of the high.
 */
package api.model.jisu;

/**
 * Night part of a forecast day.
 */
public class NightBean {

    private String weather;
    /**
     * This is text as sent, so parse it before comparing it with DayBean.temphigh to get the day's
     * range.
     */
    private String templow;    //最低温
    private String winddirect;
    private String windpower;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemplow() {
        return templow;
    }

    public void setTemplow(String templow) {
        this.templow = templow;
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
