// Stand-in for the lljjcoder city picker (not served here): one province and its cities.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean {
    private String name;
    private List<CityBean> cityList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
