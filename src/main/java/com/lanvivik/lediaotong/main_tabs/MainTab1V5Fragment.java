/*
 * Drives the home tab: it requests banners, menu entries, articles, notices, bonus ranking and
 * tasks, shared content and hot news through the presenter, and binds each result into its own
 * slider or list when the presenter calls back. lazyLoad starts the chain by calling configList,
 * once at start and again on each pull-to-refresh. configListCallback then runs getData, which
 * sends the individual requests. Several of those requests read counts, on/off switches and a
 * stored version number from shared preferences, so those keys must already hold values when
 * configListCallback runs. Menu, banner and shortcut taps check login, real-name state or
 * membership before they open a web view, an activity or a mini program.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.Const;
import api.model.Album;
import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.BonusMember;
import api.model.BonusTask;
import api.model.ConfigInfo;
import api.model.Content;
import api.model.Member;
import api.model.MemberAuth;
import api.model.MemberModel;
import api.model.Notice;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.magapp.CircleInfo;
import api.model.magapp.info.Info;
import api.model.magapp.info.Share;

import base.mvp.MVPBaseFragment;

import com.amap.api.maps.MapsInitializer;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.RestartAPPTool;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Article;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_ContentSingle;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MagInfo;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAppmenu;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterBonusRanking;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterBonusTask;
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.lanvivik.lediaotong.article.SearchActivity;
import com.lanvivik.lediaotong.association.MainActivity;
import com.lanvivik.lediaotong.baidu.AnimalDistinguishActivity;
import com.lanvivik.lediaotong.bonus_task.BonusTaskDetailActivity;
import com.lanvivik.lediaotong.content.ContentDetailActivity;
import com.lanvivik.lediaotong.content.ContentPublicListActivity;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.content.TestImageLoader;
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;
import com.lanvivik.lediaotong.fishing_area.FishingAreaMapListActivity;
import com.lanvivik.lediaotong.magapp.MagCircleListActivity;
import com.lanvivik.lediaotong.magapp.MagShowContentListActivity;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.lanvivik.lediaotong.member.MemberQrcodeActivity;
import com.lanvivik.lediaotong.monitor_site.MonitorSiteListActivity;
import com.lanvivik.lediaotong.notice.NoticeListActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.umeng.push.PushConstants;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;

import custom_view.CustomTextSwitcherView;
import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.TextSwitchView;
import custom_view.dialog.ConfirmDialog;
import custom_view.popup_window.ImagePopupWindow;
import custom_view.slide_show.SlideShowViewAuto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.UrlUtil;

/**
 * 首页
 */
@ContentView(R.layout.activity_main_tab1_v5)
public class MainTab1V5Fragment extends MVPBaseFragment<MainTab1ViewInterface, MainTab1Presenter> implements MainTab1ViewInterface {

    private static final String TAG = "MainTab1Fragment";

    /**
     * Real-name authentication state of the logged-in member. It stays -1 until memberInfoCallback
     * fills it, and the shortcut handlers treat any value below 2 as not yet verified.
     */
    int mAuthState = -1;
    /**
     * Exam state copied from the member in memberInfoCallback. It stays at -1, or at its last
     * value, when the member has none.
     */
    int mExamState = -1;

    @ViewInject(R.id.slideshowView)
    private SlideShowViewAuto slideShowViewAuto;
    @ViewInject(R.id.recyclerview_bonus_ranking)
    private RecyclerView recyclerviewBonusRanking;
    @ViewInject(R.id.recyclerview_bonus_task)
    private RecyclerView recyclerviewBonusTask;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @ViewInject(R.id.lv_article)
    private MyListView lv_article;
    @ViewInject(R.id.xListView)
    private MyListView xListView;
    @ViewInject(R.id.lv_contentList)
    private MyListView lv_contentList;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    RecyclerViewAdapterBonusRanking adapterBonusRanking;
    RecyclerViewAdapterBonusTask adapterBonusTask;
    /**
     * Last list handed to bindAppMenu; the shown code reads it only in the log line of
     * configListCallback.
     */
    List<AppMenu> mAppMenuList;
    CustomTextSwitcherView tvDownUpTextSwitcher;
    CustomTextSwitcherView tvLeftRightTextSwitcher;

    // 积分任务开关：0关 1开
    String appBonusTaskOnOff = "0";
    /**
     * Cleared by either button of the closed-season dialog, or by a flag stored for this month.
     * Once false, showNoFish does nothing for the rest of this fragment's life.
     */
    boolean isTip = true;


    @Override
    public MainTab1Presenter createPresenter() {
        return new MainTab1Presenter(getActivity());
    }

