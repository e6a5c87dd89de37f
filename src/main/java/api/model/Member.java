/*
 * Plain data holder for one member account, with twenty-three private fields, a getter and setter
 * pair for each, and no logic. The state fields are Integer, so reading one into an int or
 * comparing it with a number unboxes it, and that throws NullPointerException when it is null.
 * Primitive int and boolean fields instead default to 0 and false when never set, so their absence
 * cannot be told from a real 0 or false. Two separate sets of area fields are kept, and nothing
 * here keeps them in step.
 */
package api.model;

/**
 * 会员账号，memberInfo 接口 data.member 的内容。
 * 状态字段用包装类型，服务端未返回时为 null，调用方自行判空。
 */
public class Member {

    private int id;    //会员ID
    /**
     * Test against 0 rather than null. This is a primitive int, so an unset value also reads as 0
     * and means not linked.
     */
    private int discuzUid;    //论坛(magapp)用户ID，0 表示未关联
    /**
     * Check for null before comparing with 1, or use Integer.valueOf(1).equals(adminId), which is
     * false for null.
     */
    private Integer adminId;    //管理员标识 1:管理员 0:普通会员
    private int roleId;    //角色ID
    private String roleName;    //职务名称
    /**
     * Stored beside roleName rather than derived from it. This class never syncs the two.
     */
    private String roleNames;    //职务名称（多个角色）
    private String nickname;    //昵称
    /**
     * One string may hold any of three forms, so a reader must tell which form it has before
     * loading an image. This class does no conversion.
     */
    private String avatar;    //头像：完整URL、OSS对象key或论坛附件ID
    private String mobile;    //手机号
    private String realname;    //真实姓名
    /**
     * Uses the same codes as MemberAuth.status. Only 2 means verified, and 3 means failure even
     * though it is larger, so test equality with 2 and not a greater-or-equal comparison.
     */
    private Integer authState;    //实名认证状态 0:待认证 1:待审核 2:已认证 3:认证失败
    /**
     * 2 means passed and 1 means failed, so a greater-than-zero test would count a failed exam as
     * passed.
     */
    private Integer examState;    //考试状态 0:待考试 1:未通过 2:已通过
    private Integer faceVerifyStatus;    //活体认证状态 0:未认证 1:已认证
    /**
     * Unlike the other state fields, any value above 0 counts as registered, so 1 and 2 both
     * qualify. 0 means not registered, and null must be checked before the comparison.
     */
    private Integer authRuleStatus;    //实名登记（钓鱼承诺）状态，大于0为已登记
    /**
     * Primitive, so an unset value reads as false, the same as not a member.
     */
    private boolean vip;    //是否协会会员
    private boolean bindWx;    //是否已绑定微信
    private boolean bindDy;    //是否已绑定抖音
    /**
     * Independent of gpsDistrict and gpsTownship. Nothing in this class copies one set into the
     * other.
     */
    private String district;    //区县
    private String township;    //乡镇
    private String gpsAddress;    //注册定位地址
    private String gpsDistrict;    //注册定位区县
    private String gpsTownship;    //注册定位乡镇
    /**
     * Kept as the server's text. It is not parsed into a date here.
     */
    private String createTime;    //注册时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDiscuzUid() {
        return discuzUid;
    }

    public void setDiscuzUid(int discuzUid) {
        this.discuzUid = discuzUid;
    }

    public Integer getAdminId() {
        return adminId;
    }

    public void setAdminId(Integer adminId) {
        this.adminId = adminId;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String roleNames) {
        this.roleNames = roleNames;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public Integer getAuthState() {
        return authState;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public Integer getExamState() {
        return examState;
    }

    public void setExamState(Integer examState) {
        this.examState = examState;
    }

    public Integer getFaceVerifyStatus() {
        return faceVerifyStatus;
    }

    public void setFaceVerifyStatus(Integer faceVerifyStatus) {
        this.faceVerifyStatus = faceVerifyStatus;
    }

    public Integer getAuthRuleStatus() {
        return authRuleStatus;
    }

    public void setAuthRuleStatus(Integer authRuleStatus) {
        this.authRuleStatus = authRuleStatus;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isBindWx() {
        return bindWx;
    }

    public void setBindWx(boolean bindWx) {
        this.bindWx = bindWx;
    }

    public boolean isBindDy() {
        return bindDy;
    }

    public void setBindDy(boolean bindDy) {
        this.bindDy = bindDy;
    }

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

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public String getGpsDistrict() {
        return gpsDistrict;
    }

    public void setGpsDistrict(String gpsDistrict) {
        this.gpsDistrict = gpsDistrict;
    }

    public String getGpsTownship() {
        return gpsTownship;
    }

    public void setGpsTownship(String gpsTownship) {
        this.gpsTownship = gpsTownship;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
