/*
 * Carries one task record with its reward and per-user progress fields as a plain bean. Every
 * field is private and is read or written only through its paired getter and setter, with no
 * validation, defaults or derived values. Unset ints read as 0 and unset strings as null, so a
 * Task whose progress setters are never called keeps finishNum at 0 and finishTime null.
 */
package api.model;

public class Task {

    private int id;             //任务ID

    private int groupId;        //任务分组

    private String title;         //任务标题

    private String icon;         //图标

    private String btnTitle;      //按钮标题

    private String des;             //描述

    private String content;             //内容

    /**
     * Kept as a raw int; nothing here rejects values other than 0 or 1, so callers must branch on
     * the code themselves.
     */
    private int type;               //任务类型 0：一次性任务 1：每天任务

    /**
     * Only a stored key; this class does no sorting.
     */
    private int sort;               //排序，从小到大

    /**
     * Not compared with finishNum anywhere in this class; the two counts are stored independently.
     */
    private int num;                //需要完成数量

    /**
     * Stored as given; this class does not check the number against the listed events.
     */
    private int eventId;            //完成该任务需要用户触发的事件ID(1:浏览资讯 2:分享Wap 3:有效阅读资讯 4:点赞资讯 5:收藏资讯 6:分享栏目 7:签到 8:参与党员活动)

    /**
     * Four separate link strings, one per client type; this class does not choose between them by
     * platform.
     */
    private String androidLink;   //安卓链接

    private String iosLink;       //ios链接

    private String appletLink;    //小程序链接

    private String webLink;         //网页链接

    /**
     * Only an int reference; the prize name, description and prices further down are separate
     * fields and are not filled from this ID here.
     */
    private int prizeId;           //奖励ID

    /**
     * Nothing ties this code to prizeCount or prizeId; all three are set independently.
     */
    private int prizeType;          //奖励类型（1:数据币 2:红包 3:抽奖卡）

    private int prizeCount;         //奖励数量

    /**
     * Begin and end times are plain strings with no parsing or ordering check, so a begin later
     * than the end is stored unchanged.
     */
    private String beginTime;     //奖励开始时间

    private String endTime;       //奖励结束时间

    /**
     * Status codes are not enforced; an unset Task reports 0, which matches none of the listed
     * states.
     */
    private int status;             //有效状态 1:正常 2:暂停 3:删除

    private String finishTime;    //完成时间

    /**
     * Accessed through setGetTime and getGetTime, because the bean prefix is added to a field
     * already named getTime.
     */
    private String getTime;

    private int finishNum;          //完成数量（当用户为空时为0）

    private String prizeName;

    private String prizeDes;

    /**
     * Prize prices are whole ints with no unit or currency applied in this class.
     */
    private int prizePrice;

    private int prizeCoPrice;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDes() {
        return des;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setAndroidLink(String androidLink) {
        this.androidLink = androidLink;
    }

    public String getAndroidLink() {
        return androidLink;
    }

    public void setIosLink(String iosLink) {
        this.iosLink = iosLink;
    }

    public String getIosLink() {
        return iosLink;
    }

    public void setAppletLink(String appletLink) {
        this.appletLink = appletLink;
    }

    public String getAppletLink() {
        return appletLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
    }

    public int getPrizeId() {
        return prizeId;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public void setPrizeCount(int prizeCount) {
        this.prizeCount = prizeCount;
    }

    public int getPrizeCount() {
        return prizeCount;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public String getGetTime() {
        return getTime;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeDes(String prizeDes) {
        this.prizeDes = prizeDes;
    }

    public String getPrizeDes() {
        return prizeDes;
    }

    public void setPrizePrice(int prizePrice) {
        this.prizePrice = prizePrice;
    }

    public int getPrizePrice() {
        return prizePrice;
    }

    public void setPrizeCoPrice(int prizeCoPrice) {
        this.prizeCoPrice = prizeCoPrice;
    }

    public int getPrizeCoPrice() {
        return prizeCoPrice;
    }
}
