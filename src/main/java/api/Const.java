package api;

/**
 * Server addresses and endpoint paths. Every address is built on one base URL, taken from the system
 * property "lediaotong.server" (default http://127.0.0.1:8787/, where the stand-in server of stubs/ runs).
 */
public class Const {

    /** Base of the app's server; GuideActivity may replace it from the remote config. */
    public static String SERVER_DOMAIN = System.getProperty("lediaotong.server", "http://127.0.0.1:8787/");

    /** Bases of the legacy head/body API (ApiUrl) and of the community (magapp) API. */
    public static final String httpurlSystem = SERVER_DOMAIN + "legacy/";
    /**
     * Same string as httpurlSystem, so the test and the normal legacy bases point at one address.
     */
    public static final String httpurlSystemTest = httpurlSystem;
    /**
     * MagApiUtils adds no prefix, so a magapp request needs a full address built from this base,
     * such as httpurlMagapp followed by a path.
     */
    public static final String httpurlMagapp = SERVER_DOMAIN + "magapp/";

    /** Object storage: endpoint, STS credentials path and the public prefix of bucket "lanvivik". */
    public static final String ossEndpoint = SERVER_DOMAIN.substring(0, SERVER_DOMAIN.length() - 1);
    public static final String stsServer = SERVER_DOMAIN + "sts";
    /**
     * Ends in "/", so an object key appended directly forms the address: key "a/b.jpg" gives
     * SERVER_DOMAIN + "lanvivik/a/b.jpg".
     */
    public static final String IMGURL_PRE = SERVER_DOMAIN + "lanvivik/";

    /**
     * Plain prompt text in Chinese, not an address: it asks the user to read and agree to the
     * privacy policy before the map, location and search features use their location.
     */
    public static final String protocolLocationTip = "亲，感谢您信任乐钓通！使用地图、定位与搜索功能之前，请您仔细阅读并同意《隐私权政策》，我们将依据该政策获取您的位置信息，用于展示附近的钓点、禁钓区和站点。";

    //登录
    public static final String code = SERVER_DOMAIN + "captchaImage";
    /**
     * The sign-in group: SMS code, mobile, username and password, WeChat and Douyin sign-in sit
     * under app/login or app/sms, and the Douyin token and user info under app/douyin.
     */
    public static final String sendSmsCode = SERVER_DOMAIN + "app/sms/send";
    public static final String loginByMobile = SERVER_DOMAIN + "app/login/mobile";
    public static final String loginByDiscuzUsernamePwd = SERVER_DOMAIN + "app/login/username";
    public static final String loginByWechat = SERVER_DOMAIN + "app/login/wechat";
    public static final String loginByDouyin = SERVER_DOMAIN + "app/login/douyin";
    public static final String douyinAccessToken = SERVER_DOMAIN + "app/douyin/accessToken";
    public static final String douyinUserinfo = SERVER_DOMAIN + "app/douyin/userinfo";
    /** WeChat's sign-in server: code to access_token and openid, then the user's info. */
    public static final String wxAccessToken = SERVER_DOMAIN + "sns/oauth2/access_token";
    /**
     * Both WeChat paths hang off SERVER_DOMAIN rather than a host of their own, so the one
     * property also redirects them.
     */
    public static final String wxUserinfo = SERVER_DOMAIN + "sns/userinfo";
    /**
     * refreshToken and checkApkVersion sit under app/login and app/apk; like every field here they
     * are fixed once the class loads.
     */
    public static final String refreshToken = SERVER_DOMAIN + "app/login/refreshToken";
    public static final String checkApkVersion = SERVER_DOMAIN + "app/apk/checkVersion";

