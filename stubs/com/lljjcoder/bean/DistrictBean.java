// Stand-in for the lljjcoder city picker (not served here): one district of the picker's data.
package com.lljjcoder.bean;

public class DistrictBean {
    private String name;

    public String getName() {
        return name;
    }
}
