// Stand-in for the AMap location SDK (not served here): one fix, taken from this machine's settings.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * A Location with the address parts the SDK adds. toString() gives "key=value" pairs joined by "#",
 * and the extras hold errorCode, errorInfo and locationType, as map callers read them.
 */
public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;

    /** Location type of a satellite fix. */
    static final int LOCATION_TYPE_GPS = 1;

    /**
     * Fixed at 0 here, so every fix reports success, unlike the SDK's location, which carries a
     * nonzero code when locating fails.
     */
    private final int errorCode = LOCATION_SUCCESS;
    private final String errorInfo = "success";
    private final int locationType = LOCATION_TYPE_GPS;
    private String country = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String street = "";
    /**
     * Always empty in this stub and has no setter, whereas the SDK fills in the street number from
     * its address lookup when addresses are requested.
     */
    private final String streetNum = "";
    private String address = "";
    private final String aoiName = "";

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getStreet() {
        return street;
    }

    void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }

    public String getAoiName() {
        return aoiName;
    }

    /** Copies the error code, error text and location type into the extras. */
    void fillExtras() {
        Bundle extras = new Bundle();
        extras.putInt("errorCode", errorCode);
        extras.putString("errorInfo", errorInfo);
        extras.putInt("locationType", locationType);
        setExtras(extras);
    }

    @Override
    public String toString() {
        return "latitude=" + getLatitude()
                + "#longitude=" + getLongitude()
                + "#province=" + province
                + "#city=" + city
                + "#district=" + district
                + "#cityCode=" + cityCode
                + "#adCode=" + adCode
                + "#address=" + address
                + "#country=" + country
                + "#street=" + street
                + "#streetNum=" + streetNum
                + "#aoiName=" + aoiName
                + "#errorCode=" + errorCode
                + "#errorInfo=" + errorInfo
                + "#locationType=" + locationType
                + "#accuracy=" + getAccuracy()
                + "#time=" + getTime();
    }
}
