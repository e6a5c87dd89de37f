/*
 * Holds the WeChat profile decoded from the sns/userinfo answer, then also carries the phone
 * number and SMS code the user enters when binding a phone, so one object can be passed on for
 * binding. Every field is a plain get/set pair with no checks.
 */
package api.model;

/**
 * 微信用户信息（sns/userinfo 的返回），绑定手机时再填入手机号和验证码。
 */
public class WeixinUser {

    /**
     * openid and unionid are both plain strings, and either stays null when the answer carries no
     * such key.
     */
    private String openid;
    private String unionid;
    private String nickname;    //昵称
    /**
     * sex is a primitive int, so a missing value decodes to 0, which the scale beside it reads as
     * unknown.
     */
    private int sex;    //性别 1:男 2:女 0:未知
    private String language;    //语言
    private String city;    //城市
    private String country;    //国家
    private String headimgurl;    //头像
    /**
     * mobile and code are not part of the WeChat answer and stay null until set before binding.
     */
    private String mobile;    //绑定的手机号
    private String code;    //短信验证码

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