    //会员
    public static final String memberInfo = SERVER_DOMAIN + "app/member/info";
    /**
     * The member group: info, edit, regist, data, push token, face verification, spread code,
     * count and list, close and unbind under app/member, followed by memberAuth, ocr, memberCard,
     * memberCardVipCode, task, memberAddr, credit and forum paths.
     */
    public static final String memberEdit = SERVER_DOMAIN + "app/member/edit";
    public static final String memberRegist = SERVER_DOMAIN + "app/member/regist";
    public static final String memberData = SERVER_DOMAIN + "app/member/data";
    public static final String memberAddPushToken = SERVER_DOMAIN + "app/member/addPushToken";
    public static final String memberFaceVerify = SERVER_DOMAIN + "app/member/faceVerify";
    public static final String memberFaceVerifyResult = SERVER_DOMAIN + "app/member/faceVerifyResult";
    public static final String memberSpreadCode = SERVER_DOMAIN + "app/member/spreadCode";
    public static final String memberSpreadCount = SERVER_DOMAIN + "app/member/spreadCount";
    public static final String memberSpreadList = SERVER_DOMAIN + "app/member/spreadList";
    public static final String closeAccount = SERVER_DOMAIN + "app/member/close";
    public static final String unbindWeChat = SERVER_DOMAIN + "app/member/unbindWeChat";
    public static final String unbindDouyin = SERVER_DOMAIN + "app/member/unbindDouyin";
    public static final String memberAuthEdit = SERVER_DOMAIN + "app/memberAuth/edit";
    public static final String memberAuthRule = SERVER_DOMAIN + "app/memberAuth/rule";
    public static final String ocrIdcard = SERVER_DOMAIN + "app/ocr/idcard";
    public static final String memberCardList = SERVER_DOMAIN + "app/memberCard/list";
    /**
     * getVVVIP points at app/memberCard/activate; its name does not match its path, so search by
     * the path when following a request.
     */
    public static final String getVVVIP = SERVER_DOMAIN + "app/memberCard/activate";
    public static final String memberCardVipCodeGetMemberCardVipCodeList = SERVER_DOMAIN + "app/memberCardVipCode/list";
    public static final String memberCardVipCodeReceiveVipCode = SERVER_DOMAIN + "app/memberCardVipCode/receive";
    public static final String taskvipTaskInfo = SERVER_DOMAIN + "app/task/vipTaskInfo";
    public static final String taskVipTake = SERVER_DOMAIN + "app/task/vipTake";
    /**
     * The six memberAddr paths list, read, add, edit, remove and set the default address.
     */
    public static final String memberAddrList = SERVER_DOMAIN + "app/memberAddr/list";
    public static final String memberAddrInfo = SERVER_DOMAIN + "app/memberAddr/info";
    public static final String memberAddrAdd = SERVER_DOMAIN + "app/memberAddr/add";
    public static final String memberAddrEdit = SERVER_DOMAIN + "app/memberAddr/edit";
    public static final String memberAddrRemove = SERVER_DOMAIN + "app/memberAddr/remove";
    public static final String memberAddrDefault = SERVER_DOMAIN + "app/memberAddr/default";
    public static final String creditList = SERVER_DOMAIN + "app/credit/list";
    public static final String creditRecordList = SERVER_DOMAIN + "app/creditRecord/list";
    public static final String getForumThreadSum = SERVER_DOMAIN + "app/forum/threadSum";

    //首页
    public static final String configList = SERVER_DOMAIN + "app/config/list";
    /**
     * The home group: config, banners, menus, articles, notices and bonus tasks, each with a plain
     * list path and some with a homeList variant.
     */
    public static final String bannerList = SERVER_DOMAIN + "app/banner/list";
    public static final String bannerHomeList = SERVER_DOMAIN + "app/banner/homeList";
    public static final String appMenuList = SERVER_DOMAIN + "app/menu/list";
    public static final String menuHomeList = SERVER_DOMAIN + "app/menu/homeList";
    public static final String articleList = SERVER_DOMAIN + "app/article/list";
    public static final String articleHomeList = SERVER_DOMAIN + "app/article/homeList";
    public static final String articleInfo = SERVER_DOMAIN + "app/article/info";
    public static final String noticeList = SERVER_DOMAIN + "app/notice/list";
    /**
     * Ends in "/", so it is only a prefix and a path segment must be appended, unlike the three
     * bonusTask fields below it, which are complete.
     */
    public static final String bonusTask = SERVER_DOMAIN + "app/bonusTask/";
    public static final String bonusTaskHomeList = SERVER_DOMAIN + "app/bonusTask/homeList";
    public static final String bonusTaskSignup = SERVER_DOMAIN + "app/bonusTask/signup";
    public static final String bonusTaskSubmit = SERVER_DOMAIN + "app/bonusTask/submit";
    public static final String bonusMemberHomeList = SERVER_DOMAIN + "app/bonusMember/homeList";

