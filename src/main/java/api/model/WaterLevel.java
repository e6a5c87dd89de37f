/*
 * Holds one station's water level for one date. waterlevel is a boxed Double, so a day without a
 * reading stays null rather than reading as 0.
 */
package api.model;

/**
 * 监测站一天的水位。
 */
public class WaterLevel {

    private String waterdate;    //日期
    private Double waterlevel;    //水位（米），可能为空

    public String getWaterdate() {
        return waterdate;
    }

    public void setWaterdate(String waterdate) {
        this.waterdate = waterdate;
    }

    public Double getWaterlevel() {
        return waterlevel;
    }

    public void setWaterlevel(Double waterlevel) {
        this.waterlevel = waterlevel;
    }
}
