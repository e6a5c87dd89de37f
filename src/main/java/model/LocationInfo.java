/*
 * Holds the administrative area and address from one reverse-geocoding result, as eight
 * independent strings. Each field stays null until its setter is called. Nothing here builds
 * address from the other parts or keeps them consistent with each other.
 */
package model;

/**
 * 逆地理编码得到的行政区和地址。
 */
public class LocationInfo {

    private String province;    //省
    private String city;    //市
    private String district;    //区县
    private String citycode;    //城市编码
    private String adcode;    //区域编码
    private String township;    //乡镇
    private String towncode;    //乡镇编码
    /**
     * This is stored as given; it is not derived from province, city or district.
     */
    private String address;    //格式化地址

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getTowncode() {
        return towncode;
    }

    public void setTowncode(String towncode) {
        this.towncode = towncode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
