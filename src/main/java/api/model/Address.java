/*
 * Holds one address as plain fields with a getter and setter each; no check or formatting is done
 * here.
 */
package api.model;

/**
 * One delivery address of the signed-in member.
 */
public class Address {

    private int addrId; // 地址ID
    private String receiver; // 收货人
    private String mobile; // 手机号码
    private String province; // 省
    private String city; // 市
    private String area; // 区
    private String addr; // 详细地址
    /**
     * The combined region text comes from the server and is not built from province, city and
     * area, so editing those three here leaves it unchanged.
     */
    private String province_city_district; // 省市区合成文本，由服务端给出
    /**
     * isDefault is an int, not a boolean: 1 marks the default address and 0 any other, so compare
     * it with 1 rather than treat it as true or false.
     */
    private int isDefault; // 是否默认地址 0:否 1:是

    public int getAddrId() {
        return addrId;
    }

    public void setAddrId(int addrId) {
        this.addrId = addrId;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getprovince_city_district() {
        return province_city_district;
    }

    public void setProvince_city_district(String province_city_district) {
        this.province_city_district = province_city_district;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