    //钓获分享
    public static final String contentList = SERVER_DOMAIN + "app/content/list";
    /**
     * Catch sharing: content list, index and query lists, info, add, edit, remove and up, with
     * comments and feedback below.
     */
    public static final String contentIndexList = SERVER_DOMAIN + "app/content/indexList";
    public static final String contentQueryList = SERVER_DOMAIN + "app/content/queryList";
    public static final String contentInfo = SERVER_DOMAIN + "app/content/info";
    public static final String contentAdd = SERVER_DOMAIN + "app/content/add";
    public static final String contentEdit = SERVER_DOMAIN + "app/content/edit";
    public static final String contentRemove = SERVER_DOMAIN + "app/content/remove";
    public static final String contentUp = SERVER_DOMAIN + "app/content/up";
    public static final String commentList = SERVER_DOMAIN + "app/comment/list";
    public static final String commentAdd = SERVER_DOMAIN + "app/comment/add";
    public static final String feedbackList = SERVER_DOMAIN + "app/feedback/list";
    public static final String feedbackAdd = SERVER_DOMAIN + "app/feedback/add";

    //商城、订单
    public static final String goodsCategoryList = SERVER_DOMAIN + "app/goodsCategory/list";
    /**
     * Shop and orders: category and goods lookups, then order add, submit, pay and list.
     */
    public static final String goodsList = SERVER_DOMAIN + "app/goods/list";
    public static final String goodsInfo = SERVER_DOMAIN + "app/goods/info";
    public static final String orderAdd = SERVER_DOMAIN + "app/order/add";
    public static final String orderSubmit = SERVER_DOMAIN + "app/order/submit";
    public static final String orderPay = SERVER_DOMAIN + "app/order/pay";
    public static final String orderList = SERVER_DOMAIN + "app/order/list";

    //考试
    public static final String beginExam = SERVER_DOMAIN + "app/exam/begin";
    /**
     * The exam group: begin, question, chooseAnswer and submit under app/exam.
     */
    public static final String getExamQuestion = SERVER_DOMAIN + "app/exam/question";
    public static final String chooseAnswer = SERVER_DOMAIN + "app/exam/chooseAnswer";
    public static final String submitExam = SERVER_DOMAIN + "app/exam/submit";

    //举报
    public static final String reportCategoryList = SERVER_DOMAIN + "app/reportCategory/list";
    /**
     * Reports: categories, list, info and add under app/reportCategory and app/report.
     */
    public static final String reportList = SERVER_DOMAIN + "app/report/list";
    public static final String reportInfo = SERVER_DOMAIN + "app/report/info";
    public static final String reportAdd = SERVER_DOMAIN + "app/report/add";

    //禁钓区、钓点、站点、商家、店铺
    public static final String fishingAreaList = SERVER_DOMAIN + "app/fishingArea/list";
    /**
     * Map data: fishingArea, fishing, monitorSite, waterLevel, merchant and store paths, each
     * under app/.
     */
    public static final String fishingAreaInfo = SERVER_DOMAIN + "app/fishingArea/info";
    public static final String fishingList = SERVER_DOMAIN + "app/fishing/list";
    public static final String fishingInfo = SERVER_DOMAIN + "app/fishing/info";
    public static final String fishingAdd = SERVER_DOMAIN + "app/fishing/add";
    public static final String getMonitorSiteList = SERVER_DOMAIN + "app/monitorSite/list";
    public static final String getWaterLevelList = SERVER_DOMAIN + "app/waterLevel/list";
    /**
     * Weather, reverse geocoding, geocoding and place suggestion also go to SERVER_DOMAIN;
     * placeSuggestion is the one in this group under ws/ rather than app/.
     */
    public static final String getJisuWeather = SERVER_DOMAIN + "app/weather/jisu";
    public static final String amapRegeo = SERVER_DOMAIN + "app/amap/regeo";
    public static final String geocoder = SERVER_DOMAIN + "app/tencentMap/geocoder";
    public static final String placeSuggestion = SERVER_DOMAIN + "ws/place/v1/suggestion";
    public static final String merchantGroupList = SERVER_DOMAIN + "app/merchantGroup/list";
    public static final String merchantList = SERVER_DOMAIN + "app/merchant/list";
    public static final String merchantInfo = SERVER_DOMAIN + "app/merchant/info";
    public static final String merchantAdd = SERVER_DOMAIN + "app/merchant/add";
    public static final String storeGroupList = SERVER_DOMAIN + "app/storeGroup/list";
    public static final String storeList = SERVER_DOMAIN + "app/store/list";
    public static final String storeInfo = SERVER_DOMAIN + "app/store/info";
    public static final String storeApply = SERVER_DOMAIN + "app/store/apply";
    public static final String storeReportCategoryList = SERVER_DOMAIN + "app/storeReportCategory/list";
    public static final String storeReportTypeList = SERVER_DOMAIN + "app/storeReportType/list";

