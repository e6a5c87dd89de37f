/*
 * Pairs the paging request data with the list of WaterLevel items returned for it, through plain
 * getters and setters.
 */
package api.model;

import java.util.List;

import model.PageData;

public class WaterLevelModel {
    /**
     * Has no access modifier, so classes in api.model can read or replace it without the setter.
     */
    PageData reqWaterLevelList;
    private List<WaterLevel> waterLevelList;

    public PageData getReqWaterLevelList() {
        return reqWaterLevelList;
    }

    public void setReqWaterLevelList(PageData reqWaterLevelList) {
        this.reqWaterLevelList = reqWaterLevelList;
    }

    public List<WaterLevel> getWaterLevelList() {
        return waterLevelList;
    }

    public void setWaterLevelList(List<WaterLevel> waterLevelList) {
        this.waterLevelList = waterLevelList;
    }
}