    @Override
    protected void lazyLoad() {
        setFormHead("首页");
        // Registers the image loader, so the preview gallery opened from contentListCallback's
        // album taps has a loader to use.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());

        //无内容，证明产生了无法预知的bug，需要重启
        if (mHolder==null || mContentView==null){
            RestartAPPTool.restartAPP(getActivity(),1000L);
        }

        // Seeds the horizontal message switcher with a single version line; noticeList with type 1
        // later replaces it when notices arrive.
        setTextSwitch(1, "版本" + CommFunAndroid.getAppVersionName(getActivity()) + "发布");

        // 创建SRL监听
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-runs the whole chain, configList then configListCallback then getData,
                // so every section is requested again.
                mPresenter.configList();
            }
        });

        //默认刷新一次
        mPresenter.configList();
        // The closed-season check runs right after the config request is sent, so it reads
        // whatever preference values are stored at this moment.
        showNoFish();
    }

    // 禁钓期显示
    private void showNoFish() {
        // The key ends with the current year and month. A "don't remind" choice stored under it
        // therefore silences the dialog only until the month changes, when a new, empty key is
        // read.
        String key = "nofishingdateIsTipToday" + CommFun.getDateString("yyyyMM");
        String nofishingdateIsTipToday = CommFunAndroid.getSharedPreferences(key);

        // The dialog shows only when the global switch app.isTipNofishingDate is "1", nothing is
        // stored under this month's key, isTip is still true and app.nofishingdate is non-empty.
        if ("1".equals(CommFunAndroid.getSharedPreferences("app.isTipNofishingDate"))){
            if (CommFun.notEmpty(nofishingdateIsTipToday)){
                isTip = false;
            }
            if (!isTip) return;
            if (CommFun.notEmpty(CommFunAndroid.getSharedPreferences("app.nofishingdate"))) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), "禁钓期提示", "请注意！重庆长江流域禁捕水域从3月1日0时起至6月30日24时止为禁钓期，禁钓期间请勿垂钓！", "我已知晓", "不再提示", R.mipmap.img_no_fishing);
                dialog.setDialogListener(new ConfirmDialog.DialogListener() {
                    @Override
                    public void onCancelClick() {
                        // The "不再提示" button hides the dialog for this session and also stores "1"
                        // under this month's key, so later launches in the same month skip it.
                        isTip = false;
                        String key = "nofishingdateIsTipToday" + CommFun.getDateString("yyyyMM");
                        CommFunAndroid.setSharedPreferences(key, "1");
                    }

                    @Override
                    public void onOkClick() {
                        // The "我已知晓" button only clears isTip, so a new fragment instance shows
                        // the dialog again.
                        isTip = false;
                    }
                });
                dialog.show();
            }
        }
    }

    private void getAppMenuList() {
        Log.d(TAG, "getAppMenuList: Tab1");
        PageData pageData = new PageData();
        // Asks for the visible menu entries of the index group; the result reaches bindAppMenu.
        pageData.put("code", "index");
        pageData.put("isShow", "1");
        // Only on the channel named in this check is an extra androidLink filter value sent; other
        // channels send none.
        if ("huawei".equals(PushConstants.CHANNEL)) {
            pageData.put("androidLink", "huawei=1");
        }
        mPresenter.appMenuList(pageData);
    }

    /**
     * 获取公共数据
     */
    private void getData() {
        Log.d(TAG, "getData: ");

        // Member info is fetched only when logged in; its callback sets mAuthState, which the QR
        // code and fish note shortcuts read.
        if (AppData.isLogin()) {
            mPresenter.memberInfo();
        }

        bannerList();

        articleList();

        bounusData();

        getContentList();

        // 渔e通公司公告
        noticeList();
    }

    private void bannerList() {
        PageData pageData = new PageData();
        // Requests banner group 2; the result arrives in bannerListCallback.
        pageData.put("groupId", 2);
        mPresenter.bannerList(pageData);
    }

    private void articleList() {
        PageData pageData = new PageData();
        // Defaults to the first page of 3 articles. A non-empty app.indexArticleShowCont replaces
        // the size and is passed through as the stored string, e.g. "5" asks for five articles.
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 3);
        String indexArticleShowCont = CommFunAndroid.getSharedPreferences("app.indexArticleShowCont");
        if (CommFun.notEmpty(indexArticleShowCont)){
            pageData.put("pageSize", indexArticleShowCont);
        }
        pageData.put("type", 4);
        mPresenter.articleList(pageData);
    }

    private void noticeList(){
        // Type 1 notices come back through noticeList(PageData, List) and feed the horizontal
        // switcher. Type 3, requested in bounusData, feeds the vertical one.
        mPresenter.noticeList(1);
    }

    private void bounusData() {
        // The switch is re-read from preferences on every getData, so a changed setting takes
        // effect on the next refresh.
        appBonusTaskOnOff = CommFunAndroid.getSharedPreferences("app.bonusTaskOnOff");
        String hotContentShow = CommFunAndroid.getSharedPreferences("app.hotContentShow");
        String version = CommFunAndroid.getSharedPreferences("app.version");

         // Menu, bonus and hot-content requests run only when the stored app.version, read as an
         // integer, is greater than the installed version code. E.g. installed 12 with stored "13"
         // runs them. Stored "12" or an empty value skips all of them and leaves the visibility of
         // ll_bonusTask as it was.
         if (CommFun.notEmpty(version)) {
             int iVer = CommFun.toInt32(version,0);
             if (CommFunAndroid.getAppVersionCode(getActivity())<iVer){
                 getAppMenuList();

                 // 查询数据 后台配置
                 // app.bonusTaskOnOff

                 // 积分排行(优秀团队积分排行)
                 if ("1".equals(appBonusTaskOnOff)){
                     mPresenter.noticeList(3);
                     mPresenter.bonusMemberList();

                     // 积分任务列表
                     mPresenter.bonusTaskList();

                     // The bonus section is shown only when the switch is "1". Any other value,
                     // including a missing preference, hides it.
                     mHolder.setVisibility_VISIBLE(R.id.ll_bonusTask);
                 }else{
                     mHolder.setVisibility_GONE(R.id.ll_bonusTask);
                 }

                 // Hot news is requested only when app.hotContentShow is "1"; its callback is what
                 // makes ll_hot_content visible.
                 if ("1".equals(hotContentShow)) {
                     // 资讯（热点资讯）
                     mPresenter.infoListByCatId();
                 }

             }
         }

    }

    @Override
    public void bindData() {
        // Rebinds banner, menu, ranking, tasks and articles from the presenter's caches, so cached
        // data appears without waiting for responses. The list binders return early on null, and
        // bindBanner falls back to its last URLs.
        super.bindData();
        bindBanner(mPresenter.getBannerCache());
        bindAppMenu(mPresenter.getAppMenuCache());
        bindBonusRankingList(mPresenter.getBonusMemberCache());
        bindBonusTaskList(mPresenter.getBonusTaskCache());
        bindArticleList(mPresenter.getArticleCache());

    }

    private void getContentList(){

        // Shared content loads only when app.indexContentShowCont is non-empty and not "0". The
        // same value is both the switch and the page size.
        String indexContentShowCont = CommFunAndroid.getSharedPreferences("app.indexContentShowCont");
        if (CommFun.notEmpty(indexContentShowCont) && !"0".equals(indexContentShowCont)) {
            PageData pageData = new PageData();
            pageData.put("pageNum", 1);
            pageData.put("pageSize", indexContentShowCont);
            // Newest first: sorted by id in descending order and limited to shared items (isShare
            // 1).
            pageData.put("orderByColumn", "id");
            pageData.put("isShare", 1);
            pageData.put("isAsc", "desc");  //降序倒序
            mPresenter.contentList(pageData);
        }
    }

    @Override
    public void configListCallback(List<ConfigInfo> configInfoList) {
        Log.d(TAG, "configListCallback() called with: configInfoList = [" + configInfoList + "]");
        Log.d(TAG, "configListCallback() called with: mAppMenuList = [" + mAppMenuList + "]");
        // The config list itself is not read here; its arrival only starts the section requests.
        getData();
    }

    private void initAppMenu() {
        // Builds a one-entry menu locally, with a fixed title and icon URL, and binds it the same
        // way as server menus.
        List<AppMenu> appMenuList = new ArrayList<>();
        AppMenu appMenu = new AppMenu();
        appMenu.setTitle("垂钓码");
        appMenu.setIcon("https://attach.lakeside.example/app/images/icon/mipmap-xhdpi/icon_qrcode.png");
        appMenuList.add(appMenu);
        bindAppMenu(appMenuList);

    }

    @Override
    public void bindAppMenu(List<AppMenu> appMenuList) {
        // Stored even when null, so a null result clears this reference while the grid keeps its
        // previous adapter.
        mAppMenuList = appMenuList;
        if (appMenuList != null) {
            RecyclerViewAdapterAppmenu adapter = new RecyclerViewAdapterAppmenu(appMenuList);

            adapter.setOnItemClickListener(new RecyclerViewAdapterAppmenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    String openAction = "";
                    // The click looks up the entry in the list captured when this adapter was
                    // built, so positions match that list.
                    AppMenu appMenu = appMenuList.get(position);

                    if (appMenu != null) {
                        String androidLink = appMenu.getAndroidLink();
                        // The Android link is split into a base URL and query parameters.
                        // needLogin, needAuth and the mini-program fields come from those
                        // parameters, with 0 passed as the fallback for the two flags.
                        UrlUtil.UrlEntity parsed = UrlUtil.parse(androidLink);
                        String baseUrl = parsed.baseUrl;
                        Map<String, String> params = parsed.params;
                        String url = "";

                        String title = appMenu.getTitle();
                        String link = appMenu.getAndroidLink();

                        int needLogin = CommFun.toInt32(params.get("needLogin"), 0);
                        int needAuth = CommFun.toInt32(params.get("needAuth"), 0);

                        // The checks run in order, login first and then real-name; a failed check
                        // returns without opening anything.
                        if (1 == needLogin) {
                            // 1. 判断是否登录
                            boolean isLogin = checkLogin();
                            if (!isLogin) {
                                return;
                            }
                        }

                        if (1 == needAuth) {
                            // 2. 判断是否实名
                            boolean isAuth = checkAuth();
                            if (!isAuth) {
                                return;
                            }
                        }

                        // Branch order matters: a base URL containing "http" goes to the web view
                        // first, even if it also contains the custom scheme text.
                        if (baseUrl.contains("http")) {

                            String token = AppData.getAccessToken();
                            try {
                                // The token is URL-encoded only when non-empty. It is then
                                // appended as "&token=..." to the full link, so the link is
                                // expected to already carry a query string.
                                if (CommFun.notEmpty(token)) {
                                    token = URLEncoder.encode(token, "UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            url = link + "&token=" + token;

                            Intent intent = new Intent(getActivity(), WebviewActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            startActivity(intent);

                        } else if (baseUrl.contains("lanvivik")) {
                            try {
                                // The scheme prefix is stripped and the rest is used as an intent
                                // action. If no activity handles that action, startActivity throws
                                // and the catch shows the in-development message with the action.
                                openAction = baseUrl.replace("lanvivik://", "");
                                Intent intent = new Intent();
                                intent.setAction(openAction);
                                startActivity(intent);
                            } catch (Exception ex) {
                                MessageBox.show("功能开发中:" + openAction);
                            }
                        } else if (baseUrl.contains("wxMiniProgram")) {
                            // 微信小程序
                            String gh_id = params.get("gh_id");
                            String appid = appMenu.getAppletLink();
                            String path = params.get("path");

                            // Only gh_id and path from the link's query are passed to the
                            // mini-program launch.
                            gotoWxMini(gh_id, path);
                        } else {
                            MessageBox.show("功能开发中");
                        }
                    }
                }
            });

            // Four-column grid. A new adapter and layout manager replace the old ones on every
            // bind.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
            recyclerview.setLayoutManager(gridLayoutManager);
            recyclerview.setAdapter(adapter);
        }
    }

    /**
     * Holds the last comma split of the message given to setTextSwitch.
     */
    String[] messageArray;

    private void setTextSwitch(int type,String message) {
        // A null or empty message returns before either switcher is touched, so the previous text
        // stays.
        if (CommFun.isNullOrEmpty(message)) {
            return;
        }
        // Messages are comma-separated, e.g. "A,B" becomes two entries; a comma inside one notice
        // also splits that notice.
        messageArray = message.split(",");
        TextSwitchView textSwitchView = mHolder.getView(R.id.tv_message);
        // Type 3 goes to the vertical task switcher through setNoticeText, which splits the raw
        // message again. Every other type feeds tv_message with 5000 as the still time.
        if (3 == type){
            setNoticeText(message);
        }else {
            textSwitchView.setResources(messageArray);
            textSwitchView.setTextStillTime(5000);
        }
    }

    @Event(R.id.tv_message)
    private void tv_messageClick(View view){
        // Tapping the scrolling message opens the notice list with type 1.
        Intent intent = new Intent(getActivity(), NoticeListActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    @Deprecated
    public void noticeList(List<Notice> list) {
        Log.d(TAG, "noticeList: ");
        if (list != null) {
            String msg = "";
            // Joins notice contents with a trailing comma and skips null notices. E.g. "X" and "Y"
            // give "X,Y,", and cutting the last character leaves "X,Y". An empty list gives "",
            // which setTextSwitch ignores.
            for (Notice notice : list) {
                if (notice != null) {
                    msg += notice.getContent() + ",";
                }
            }

            if (CommFun.notEmpty(msg).booleanValue()){
                if (msg.contains(",")){
                    msg = msg.substring(0,msg.length()-1);
                }
            }
            setTextSwitch(1,msg);
        }
    }

    private void setNoticeText(String message){
        final String[] messageArray = message.split(",");
        // The switcher is fetched and rebound on each call, so its cycle restarts with the new
        // messages.
        tvDownUpTextSwitcher = mHolder.getView(R.id.tv_message_task);
        tvDownUpTextSwitcher.setInAnimation(R.anim.animation_down_up_in_animation)
                .setOutAnimation(R.anim.animation_down_up_out_animation)
                .bindData(messageArray)
                .startSwitch(5000);
    }
    /**
     *
     * @param pageData
     * @param list 渔e通公司公告
     */
    @Override
    public void noticeList(PageData pageData, List<Notice> list) {
        // The type read back from pageData picks the switcher, with the same routing as
        // setTextSwitch: 3 goes to tv_message_task, anything else to tv_message.
        int type = pageData.getInt("type");
        Log.d(TAG, "noticeList: ");
        if (list != null) {
            String msg = "";
            for (Notice notice : list) {
                if (notice != null) {
                    msg += notice.getContent() + ",";
                }
            }

            if (CommFun.notEmpty(msg).booleanValue()){
                if (msg.contains(",")){
                    msg = msg.substring(0,msg.length()-1);
                }
            }
            setTextSwitch(type,msg);
        }
    }

    /**
     * 积分排行
     * @param bonusMemberList
     */
    @Override
    public void bonusMemberList(List<BonusMember> bonusMemberList) {
        bindBonusRankingList(bonusMemberList);
    }

    /**
     * 积分任务 列表
     * @param bonusTaskList
     */
    @Override
    public void bonusTaskList(List<BonusTask> bonusTaskList) {
        bindBonusTaskList(bonusTaskList);
    }

    @Override
    public void articleListCallback(List<Article> articleList) {
        // Stops the pull-to-refresh spinner. bannerListCallback does the same, so whichever
        // response arrives first ends the spinner.
        srl.setRefreshing(false);
        MessageBox.hideWaitDialog();

        if (articleList != null) {
            bindArticleList(articleList);
        }
    }

    /**
     *
     * @param infoList 资讯->热点资讯
     */
    @Override
    public void infoListByCatIdCallback(List<Info> infoList) {
        // The hot news section is shown on any callback, even for an empty list, unlike the
        // shared-content section.
        mHolder.setVisibility_VISIBLE(R.id.ll_hot_content);
        ListViewAdapter_MagInfo adapter_magInfo = new ListViewAdapter_MagInfo(getActivity(),infoList);
        xListView.setAdapter(adapter_magInfo);
        adapter_magInfo.setOnItemClickListener(new ListViewAdapter_MagInfo.OnItemClickListener() {
            @Override
            public void onClick(Info info, int position) {
                int type = info.getType();
                String title = info.getTitle();
                String link = info.getLink();

                // 链接
                if (CommFun.notEmpty(link)){
                    // Type 2 links are host-relative and get the host prefixed. Type 3 takes the
                    // share data's link plus mag_hide_progress=1 when share data exists, and keeps
                    // the raw link otherwise. Other types keep the link as given.
                    if (2==type){
                        String mag_host = "https://magapp.lakeside.example";
                        link = mag_host + link;
                    }else if (3==type){
                        Share share = info.getSharedata();
                        if (share!=null){
                            link = share.getLinkurl()+"&mag_hide_progress=1";
                        }
                    }else if (10==type){
                        link = String.format("https://magapp.lakeside.example/mag/circle/v1/show/wapShowView?content_id=%s",info.getType_value());
                    }


                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("url", link);
                    startActivity(intent);
                }
            }

            @Override
            public void onImageClick(String imgurl) {
                // Image taps show a popup anchored on the fragment's root view.
                ImagePopupWindow imagePopupWindow = new ImagePopupWindow(getActivity(),imgurl);
                imagePopupWindow.showPopupWindow(mContentView);
            }
        });
    }

    @Override
    public void getIndexBannerListCallback(Response response){
        // Only status 100 in the head counts as success. Any other status, or a missing head, body
        // or list, leaves the slider unchanged.
        if (response!=null){
            ResponseHead head = response.getHead();
            if (head!=null){
                int code = head.getResponse_status();
                if (100==code){
                    ResponseBody body = response.getData(ResponseBody.class);
                    if (body!=null){
                        List<Banner> bannerList = body.getData(new TypeToken<List<Banner>>(){}.getType());
                        if (bannerList!=null){
                            bindBanner(bannerList);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void contentListCallback(List<Content> list) {
        // The section is revealed only for a non-empty list, but the adapter is set in every case,
        // so an empty or null list still replaces the previous adapter.
        if (list != null && list.size()>0) {
            mHolder.setVisibility_VISIBLE(R.id.ll_showContent);
        }
        ListViewAdapter_ContentSingle adapter_contentSingle = new ListViewAdapter_ContentSingle(getActivity(), list);
        adapter_contentSingle.setOnItemClickListener(new ListViewAdapter_ContentSingle.OnItemClickListener() {
            @Override
            public void onClick(Content content, int position) {
                if (content != null) {
                    int id = content.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);

                    intent.setClass(getActivity(), ContentDetailActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAlbumClick(List<Album> albumList, int position) {
                //列表模式
                List<ContentThumbViewInfo> albumViewInfos = new ArrayList<>();
                // Each album path becomes one preview item in the same order, so the tapped
                // position is also the gallery's starting index.
                for (Album album : albumList) {
                    albumViewInfos.add(new ContentThumbViewInfo(album.getPath()));
                }

                // Opens the full-screen gallery with a number indicator, with the single-fling and
                // drag options turned on.
                GPreviewBuilder.from(getActivity())
                        .setData(albumViewInfos)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });
        lv_contentList.setAdapter(adapter_contentSingle);
    }

    @Override
    public void getIndexArticleListCallback(Response response) {
        if (response!=null){
            ResponseHead head = response.getHead();
            if (head!=null){
                int code = head.getResponse_status();
                // Same success rule as the banner callback: status 100, then a body, then a
                // non-null article list.
                if (100==code){
                    ResponseBody body = response.getData(ResponseBody.class);
                    if (body!=null){
                        List<Article> articleList = body.getData(new TypeToken<List<Article>>(){}.getType());
                        if (articleList!=null){
                            bindArticleList(articleList);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void bannerListCallback(List<Banner> bannerList) {
        srl.setRefreshing(false);
        if (bannerList != null) {
            bindBanner(bannerList);
        }
    }

    /**
     * Banner image URLs and the banner kept for each URL, both rebuilt by bindBanner; imagesMap is
     * handed to the slider as it is.
     */
    List<String> imageUrls = new ArrayList<>();
    HashMap<String, Banner> openInfo = new HashMap<>();
    HashMap<String, String> imagesMap = new HashMap<>();

    private void bindBanner(List<Banner> bannerList) {
        // A null or empty list keeps imageUrls and openInfo from the last bind, so the slider goes
        // on showing the previous banners. It is hidden only when it never received any.
        if (bannerList != null && bannerList.size() > 0) {
            imageUrls = new ArrayList<String>();
            openInfo = new HashMap<String, Banner>();
            for (Banner bannerItem : bannerList) {
                if (bannerItem != null) {
                    if (!CommFun.isNullOrEmpty(bannerItem.getUrl())) {
                        // Banners without an image URL are dropped. Two banners with the same URL
                        // both appear in imageUrls, but openInfo keeps only the later one for that
                        // key.
                        imageUrls.add(bannerItem.getUrl());
                        openInfo.put(bannerItem.getUrl(), bannerItem);
                    }
                }
            }
        }

        if (slideShowViewAuto != null && imageUrls != null && imageUrls.size() > 0) {
            slideShowViewAuto.setVisibility(View.VISIBLE);
            slideShowViewAuto.setImageUrls(imageUrls);
            slideShowViewAuto.setImagesMap(imagesMap);
            slideShowViewAuto.setOpenInfos(openInfo);
            slideShowViewAuto.setSlideClickListener(new SlideShowViewAuto.SlideClickListener() {
                @Override
                public void imgeClick(String imageUrl, String key) {
                }

                @Override
                public void imageClick(String imageUrl, Banner bannerItem) {
                    String url = "";
                    // Open type 1 builds a web view URL after the checks, type 3 opens a mini
                    // program, and any other type does nothing.
                    int openType = bannerItem.getOpenType();
                    //内部程序
                    if (1 == openType) {
                        String title = bannerItem.getTitle();
                        String link = bannerItem.getAndroidLink();

                        UrlUtil.UrlEntity parsed = UrlUtil.parse(link);
                        String baseUrl = parsed.baseUrl;
                        Map<String, String> params = parsed.params;

                        int needLogin = CommFun.toInt32(params.get("needLogin"), 0);
                        int needAuth = CommFun.toInt32(params.get("needAuth"), 0);
                        // Banners add a membership check after the login and real-name checks, run
                        // in that order.
                        int needVip = CommFun.toInt32(params.get("needVip"), 0);

                        if (1 == needLogin) {
                            // 1. 判断是否登录
                            boolean isLogin = checkLogin();
                            if (!isLogin) {
                                return;
                            }
                        }
                        if (1 == needAuth) {
                            // 2. 判断是否实名
                            boolean isAuth = checkAuth();
                            if (!isAuth) {
                                return;
                            }
                        }

                        if (1 == needVip) {
                            // 3、会员权限
                            boolean isVip = checkVip();
                            if (!isVip) {
                                return;
                            }
                        }

                        Intent intent = new Intent(getActivity(), WebviewActivity.class);

                        url = link;

                        String token = AppData.getAccessToken();
                        try {
                            // The token is encoded without an emptiness check, unlike the menu
                            // path. If encoding throws, url stays the bare link without a token
                            // parameter.
                            token = URLEncoder.encode(token, "UTF-8");
                            url = link + "&token=" + token;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else if (3 == openType) {
                        String bannerAndroidLink = bannerItem.getAndroidLink();
                        UrlUtil.UrlEntity parsed = UrlUtil.parse(bannerAndroidLink);
                        Map<String, String> params = parsed.params;

                        // 微信小程序
                        String gh_id = params.get("gh_id");
                        String appid = bannerItem.getAndroidLink();
                        String path = params.get("path");

                        // Only gh_id and path from the banner link's query are passed to the
                        // mini-program launch.
                        gotoWxMini(gh_id, path);
                    }
                }
            });
        } else {
            slideShowViewAuto.setVisibility(View.GONE);
        }
    }

    private void bindBonusRankingList(List<BonusMember> bonusMemberList) {
        // A null list leaves the previous adapter in place.
        if (bonusMemberList==null) return;

        adapterBonusRanking =new RecyclerViewAdapterBonusRanking(bonusMemberList);
        adapterBonusRanking.setOnItemClickListener(new RecyclerViewAdapterBonusRanking.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

            }
        });

        GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
        StaggeredGridLayoutManager sgManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerviewBonusRanking.setHasFixedSize(true);
        // The two-column vertical staggered layout is the one attached. setHasFixedSize tells the
        // view its size does not depend on the adapter's contents.
        recyclerviewBonusRanking.setLayoutManager(sgManager);
        recyclerviewBonusRanking.setAdapter(adapterBonusRanking);
    }

    /**
     * 积分任务列表
     * @param bonusTaskList
     */
    private void bindBonusTaskList(List<BonusTask> bonusTaskList) {
        if (bonusTaskList==null) return;

        adapterBonusTask =new RecyclerViewAdapterBonusTask(bonusTaskList);

        adapterBonusTask.setOnItemClickListener(new RecyclerViewAdapterBonusTask.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes the list captured at bind time, and the task id is passed
                // to the detail screen.
                BonusTask bean = bonusTaskList.get(position);
                if (bean!=null){
                    Intent intent = new Intent(getActivity(), BonusTaskDetailActivity.class);
                    intent.putExtra("bonusTaskId", bean.getId());
                    startActivity(intent);
                }
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getActivity(),1);
        LinearLayoutManager lmanager = new LinearLayoutManager(getActivity());
        recyclerviewBonusTask.addItemDecoration(new DividerItemDecoration(recyclerviewBonusTask.getContext(), lmanager.getOrientation()));
        // Vertical list; the divider takes the orientation of the linear manager.
        recyclerviewBonusTask.setLayoutManager(lmanager);
        recyclerviewBonusTask.setAdapter(adapterBonusTask);
    }

    /**
     * 渔业通
     * @param articleList
     */
    private void bindArticleList(List<Article> articleList) {
        if (articleList==null) return;

        ListViewAdapter_Article adapter_article = new ListViewAdapter_Article(getContext(),articleList);
        lv_article.setAdapter(adapter_article);
        lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent view, whose positions also count list headers.
                // Only Article items open the detail screen, by id.
                Object object = parent.getItemAtPosition(position);

                if (object==null) return;
                if (object instanceof Article){
                    Article article = (Article)object;
                    if (article!=null){
                        int id_article = article.getId();
                        Intent intent = new Intent();
                        intent.putExtra("id", id_article);
                        intent.setClass(getActivity(), ArticleDetailActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
    }


    @Event(R.id.tv_keywords)
    private void tv_keywordsClick(View view) {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }


    @Event(R.id.ll_monitor_site)
    private void ll_monitor_siteClick(View view) {
        // Monitoring sites require login; without it the login screen opens instead.
        if (!AppData.isLogin()) {
            Intent tologin = new Intent(getActivity(), LoginActivity.class);
            startActivity(tologin);
        } else {
            Intent intent = new Intent(getActivity(), MonitorSiteListActivity.class);
            startActivity(intent);
        }
    }

    @Event(R.id.ll_mall)
    private void ll_mallClick(View view) {
        if (!AppData.isLogin()) {
            Intent tologin = new Intent(getActivity(), LoginActivity.class);
            startActivity(tologin);
        } else {
            // Logged-in users get the points mall in a web view; gotoWebMall appends the access
            // token as is, without URL encoding.
            gotoWebMall();
        }
    }

    private void gotoWebMall() {
        String url = "https://api.pondcenter.example/h5/#/pages/ex/wx/index?path=%2fpages%2Fex%2Fother%2Fmall%2FcreditGoodsList&token=" + AppData.getAccessToken();
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", "积分商城");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void gotoMiniMall() {
        String gh_id = "YOUR_MINI_PROGRAM_GH_ID";
        // Puts the token and the mall page into the mini-program path and launches it through
        // gotoWxMini.
        String path = String.format("/pages/ex/wx/index?token=%s&path=%s", AppData.getAccessToken(), "pages/mall/creditGoodsList");
        gotoWxMini(gh_id, path);
    }


    private void test(){
        // Opens the 申请 H5 page in a web view with the access token appended as is.
        String url=" https://api.pondcenter.example/h5/#/pages/ex/wx/index?path=%2fpages%2fmod%2fsociety%2fadd&token="+AppData.getAccessToken();
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", "申请");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Event({R.id.ll_more, 2131296406})
    private void ll_moreClick(View view) {
        Intent intent = new Intent(getActivity(), MagCircleListActivity.class);
        startActivity(intent);
    }

    @Event({R.id.ll_showContent, 2131296407})
    private void ll_showContentClick(View view) {
        Intent intent = new Intent(getActivity(), ContentPublicListActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_article)
    private void ll_articleClick(View view) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * 垂钓码
     *
     * @param view
     */
    @Event(R.id.ll_qr_code)
    private void ll_qr_codeClick(View view) {
        if (!AppData.isLogin()) {
            Intent tologin = new Intent(getActivity(), LoginActivity.class);
            startActivity(tologin);
        } else {
            // Values below 2 count as unverified and send the user to the profile screen; only
            // state 0 also shows the real-name prompt. E.g. -1, before member info has loaded,
            // opens the profile with no message, and 2 or above opens the QR code.
            if (mAuthState < 2) {
                if (mAuthState == 0) {
                    MessageBox.show("请先完成实名认证");
                }
                Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
                startActivity(intent);
                return;
            }
            Intent intent = new Intent(getActivity(), MemberQrcodeActivity.class);
            startActivity(intent);
        }
    }

    @Event(R.id.ll_menu3)
    private void ll_menu3Click(View view) {
        Intent intent = new Intent(getActivity(), AnimalDistinguishActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_menu)
    private void ll_menuClick(View view) {
        Intent intent = new Intent(getActivity(), MagShowContentListActivity.class);
        startActivity(intent);
    }

    /**
     * 随手钓
     *
     * @param view
     */
    @Event(R.id.btn_fishnote)
    private void btn_fishnoteClick(View view) {
        if (!AppData.isLogin()) {
            Intent tologin = new Intent(getActivity(), LoginActivity.class);
            startActivity(tologin);
        } else {
            // Same real-name check as the QR code shortcut, here before the fish note list.
            if (mAuthState < 2) {
                if (mAuthState == 0) {
                    MessageBox.show("请先完成实名认证");
                }
                Intent intent = new Intent(getActivity(), MemberProfileActivity.class);
                startActivity(intent);
                return;
            }

            Intent intent = new Intent(getActivity(), FishNoteListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void getCircleNameByIdCallback(CircleInfo circleInfo) {
        if (circleInfo!=null){
            // Opens the circle's content list with its category (type_value), id and name.
            int catId = circleInfo.getType_value();
            int cirlceId = circleInfo.getId();
            String circleName = circleInfo.getName();

            Intent intent = new Intent(getActivity(), MagShowContentListActivity.class);
            intent.putExtra("catId", catId);
            intent.putExtra("cirlceId", cirlceId);
            intent.putExtra("circleName", circleName);
            startActivity(intent);
        }
    }

    @Event(R.id.btn_nofishingzone)
    private void btn_nofishingzoneClick(View view) {
        // Until "1" is stored for privacy consent, the tap goes through privacyCompliance, which
        // opens the map list only on agreement. A stored "0" and a missing value both show the
        // dialog again.
        if (!"1".equals(CommFunAndroid.getSharedPreferences("privacyAgree"))){
            // 隐私合规
            privacyCompliance(FishingAreaMapListActivity.class);
        }else {
            Intent intent = new Intent(getActivity(), FishingAreaMapListActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void memberInfoCallback(Response response) {
        // Member info counts code 200 as success, unlike the status 100 checked on the banner and
        // article responses.
        if (response != null && 200 == response.getCode()) {

            MemberModel memberModel = response.getDataVO(MemberModel.class);
            if (memberModel != null) {
                Member member = memberModel.getMember();
                MemberAuth memberAuth = memberModel.getMemberAuth();

                // Member and auth are written to AppData before the null check, so whatever the
                // model held, null included, is stored.
                AppData.setMember(member);
                AppData.setMemberAuth(memberAuth);

                if (member == null) {
                    return;
                }

                // mAuthState feeds the shortcut checks; mExamState keeps its previous value when
                // the member has no exam state.
                mAuthState = member.getAuthState();
                if (member.getExamState() != null) mExamState = member.getExamState();
                String avatar = member.getAvatar();
                if (avatar != null && CommFun.notEmpty(!avatar.contains("http") ? Const.IMGURL_PRE + avatar : avatar)) {
                    ImageView imageView = mHolder.getView(R.id.img_avatar);

                }
            }
        }
    }

    private void privacyCompliance(Class<?> activity) {
        // The map SDK's privacy display flags are set before the dialog opens; the buttons then
        // report agreement or refusal to the SDK.
        MapsInitializer.updatePrivacyShow(getActivity(),true,true);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(Const.protocolLocationTip);
        // Colors characters 35 through 41 of the tip text blue; the text must be at least 42
        // characters long or setSpan throws.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 35, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage(spannableStringBuilder)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreement is reported to the map SDK and stored as "1", then the
                        // requested activity opens.
                        MapsInitializer.updatePrivacyAgree(getActivity(),true);
                        CommFunAndroid.setSharedPreferences("privacyAgree","1");

                        Intent intent = new Intent(getActivity(),activity);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusal stores "0", so the next tap shows this dialog again.
                        MapsInitializer.updatePrivacyAgree(getActivity(),false);
                        CommFunAndroid.setSharedPreferences("privacyAgree","0");
                    }
                })
                .show();
    }
}