    //管理端
    public static final String getMenus = SERVER_DOMAIN + "system/menu/getMenus";
    /**
     * The admin group lives under system/ instead of app/: menus, dashboard, members,
     * memberInspect, reports, content, stores and user statistics.
     */
    public static final String systemDashboardInfo = SERVER_DOMAIN + "system/dashboard/info";
    public static final String systemMemberList = SERVER_DOMAIN + "system/member/list";
    public static final String systemMemberSearch = SERVER_DOMAIN + "system/member/search";
    /**
     * systemMemberInfo and systemReportInfo end in "/", so a segment has to be appended; the value
     * alone is not a complete address.
     */
    public static final String systemMemberInfo = SERVER_DOMAIN + "system/member/";
    public static final String systemMemberData = SERVER_DOMAIN + "system/member/data";
    public static final String systemGetMemberByQrcodeText = SERVER_DOMAIN + "system/member/getByQrcodeText";
    public static final String systemMemberFaceVerify = SERVER_DOMAIN + "system/member/faceVerify";
    public static final String systemMemberFaceVerifyResult = SERVER_DOMAIN + "system/member/faceVerifyResult";
    public static final String memberInspect = SERVER_DOMAIN + "system/memberInspect/add";
    public static final String memberInspectList = SERVER_DOMAIN + "system/memberInspect/myList";
    public static final String systemMemberInspectList = SERVER_DOMAIN + "system/memberInspect/list";
    public static final String systemReportList = SERVER_DOMAIN + "system/report/list";
    public static final String systemReportInfo = SERVER_DOMAIN + "system/report/";
    public static final String systemShowContentList = SERVER_DOMAIN + "system/content/list";
    /**
     * No trailing "/": systemStore + "/list" gives the same string as systemStoreList, so a
     * segment needs its own slash.
     */
    public static final String systemStore = SERVER_DOMAIN + "system/store";
    public static final String systemStoreList = SERVER_DOMAIN + "system/store/list";
    public static final String systemStoreGroupList = SERVER_DOMAIN + "system/storeGroup/list";
    public static final String systemStoreCategoryList = SERVER_DOMAIN + "system/storeCategory/list";
    public static final String systemstoreInspect = SERVER_DOMAIN + "system/storeInspect";
    /**
     * Built on the same path as systemstoreInspect, with exportWord added after a "/".
     */
    public static final String systemstoreInspectExportWord = SERVER_DOMAIN + "system/storeInspect/exportWord";
    /**
     * Two statistic families: the area family has info, member list, member ranking and auth list,
     * while the admin family has those four plus an auth ranking list.
     */
    public static final String systemUserStatisticAreaInfo = SERVER_DOMAIN + "system/userStatistic/areaInfo";
    public static final String systemUserStatisticAreaMemberList = SERVER_DOMAIN + "system/userStatistic/areaMemberList";
    public static final String systemUserStatisticAreaMemberRankingList = SERVER_DOMAIN + "system/userStatistic/areaMemberRankingList";
    public static final String systemUserStatisticAreaAuthList = SERVER_DOMAIN + "system/userStatistic/areaAuthList";
    public static final String systemUserStatisticAdminInfo = SERVER_DOMAIN + "system/userStatistic/adminInfo";
    public static final String systemUserStatisticAdminMemberList = SERVER_DOMAIN + "system/userStatistic/adminMemberList";
    public static final String systemUserStatisticAdminMemberRankingList = SERVER_DOMAIN + "system/userStatistic/adminMemberRankingList";
    public static final String systemUserStatisticAdminAuthList = SERVER_DOMAIN + "system/userStatistic/adminAuthList";
    public static final String systemUserStatisticAdminAuthRankingList = SERVER_DOMAIN + "system/userStatistic/adminAuthRankingList";
}
