/*
 * Builds the home tab of the app. lazyLoad sets the header, wires pull-to-refresh and asks the
 * presenter for the menu, member info (only when logged in), banners and articles. The presenter
 * answers through the view-interface callbacks, which fill the banner slideshow, a four-column
 * menu grid and the shared list view. Menu taps parse a custom-scheme link whose query flags gate
 * login and auth, then open either a web page with the token appended or an implicit-action
 * activity. The auth state stored from member info decides where the QR-code entry goes, and a
 * saved privacy flag gates the fishing-zone map.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.Const;
import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.Content;
import api.model.Member;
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
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MagInfo;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterAppmenu;
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.lanvivik.lediaotong.article.ArticleListActivity;
import com.lanvivik.lediaotong.article.SearchActivity;
import com.lanvivik.lediaotong.baidu.AnimalDistinguishActivity;
import com.lanvivik.lediaotong.content.ContentPublicListActivity;
import com.lanvivik.lediaotong.fishing_area.FishingAreaMapListActivity;
import com.lanvivik.lediaotong.magapp.MagCircleListActivity;
import com.lanvivik.lediaotong.magapp.MagShowContentListActivity;
import com.lanvivik.lediaotong.member.MemberProfileV2Activity;
import com.lanvivik.lediaotong.member.MemberQrcodeActivity;
import com.lanvivik.lediaotong.monitor_site.MonitorSiteListActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.store.StoreListActivity;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.TextSwitchView;
import custom_view.popup_window.ImagePopupWindow;
import custom_view.slide_show.SlideShowViewAuto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.CommFunAndroid;

@ContentView(R.layout.activity_main_tab1_v4)
public class MainTab1V4Fragment extends MVPBaseFragment<MainTab1ViewInterface, MainTab1Presenter> implements MainTab1ViewInterface{
    private static final String TAG = "MainTab1Fragment";

    @ViewInject(R.id.slideshowView)
    private SlideShowViewAuto slideShowViewAuto;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @ViewInject(R.id.xListView)
    private MyListView xListView;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    String[] messageArray;

    /**
     * Both stay -1 until memberInfoCallback stores real values, so a logged-out user or a failed
     * member request keeps -1. ll_qr_codeClick treats -1 the same as any state below 2.
     */
    int mAuthState = -1;
    int mExamState = -1;

    @Override
    public MainTab1Presenter createPresenter() {
        return new MainTab1Presenter(getActivity());
    }
    /**
     * Maps each banner image URL to its Banner and is handed to the slideshow. If two banners
     * share a URL, the later one wins here, while imageUrls lists that URL twice.
     */
    HashMap<String, Banner> openInfo = new HashMap<>();

    List<String> imageUrls = new ArrayList<>();
    HashMap<String, String> imagesMap = new HashMap<>();

    @Override
    protected void lazyLoad() {
        //设置顶部标题栏
        setFormHead("首页");

        // Without a holder or content view, the later view lookups cannot work, so the app is
        // handed to RestartAPPTool with a 1000 argument. Execution still continues below.
        if (null == mHolder || null == mContentView) {
            RestartAPPTool.restartAPP(getActivity(), 1000);
        }

        // Refresh goes through loadData. The spinner is stopped in bannerListCallback and
        // articleListCallback.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        //首页菜单
        PageData qc = new PageData();
        qc.put("code", "index");
        qc.put("isShow", "1");
        qc.put("androidLink", "huawei=1");
        // The three menu filters are sent as-is. The reply arrives later through bindAppMenu.
        mPresenter.appMenuList(qc);

        // Logged-out users skip this request, so mAuthState and mExamState stay -1.
        if (AppData.isLogin()) {
            mPresenter.memberInfo(); //更新用户信息
        }

        //banner
        PageData qc2 = new PageData();
        qc2.put("groupId",  2);
        mPresenter.bannerList(qc2);

        //article（沿用banner的查询参数）
        qc2.put("type",  1);
        qc2.put("orderByColumn",  "id");
        qc2.put("isAsc",  "desc");
        mPresenter.articleList(qc2);
    }

    /**
     * Cached banners and menu are drawn first, so the tab is not empty while requests run.
     * getArticleCache is called, but nothing here binds a result from it.
     */
    @Override
    public void bindData() {
        super.bindData();

        //首页动态数据
        bindBanner(mPresenter.getBannerCache());
        bindAppMenu(mPresenter.getAppMenuCache());

        mPresenter.getArticleCache();
    }

    /**
     * Builds a one-item list with only a title and an icon URL set; no androidLink is set on it.
     */
    private void initAppMenu() {
        //首页-菜单
        List<AppMenu> appMenuList = new ArrayList<>();
        AppMenu appMenu = new AppMenu();
        appMenu.setTitle("垂钓码");
        appMenu.setIcon("https://attach.angler-app.example/lanvivik/images/icon/mipmap-xhdpi/icon_qrcode.png");
        appMenuList.add(appMenu);

        this.bindAppMenu(appMenuList);
    }

    @Override
    public void bindAppMenu(final List<AppMenu> appMenuList){
        // A null list leaves the current adapter and click handling untouched.
        if(appMenuList!=null){
            //创建相应的适配器
            RecyclerViewAdapterAppmenu adapter=new RecyclerViewAdapterAppmenu(appMenuList);
            adapter.setOnItemClickListener(new RecyclerViewAdapterAppmenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // The listener captures this particular list, so positions index the list that
                    // built this adapter.
                    AppMenu appMenu = appMenuList.get(position);
                    if(appMenu!=null){
                        String title = appMenu.getTitle();
                        String androidLink = appMenu.getAndroidLink();

                        //解析 lanvivik://action?key=value&... 形式的链接
                        PageData params = new PageData();
                        String path = androidLink.replace("lanvivik://", "");
                        if(path.contains("?")){
                            String []ss1= path.split("\\?");
                            path = ss1[0];
                            String params1 = ss1[1];
                            if(params1!=null){
                                String []pairs = params1.split("&");
                                for(int i=0; i< pairs.length; i++){
                                    String []keyValue = pairs[i].split("=");
                                    params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                                }
                            }
                        }

                        // Only the value 1 turns a check on. Both flags come from the parsed
                        // query, not from separate AppMenu fields.
                        int needlogin = params.getInt("needLogin");
                        int needauth = params.getInt("needAuth");

                        // The login check runs before the auth check. A logged-out user is sent to
                        // checkLogin and never reaches checkAuth.
                        if(1==needlogin && !AppData.isLogin()){
                            checkLogin();
                            return;
                        }
                        if(1==needauth){
                            boolean isAuth = checkAuth();
                            if(!isAuth)
                                return;
                        }

                        // Any link containing "http" anywhere is treated as a web page, and the
                        // parsed path is then ignored. The token is URL-encoded only when
                        // non-empty. If encoding throws, the raw token is kept.
                        if(androidLink.contains("http")){
                            String token = AppData.getAccessToken();
                            try {
                                if(CommFun.notEmpty(token)) {
                                    token = URLEncoder.encode(token, "UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            String url = androidLink + "&token=" + token;
                            Intent intent2 = new Intent(getActivity(), WebviewActivity.class);
                            intent2.putExtra("title", title);
                            intent2.putExtra("url", url);
                            startActivity(intent2);
                        } else { //内部启动activity
                            // The path is used as an intent action. If no activity handles it,
                            // startActivity throws and the catch shows the placeholder message
                            // instead of crashing.
                            try {
                                Intent intent3 = new Intent();
                                intent3.setAction(path);
                                startActivity(intent3);
                            } catch (Exception e) {
                                MessageBox.show("功能开发中");
                            }
                        }
                    }
                }
            });

            //设置布局管理器
            GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),4);
            //将布局管理器和适配器与相应的组件绑定
            recyclerview.setLayoutManager(layoutManager);
            recyclerview.setAdapter(adapter);
        }
    }

    private void setTextSwitch(String messages){
        if(!CommFun.isNullOrEmpty(messages)){
            // Comma-separated text becomes one switcher entry per item, each held for 5000. Null
            // or empty input leaves the switcher unchanged.
            messageArray = messages.split(",");
            TextSwitchView textSwitchView = mHolder.getView(R.id.tv_message);
            textSwitchView.setResources(messageArray);
            textSwitchView.setTextStillTime(5000);
        }
    }

    @Override
    public void getIndexBannerListCallback(Response response) {
        if (null != response) {
            ResponseHead head = response.getHead();
            if (null != head) {
                // On this path, status 100 marks success. Any missing head, body or list simply
                // leaves the banners as they are.
                if (100 == head.getResponse_status()) {
                    ResponseBody rb = response.getData(ResponseBody.class);
                    if(rb != null){
                        // A TypeToken is needed because the generic List<Banner> type would
                        // otherwise be erased.
                        List<Banner> data = rb.getData(new TypeToken<List<Banner>>(){}.getType());
                        if(data != null){
                            bindBanner(data);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void getIndexArticleListCallback(Response response) {
        if (null != response) {
            ResponseHead head = response.getHead();
            if (null != head) {
                // Same success check as the banner callback. A non-null list replaces the list
                // view's adapter.
                if (100 == head.getResponse_status()) {
                    ResponseBody rb = response.getData(ResponseBody.class);
                    if(rb != null){
                        List<Article> data = rb.getData(new TypeToken<List<Article>>(){}.getType());
                        if(data != null){
                            bindArticleList(data);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void noticeList(List<Notice> data) {
    }

    @Override
    public void bannerListCallback(List<Banner> data) {
        // The spinner is stopped before the null check, so a failed reload still ends the refresh
        // animation.
        srl.setRefreshing(false);
        if (data != null) {
            bindBanner(data);
        }
    }

    @Override
    public void articleListCallback(List<Article> data) {
        srl.setRefreshing(false);
        // This also closes any wait dialog left open, even when data is null.
        MessageBox.hideWaitDialog();
        if (data != null) {
            bindArticleList(data);
        }
    }

    @Override
    public void infoListByCatIdCallback(List<Info> infoList) {
        // Shares xListView with the article list, so whichever callback runs last decides what the
        // list shows.
        ListViewAdapter_MagInfo infoAdapter = new ListViewAdapter_MagInfo(getActivity(), infoList);
        xListView.setAdapter(infoAdapter);
        infoAdapter.setOnItemClickListener(new ListViewAdapter_MagInfo.OnItemClickListener() {
            @Override
            public void onClick(Info info, int pos) {
                int type = info.getType();
                String title = info.getTitle();
                String link = info.getLink();

                // An empty link makes the tap do nothing, even for type 10, whose URL is built
                // from type_value rather than the link.
                if (CommFun.notEmpty(link)) {
                    // Type 2 links are relative paths joined to the magapp host. Type 3 uses the
                    // share URL plus a query parameter, but keeps the original link if sharedata
                    // is null. Other types open the link unchanged.
                    if(2 == type){
                        link = "https://magapp.angler-app.example" + link;
                    } else if (3 == type){
                        Share sharedata = info.getSharedata();
                        if(sharedata != null){
                            link = sharedata.getLinkurl() + "&mag_hide_progress=1";
                        }
                    } else if (10 == type){
                        link = String.format("https://magapp.angler-app.example/mag/circle/v1/show/wapShowView?content_id=%s",info.getType_value());
                    }

                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("url", link);
                    startActivity(intent);
                }
            }

            @Override
            public void onImageClick(String url) {
                // The popup is anchored to the fragment's root view.
                ImagePopupWindow popUpWindow = new ImagePopupWindow(getActivity(), url);
                popUpWindow.showPopupWindow(mContentView);
            }
        });
    }

    private void bindBanner(List<Banner> data) {
        // Null or empty data keeps the previous URL list and map, so a failed reload leaves the
        // old slides showing. Only banners with a non-empty URL are kept.
        if(null != data && data.size() > 0){
            imageUrls = new ArrayList<>();
            openInfo = new HashMap<>();
            for(Banner item : data){
                if(item != null){
                    if(!CommFun.isNullOrEmpty(item.getUrl())){
                        imageUrls.add(item.getUrl());
                        openInfo.put(item.getUrl(),item);
                    }
                }
            }
        }
        // The slideshow is shown only when at least one URL is known; otherwise it is hidden.
        if(null != slideShowViewAuto && null != imageUrls && imageUrls.size() > 0){
            slideShowViewAuto.setVisibility(View.VISIBLE);
            slideShowViewAuto.setImageUrls(imageUrls);
            slideShowViewAuto.setImagesMap(imagesMap);
            slideShowViewAuto.setOpenInfos(openInfo);
        }else{
            slideShowViewAuto.setVisibility(View.GONE);
        }
    }

    private void bindArticleList(List<Article> articleList) {
        if(articleList == null)  {
            return;
        }
        // A new adapter is created on every bind and replaces any info-list adapter.
        ListViewAdapter_Article adapter = new ListViewAdapter_Article(getContext(), articleList);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the parent's adapter rather than articleList, so the
                // position is resolved by the view itself.
                Object obj = parent.getItemAtPosition(position);
                if(obj != null && obj instanceof Article){
                    Article item= (Article)obj;
                    if(item != null){
                        int ID = item.getId();
                        Intent intent = new Intent();
                        // The detail screen receives the article id under the "id" extra.
                        intent.putExtra("id", ID);
                        intent.setClass(getActivity(), ArticleDetailActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    @Event(R.id.tv_keywords)
    private void tv_keywordsClick(View v) {
        startActivity(new Intent( getActivity(), SearchActivity.class));
    }

    @Event(R.id.ll_monitor_site)
    private void ll_monitor_siteClick(View v) {
        // Logged-out users are sent to login only; after logging in they must tap again.
        if (!AppData.isLogin()) {
            startActivity(new Intent( getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent( getActivity(), MonitorSiteListActivity.class));
        }
    }

    @Event(R.id.ll_mall)
    private void ll_mallClick(View v) {
        if(!AppData.isLogin()){
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            startActivity(new Intent(getActivity(), StoreListActivity.class));
        }
    }
    private void gotoWebMall(){
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", "积分商城");

        // The page is opened in the in-app web view without the token that menu links receive.
        String url ="https://magapp.angler-app.example/html/lanvivik/mall/index.html#/pages/mall/creditGoodsList";
        intent.putExtra("url", url);

        startActivity(intent);
    }

    /**
     * Both views share this handler and open the circle list.
     */
    @Event(value={R.id.ll_more_circle, R.id.tv_contentList}) private void ll_moreClick(View v) {
        startActivity(new Intent(getActivity(), MagCircleListActivity.class));
    }

    @Event(R.id.ll_showContent)
    private void ll_showContentClick(View v) {
        startActivity(new Intent( getActivity(), ContentPublicListActivity.class));
    }

    @Event(R.id.ll_article)
    private void ll_articleClick(View v) {
        startActivity(new Intent( getActivity(), ArticleListActivity.class));
    }

    @Event(R.id.ll_qr_code)
    private void ll_qr_codeClick(View v) {
        if (!AppData.isLogin()) {
            startActivity(new Intent( getActivity(), LoginActivity.class));
        } else {
            // Any state below 2, including -1, sends the user to the profile page. Only state 0
            // adds the real-name prompt. Only 2 or above reaches the QR code.
            if(mAuthState<2){
                if(mAuthState==0){
                    MessageBox.show("请先完成实名认证");
                }

                Intent intent = new Intent( getActivity(), MemberProfileV2Activity.class);
                startActivity(intent);
                return;
            }

            startActivity(new Intent(getActivity(), MemberQrcodeActivity.class));
        }
    }

    @Event(R.id.ll_menu3)
    private void ll_menu3Click(View v) {
        startActivity(new Intent(getActivity(), AnimalDistinguishActivity.class));
    }

    @Event(R.id.ll_menu)
    private void ll_menuClick(View v) {
        startActivity(new Intent(getActivity(), MagShowContentListActivity.class));
    }

    @Override
    public void getCircleNameByIdCallback(CircleInfo data) {
        if(data != null){
            int catId = data.getType_value();
            int cirlceId = data.getId();
            String circleName = data.getName();

            // The receiving activity must read these exact extra keys, including "cirlceId" as
            // spelled.
            Intent intent = new Intent(getActivity(), MagShowContentListActivity.class);
            intent.putExtra("catId", catId);
            intent.putExtra("cirlceId", cirlceId);
            intent.putExtra("circleName", circleName);
            startActivity(intent);
        }
    }

    @Event(R.id.btn_nofishingzone)
    private void btn_nofishingzoneClick(View v) {
        // Only a stored "1" counts as agreement. A missing value or "0" shows the dialog again on
        // every tap.
        if (!"1".equals(CommFunAndroid.getSharedPreferences("privacyAgree"))) {
            privacyCompliance(FishingAreaMapListActivity.class);
        } else {
            startActivity(new Intent(getActivity(), FishingAreaMapListActivity.class));
        }
    }

    @Override
    public void memberInfoCallback(Response response) {
        // This callback checks code 200 and getDataVO, unlike the status 100 check in the index
        // callbacks.
        if (null != response && 200 == response.getCode()) {
            MemberModel data = response.getDataVO(MemberModel.class);

            if (null != data) {
                Member member = data.getMember();
                if (null != member) {
                    mAuthState = member.getAuthState();
                    // A null exam state keeps the previous value, which is -1 if none has arrived
                    // yet.
                    if (member.getExamState() != null) mExamState = member.getExamState();

                    //头像
                    String avatarUrl = member.getAvatar();

                    // A relative avatar path is prefixed, so "u/1.jpg" becomes Const.IMGURL_PRE +
                    // "u/1.jpg". Any value containing "http" is left unchanged.
                    if(avatarUrl != null && !avatarUrl.contains("http")){
                        avatarUrl = Const.IMGURL_PRE + avatarUrl;
                    }

                    if(CommFun.notEmpty(avatarUrl)){
                        ImageView img_avatar = mHolder.getView(R.id.img_avatar);
                    }
                }
            }
        }
    }

    @Override
    public void contentListCallback(List<Content> data) {}

    /**
     * Tells the AMap SDK that the privacy notice is shown, then asks the user. The answer is both
     * reported to the SDK and saved under "privacyAgree", which btn_nofishingzoneClick reads.
     */
    private void privacyCompliance(Class<?> pageClass) {
        // 用户同意弹框
        MapsInitializer.updatePrivacyShow(getActivity(), true, true);
        SpannableStringBuilder spannable = new SpannableStringBuilder(Const.protocolLocationTip);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
        // Characters 35 to 41 of the tip text are coloured blue, since the end index is exclusive.
        // The text must be at least 42 characters long, or setSpan throws.
        spannable.setSpan(span, 35, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 显示隐私政策接口信息
        new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage(spannable)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapsInitializer.updatePrivacyAgree(getActivity(), true);
                        CommFunAndroid.setSharedPreferences("privacyAgree", "1");
                        // The target page opens only on agreement. Declining saves "0" and stays
                        // on this tab.
                        Intent intent = new Intent(getActivity(), pageClass);
                        startActivity(intent);
                    }
                }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MapsInitializer.updatePrivacyAgree(getActivity(), false);
                CommFunAndroid.setSharedPreferences("privacyAgree", "0");
            }
        }).show();
    }
}
