/*
 * Holds endpoint addresses as string constants, each made by appending a fixed path to a base
 * value from Const. Most use httpurlSystem, one uses httpurlSystemTest and the last uses
 * httpurlMagapp. Every field is static final, so each address is fixed once when ApiUrl is
 * initialised, and later changes to the Const fields do not reach it. Given to
 * ApiHttpClient.request, an address goes out unchanged if the joined text contains http; otherwise
 * it is placed into API_URL as a relative path.
 */
package api;

public class ApiUrl {

    /**
     * Each path is joined to its base by plain concatenation, with no separator added or removed,
     * so any slash between them comes from the base value or the path text.
     */
    public static final String hasButton = Const.httpurlSystem + "api/head/admin/hasButton";//判断按钮菜单权限

    public static final String getSystemTime = Const.httpurlSystem + "api/system/getSystemTime";

    public static final String getIndexBannerList = Const.httpurlSystem + "api/banner/getIndexBannerList";

    public static final String getIndexArticleList = Const.httpurlSystem + "api/article/getIndexArticleList";

    /**
     * List and detail addresses come in pairs that share one path prefix and differ only in the
     * last segment.
     */
    public static final String getArticleList = Const.httpurlSystem + "api/article/getArticleList";
    public static final String getArticleById = Const.httpurlSystem + "api/article/getArticleById";

    public static final String getAnglingSiteList = Const.httpurlSystem + "api/angling_site/getAnglingSiteList";
    public static final String getAnglingSiteDetail = Const.httpurlSystem + "api/angling_site/getAnglingSiteDetail";

    public static final String getFishingAreaList = Const.httpurlSystem + "api/fishing_area/getFishingAreaList";
    public static final String getFishingAreaDetail = Const.httpurlSystem + "api/fishing_area/getFishingAreaDetail";

    //鱼类百科
    public static final String getFishTypeList = Const.httpurlSystem + "api/fish_encyclopedias/fish_type/getFishTypeList";
    public static final String getFishList = Const.httpurlSystem + "api/fish_encyclopedias/fish/getFishList";

    //水文站、水位
    public static final String getMonitorSiteList = Const.httpurlSystem + "api/monitor_site/getMonitorSiteList";
    public static final String getWaterLevelList = Const.httpurlSystem + "api/water_level/getWaterLevelList";

    //验证码
    public static final String sendMobileCode = Const.httpurlSystem + "api/sms/sendMobileCode";

    //登录
    public static final String loginByUsername = Const.httpurlSystem + "api/login/loginByUsername";
    public static final String mobileLogin = Const.httpurlSystem + "api/system/v2/login/mobileLogin";
    /**
     * Built on httpurlSystemTest rather than httpurlSystem, so it follows that base and not the
     * one the other login addresses share.
     */
    public static final String loginByUnionid = Const.httpurlSystemTest + "api/system/v2/login/login";
    public static final String activate = Const.httpurlSystem + "api/system/v2/login/activate";

    //个人信息
    public static final String getMyMemberProfile = Const.httpurlSystem + "api/member_profile/v2/getMyMemberProfile";//获取我的信息
    public static final String getMyMemberScore = Const.httpurlSystem + "api/member_score/getMyMemberScore";
    public static final String getMemberProfileByQrcode = Const.httpurlSystem + "api/member_profile/v2/getMemberProfileByQrcode";//通过二维码查询用户信息
    public static final String updateMemberProfile = Const.httpurlSystem + "api/member_profile/v2/updateMemberProfile";//更新用户信息


    public static final String bindIdCard = Const.httpurlSystem + "api/id_card/bindIdCard";
    //上传图片
    public static final String imageUpload = Const.httpurlSystem + "api/image/imageUpload";
    //上传营业执照
    public static final String uploadBusinessLicense = Const.httpurlSystem + "api/business/uploadBusinessLicense";

    public static final String changeAvatar = Const.httpurlSystem + "api/member_profile/v2/changeAvatar";
    public static final String realNameAuth = Const.httpurlSystem + "api/member_profile/v2/realNameAuth";


    //考试
    public static final String beginExam = Const.httpurlSystem + "/api/exam/beginExam";//考试开始
    /**
     * This path and the two beside it begin with a slash, unlike the rest, and are joined the same
     * way, so that slash comes directly after the base text.
     */
    public static final String getExamQuestion = Const.httpurlSystem + "/api/exam/getExamQuestion";//获取考题
    public static final String submitExam = Const.httpurlSystem + "/api/exam/submitExam";//考试完成


    public static final String index = Const.httpurlSystem + "api/main/index";

    public static final String getUserList = Const.httpurlSystem + "api/user/getUserList";
    //user
    public static final String getUserInfo = Const.httpurlSystem + "api/user/admin/getUserInfo";
    public static final String synchronizationDiscuzMember = Const.httpurlSystem + "api/user/synchronizationDiscuzMember";

    //退出登录
    public static final String loginOut = Const.httpurlSystem + "api/system/v2/login/loginOut";


    //系统配置
    public static final String systemGetConfigList = Const.httpurlSystem + "api/admin/config/getConfigList";
    /**
     * The config addresses share the api/admin/config/ prefix and differ only in the final action
     * name.
     */
    public static final String systemGetConfigByCode = Const.httpurlSystem + "api/admin/config/getConfigByCode";
    public static final String systemAddConfig = Const.httpurlSystem + "api/admin/config/addConfig";
    public static final String systemUpdateConfig = Const.httpurlSystem + "api/admin/config/updateConfig";

    //addon/shop

    public static final String getAddonShopList = Const.httpurlMagapp + "api/addon_shop_list/getAddonShopList";

}
