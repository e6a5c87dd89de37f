/*
 * Plain data holder for a member's real-name record, with a getter and setter for each of thirteen
 * fields and no checks. id, memberId and status are Integer, so a record built locally can leave
 * them null. gender and age are primitive and start at 0. An unset gender therefore reads as
 * female, and an unset age reads as unknown.
 */
package api.model;

/**
 * 会员实名认证信息，memberInfo 接口 data.memberAuth 的内容；实名认证页也会自己新建后填入证件照片。
 * id 与 memberId 新建时为 null。
 */
public class MemberAuth {

    private Integer id;    //认证记录ID
    private Integer memberId;    //会员ID
    private String realname;    //真实姓名
    private String idcard;    //身份证号
    /**
     * Only 1 means male. Every other value, including an unset 0, reads as female.
     */
    private int gender;    //性别 1:男 其他:女
    private int age;    //年龄，0 表示未知
    private String province;    //省份
    private String address;    //常住地址
    /**
     * The front and back images are kept in separate fields. Either may hold an object key or a
     * full URL, so check which form it is before display.
     */
    private String cardUrlF;    //身份证正面（人像面）OSS对象key或URL
    private String cardUrlB;    //身份证反面（国徽面）OSS对象key或URL
    private String userImageString;    //实名头像
    private String qrcodeText;    //会员二维码内容
    /**
     * Same codes as Member.authState. It is null on a record built locally before any value is
     * set.
     */
    private Integer status;    //认证状态 0:待认证 1:待审核 2:已认证 3:认证失败

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCardUrlF() {
        return cardUrlF;
    }

    public void setCardUrlF(String cardUrlF) {
        this.cardUrlF = cardUrlF;
    }

    public String getCardUrlB() {
        return cardUrlB;
    }

    public void setCardUrlB(String cardUrlB) {
        this.cardUrlB = cardUrlB;
    }

    public String getUserImageString() {
        return userImageString;
    }

    public void setUserImageString(String userImageString) {
        this.userImageString = userImageString;
    }

    public String getQrcodeText() {
        return qrcodeText;
    }

    public void setQrcodeText(String qrcodeText) {
        this.qrcodeText = qrcodeText;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
