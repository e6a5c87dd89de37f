// Stand-in for the lljjcoder city picker (not served here): one city and its districts.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class CityBean {
    private String name;
    private List<DistrictBean> districtList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<DistrictBean> getDistrictList() {
        return districtList;
    }
}
