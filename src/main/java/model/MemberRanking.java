/*
 * Holds one statistics row. Which of district, township or dayTime is filled depends on how the
 * statistics were grouped, and the others stay null. count defaults to 0 when it is not set.
 */
package model;

/**
 * 用户统计的一行：按区县/乡镇或按日的人数。
 */
public class MemberRanking {

    private String district;    //区县
    private String township;    //乡镇
    private String dayTime;    //日期
    /**
     * This is an int, so a missing value reads as 0 rather than null.
     */
    private int count;    //人数

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
