/*
 * Drives the home tab screen. On first lazy load it shows a no-fishing-period dialog and asks the
 * presenter for menus, banners, member info, hot posts, shared content and notices. The presenter
 * answers through the callback methods, which bind each result to a list, grid, slideshow or
 * rotating text. Pull-to-refresh repeats the same requests. Clicks on menu items, banners and list
 * rows go to web views, in-app activities, intent actions or mini programs, with login, auth and
 * map-privacy checks in front of some routes. The member auth state stored by memberInfoCallback
 * gates the QR-code and fishing-note entries.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.Const;
import api.model.Album;
import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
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
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.lanvivik.lediaotong.article.ArticleListActivity;
import com.lanvivik.lediaotong.article.SearchActivity;
import com.lanvivik.lediaotong.baidu.AnimalDistinguishActivity;
import com.lanvivik.lediaotong.content.ContentDetailActivity;
import com.lanvivik.lediaotong.content.ContentPublicListActivity;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.content.TestImageLoader;
import com.lanvivik.lediaotong.fish_note.FishNoteListActivity;
import com.lanvivik.lediaotong.fishing_area.FishingAreaMapListActivity;
import com.lanvivik.lediaotong.magapp.MagCircleListActivity;
import com.lanvivik.lediaotong.magapp.MagShowContentListActivity;
import com.lanvivik.lediaotong.member.MemberProfileV2Activity;
import com.lanvivik.lediaotong.member.MemberQrcodeActivity;
import com.lanvivik.lediaotong.monitor_site.MonitorSiteListActivity;
import com.lanvivik.lediaotong.notice.NoticeListActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.umeng.push.PushConstants;
import com.google.gson.reflect.TypeToken;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.TextSwitchView;
import custom_view.dialog.ConfirmDialog;
import custom_view.popup_window.ImagePopupWindow;
import custom_view.slide_show.SlideShowViewAuto;

import dao.TokenDao;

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
 * The xUtils ContentView annotation inflates this layout, and each ViewInject field is filled from
 * the view with the matching id before the fragment's code uses it.
 */
@ContentView(R.layout.activity_main_tab1_v4)
public class MainTab1V2Fragment extends MVPBaseFragment<MainTab1ViewInterface, MainTab1Presenter> implements MainTab1ViewInterface {
    private static final String TAG = "MainTab1Fragment";
    @ViewInject(R.id.xListView)
    private MyListView xListView;
    @ViewInject(R.id.lv_contentList)
    private MyListView lv_contentList;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @ViewInject(R.id.slideshowView)
    private SlideShowViewAuto slideShowViewAuto;
    @Override
    public MainTab1Presenter createPresenter() {
        // The presenter is built with the hosting activity, so it must be created while the
        // fragment is attached.
        return new MainTab1Presenter(getActivity());
    }

    /**
     * Stays -1 until memberInfoCallback stores the member's auth state. The QR-code and
     * fishing-note clicks read it, so a tap before member info arrives is treated as not yet
     * authenticated.
     */
    int mAuthState = -1;
    int mExamState = -1;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Once the no-fishing dialog has been dismissed either way, this stays false for the life of
     * this fragment instance, so showNoFish does not pop the dialog again.
     */
    boolean isTip = true;
    @Override
    protected void lazyLoad() {
        setFormHead("首页");
        ZoomMediaLoader.getInstance().init(new TestImageLoader());

        // Without the holder or root view the screen cannot bind anything, so the app is asked to
        // restart. Execution still goes on to the code below.
        if (mHolder == null || mContentView == null) {
            RestartAPPTool.restartAPP(getActivity(), 1000);
        }
        TokenDao tokenDao = TokenDao.getInstance();
        // getTokenInfo is called only for its effect and its result is dropped. Any exception is
        // printed so that loading still continues.
        try {
            tokenDao.getTokenInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placeholder rotating text, shown until noticeList delivers real notices. A comma inside
        // it would split it into several messages.
        setTextSwitch("版本0.1.6发布");
        // A pull gesture re-runs the same requests as the first load. The spinner is stopped in
        // bannerListCallback and articleListCallback.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        getData();

        //禁钓期提示
        showNoFish();
    }

    private void showNoFish() {
        // The "don't remind" flag key ends in the current year and month (yyyyMM). A choice made
        // this month therefore suppresses the dialog only until the month changes, when the key
        // differs and the dialog appears again.
        String isTipToday = CommFunAndroid.getSharedPreferences("nofishingdateIsTipToday"+CommFun.getDateString("yyyyMM"));
        if(CommFun.notEmpty(isTipToday)){
            isTip = false;
        }
        if(!isTip){
            return;
        }

        // The message text comes from a stored preference when one is set. Otherwise the built-in
        // notice below is used.
        String nofishingdate = CommFunAndroid.getSharedPreferences("app.nofishingdate");
        if(!CommFun.notEmpty(nofishingdate)){
            nofishingdate = "请注意！重庆长江流域禁捕水域从3月1日0时起至6月30日24时止为禁钓期，禁钓期间请勿垂钓！";
        }

        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "禁钓期提示", nofishingdate, "我已知晓", "不再提示", R.mipmap.img_no_fishing);
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onCancelClick() {
                // The "don't remind" button stores the month-scoped flag, so later launches in the
                // same month skip the dialog.
                isTip = false;
                CommFunAndroid.setSharedPreferences("nofishingdateIsTipToday"+CommFun.getDateString("yyyyMM"), "1");
            }

            @Override
            public void onOkClick() {
                // The acknowledge button only clears the in-memory flag. The dialog returns on the
                // next launch.
                isTip = false;

            }
        });
        dialog.show();
    }

    private void getData() {
        PageData pageData = new PageData();
        // Asks for the menu group with code "index", limited to items marked to show.
        pageData.put("code", "index");
        pageData.put("isShow", "1");

        String channel = PushConstants.CHANNEL;
        // On one build channel an extra androidLink filter is added, so that channel gets its own
        // menu set.
        if("huawei".equals(channel)){
            pageData.put("androidLink", "huawei=1");
        }
        mPresenter.appMenuList(pageData);

        // Member info is requested only for a logged-in user. Otherwise mAuthState keeps its -1
        // start value.
        if(AppData.isLogin())
            mPresenter.memberInfo();

        PageData pageDataBanner = new PageData();
        // Banner group 2 is the home slideshow, and bannerListCallback receives the result.
        pageDataBanner.put("groupId", 2);
        mPresenter.bannerList(pageDataBanner);

        pageDataBanner.put("type", 1);
        pageDataBanner.put("orderByColumn", "id");
        pageDataBanner.put("isAsc", "desc");

        // The hot-content list is fetched only when the stored switch is exactly "1".
        // infoListByCatIdCallback then makes its section visible.
        String hotContentShow = CommFunAndroid.getSharedPreferences("app.hotContentShow");
        if("1".equals(hotContentShow))
            mPresenter.infoListByCatId();

        getContentList();

        noticeList();
    }

    private void noticeList() {
        PageData pageData = new PageData();
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 10);
        pageData.put("type", 1);
        mPresenter.noticeList(pageData);
    }


    @Override
    public void bindData() {
        // Shows the presenter's cached banners and menus at once. Both bind methods accept null,
        // so an empty cache changes nothing.
        super.bindData();

        List<Banner> bannerList = mPresenter.getBannerCache();
        bindBanner(bannerList);

        List<AppMenu> appMenuList = mPresenter.getAppMenuCache();
        bindAppMenu(appMenuList);

        List<Article> articleData = mPresenter.getArticleCache();
    }

    private void getContentList() {
        // Asks for the three newest shared posts, sorted by id descending. contentListCallback
        // receives them.
        PageData pageDataBanner = new PageData();
        pageDataBanner.put("pageNum", 1);
        pageDataBanner.put("pageSize", 3);
        pageDataBanner.put("orderByColumn", "id");
        pageDataBanner.put("isShare", 1);
        pageDataBanner.put("isAsc", "desc");
        mPresenter.contentList(pageDataBanner);
    }

    private void initAppMenu() {
        // Builds a local one-item menu with only a title and icon. Its link is unset, so a click
        // depends on how UrlUtil.parse handles that.
        List<AppMenu> appMenuList = new ArrayList<>();
        AppMenu appMenu = new AppMenu();
        appMenu.setTitle("垂钓码");
        appMenu.setIcon("https://attach.fishing-app.example/app/images/icon/mipmap-xhdpi/icon_qrcode.png");
        appMenuList.add(appMenu);

        bindAppMenu(appMenuList);
    }

    @Override
    public void bindAppMenu(List<AppMenu> appMenuList) {
        // A null list leaves the grid as it was. An empty list still installs an adapter with no
        // items.
        if (appMenuList != null) {
            RecyclerViewAdapterAppmenu appmenu = new RecyclerViewAdapterAppmenu(appMenuList);
            appmenu.setOnItemClickListener(new RecyclerViewAdapterAppmenu.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {

                    // The list captured from the method argument is indexed directly, so the
                    // adapter must report positions within this same list.
                    AppMenu appMenu = appMenuList.get(position);
                    if (appMenu != null) {

                        // The link is split into its base part and its query parameters. The flags
                        // default to 0 when absent, so a link with no needLogin or needAuth opens
                        // without any checks.
                        UrlUtil.UrlEntity urlEntity = UrlUtil.parse(appMenu.getAndroidLink());
                        String baseUrl = urlEntity.baseUrl;
                        Map<String, String> params = urlEntity.params;
                        String title = appMenu.getTitle();
                        String androidLink = appMenu.getAndroidLink();
                        int needLogin = CommFun.toInt32(params.get("needLogin"), 0);
                        int needAuth = CommFun.toInt32(params.get("needAuth"), 0);

                        // Login is checked before auth. If either check returns false the click
                        // stops there.
                        if(1 == needLogin){
                            if(!checkLogin())
                                return;
                        }
                        if(1 == needAuth){
                            if(!checkAuth())
                                return;
                        }

                        // The branches test the base URL by substring and the first match wins.
                        // For example, a base URL with "http" goes to the web view even if it also
                        // contains "lanvivik".
                        if (baseUrl.contains("http")) {
                            Intent intent = new Intent(getActivity(), WebviewActivity.class);
                            intent.putExtra("title", title);
                            String accessToken = AppData.getAccessToken();
                            try {
                                // An empty token is left as is and not encoded. A present token is
                                // URL-encoded so it survives as a query value.
                                if(CommFun.notEmpty(accessToken))
                                    accessToken = URLEncoder.encode(accessToken, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The full original link, query included, gets "&token=" appended, so
                            // the web page receives the session token.
                            androidLink += "&token="+accessToken;
                            intent.putExtra("url", androidLink);
                            startActivity(intent);
                        } else if (baseUrl.contains("lanvivik")) {
                            String url = "";
                            try {
                                // For a custom-scheme link the text after the scheme becomes the
                                // intent action. When no activity handles that action,
                                // startActivity throws and the catch shows the action string
                                // instead.
                                url = baseUrl.replace("lanvivik://", "");
                                Intent intent = new Intent();
                                intent.setAction(url);
                                startActivity(intent);
                            } catch (Exception e) {
                                MessageBox.show("功能开发中:" + url);
                            }
                        } else if (baseUrl.contains("wxMiniProgram")) {
                            // wxMiniProgram://wxMiniProgram?gh_id={gh_id}&path={path}

                            String gh_id = params.get("gh_id");//小程序原始ID
                            String appletLink = appMenu.getAppletLink();
                            String path = params.get("path");
                            // Only the gh_id and path query parameters are used to open the mini
                            // program.
                            gotoWxMini(gh_id, path);
                        } else {
                            MessageBox.show("功能开发中.");
                        }

                    }
                }
            });

            // Four menu icons per row, so, for example, nine items fill three rows.
            int spanCount = 4; // 每行显示的列数
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
            recyclerview.setLayoutManager(layoutManager);
            recyclerview.setAdapter(appmenu);
        }
    }

    /**
     * Slideshow state: each image URL in display order, and a URL-to-banner map used to resolve
     * clicks. Both are replaced whenever bindBanner gets a non-empty list.
     */
    HashMap<String, Banner> openInfo = new HashMap<>();
    List<String> imageUrls = new ArrayList<>();
    /**
     * No entries are put into this map in this class. It is passed to the slideshow as it is.
     */
    HashMap<String, String> imagesMap = new HashMap<>();

    String[] messageArray;

    private void setTextSwitch(String message) {
        // Each comma-separated piece becomes one rotating message, held for 5000 per the view's
        // still-time setting. A null or empty message keeps the previous messages.
        if (!CommFun.isNullOrEmpty(message)) {
            messageArray = message.split(",");

            TextSwitchView tv_message = mHolder.getView(R.id.tv_message);
            tv_message.setResources(messageArray);
            tv_message.setTextStillTime(5000);
        }
    }


    /**
     * xUtils binds this method to clicks on the rotating notice text.
     */
    @Event(R.id.tv_message)
    private void tv_messageClick(View view) {
        Intent intent = new Intent(getActivity(), NoticeListActivity.class);
        startActivity(intent);
    }

    @Override
    public void getIndexBannerListCallback(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            if (head != null) {
                int response_status = head.getResponse_status();
                // Only head status 100 counts as success. Any other status, a missing head or a
                // null body is ignored silently, so the slideshow keeps its current content.
                if (100 == response_status) {
                    ResponseBody body = response.getData(ResponseBody.class);
                    if (body != null) {
                        // The TypeToken carries the generic List<Banner> type to the body parser,
                        // which erased generics would otherwise lose.
                        List<Banner> data = (List<Banner>) body.getData(new TypeToken<List<Banner>>() {
                        }.getType());
                        if (data != null) {
                            bindBanner(data);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void contentListCallback(List<Content> contentList) {
        // A new adapter replaces the previous one on every callback, so a refresh shows only the
        // latest result.
        ListViewAdapter_ContentSingle adapter = new ListViewAdapter_ContentSingle(getActivity(), contentList);
        adapter.setOnItemClickListener(new ListViewAdapter_ContentSingle.OnItemClickListener() {
            @Override
            public void onClick(Content content, int position) {
                if (content != null) {
                    int content_id = content.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", content_id);
                    intent.setClass(getActivity(), ContentDetailActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onAlbumClick(List<Album> albumList, int index) {


                // Each album image path becomes one preview entry, so index refers to the same
                // position in albumList and in the preview list.
                List<ContentThumbViewInfo> thumbViewInfos = new ArrayList<>();
                for (Album album : albumList){
                    ContentThumbViewInfo contentThumbViewInfo = new ContentThumbViewInfo(album.getPath());
                    thumbViewInfos.add(contentThumbViewInfo);
                }

                // Opens the full-screen image preview at the tapped image with a number indicator,
                // using the loader registered in lazyLoad.
                GPreviewBuilder.from(MainTab1V2Fragment.this.getActivity())
                        .setData((List) thumbViewInfos)
                        .setCurrentIndex(index)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                                .start();
            }
        });
        lv_contentList.setAdapter(adapter);
    }

    @Override
    public void getIndexArticleListCallback(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            if (head != null) {
                int response_status = head.getResponse_status();
                // Uses the same status-100 envelope check as the banner callback before binding
                // articles.
                if (100 == response_status) {
                    ResponseBody body = response.getData(ResponseBody.class);
                    if (body != null) {
                        List<Article> data = (List<Article>) body.getData(new TypeToken<List<Article>>() {
                        }.getType());
                        if (data != null) {
                            bindArticleList(data);
                        }
                    }
                }
            }
        }
    }


    @Override
    public void bannerListCallback(List<Banner> bannerList) {
        // The banner reply ends the pull-to-refresh spinner even when the list is null.
        srl.setRefreshing(false);
        if (bannerList != null)
            bindBanner(bannerList);
    }

    @Override
    public void noticeList(List<Notice> noticeList) {
        Log.d(TAG, "noticeList: ");
        if(noticeList != null){
            // Joins notice texts with commas and then trims the final comma. For notices "A" and
            // "B": "A,B," becomes "A,B", which setTextSwitch splits into two messages. An empty
            // list yields "" and leaves the old text shown.
            String contents = "";
            for (Notice notice : noticeList){
                if(notice != null){
                    contents += notice.getContent()+",";
                }
            }
            if(CommFun.notEmpty(contents) && contents.contains(",")){
                contents = contents.substring(0, contents.length()-1);
            }
            setTextSwitch(contents);
        }
    }

    @Override
    public void articleListCallback(List<Article> articleList) {
        srl.setRefreshing(false);
        // Also hides any wait dialog, since article loading can be shown with one.
        MessageBox.hideWaitDialog();
        if (articleList != null)
            bindArticleList(articleList);
    }

    @Override
    public void infoListByCatIdCallback(List<Info> infoList) {
        // The hot-content section is hidden until the first result arrives. This adapter shares
        // xListView with bindArticleList, so whichever callback runs last owns the list.
        mHolder.setVisibility_VISIBLE(R.id.ll_hot_content);
        ListViewAdapter_MagInfo adapter = new ListViewAdapter_MagInfo(getActivity(), infoList);
        xListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ListViewAdapter_MagInfo.OnItemClickListener() {
            @Override
            public void onClick(Info info, int position) {
                int type = info.getType();
                String title = info.getTitle();
                String link = info.getLink();

                // Rows with an empty link do nothing. Type 2 links are paths that get the host
                // prefixed. Type 3 rows use the share URL with a flag appended, but only when
                // share data exists. Type 10 builds the page URL from the row's type value. Any
                // other type uses the link unchanged.
                if (CommFun.notEmpty(link)) {
                    if (2 == type) {
                        link = "https://magapp.fishing-app.example" + link;
                    } else if (3 == type) {
                        Share sharedata = info.getSharedata();
                        if (sharedata != null) {
                            link = sharedata.getLinkurl();
                            link += "&mag_hide_progress=1";
                        }
                    } else if (10 == type) {
                        link = "https://magapp.fishing-app.example/mag/circle/v1/show/wapShowView?content_id=%s";
                        link = String.format(link, info.getType_value());
                    }

                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("url", link);
                    startActivity(intent);
                }
            }

            @Override
            public void onImageClick(String url) {
                // The image popup is anchored to the fragment's root view.
                new ImagePopupWindow(getActivity(), url).showPopupWindow(mContentView);
            }
        });

    }

    private void bindBanner(List<Banner> bannerList) {

        // The URL list and click map are rebuilt only for a non-empty input. A null or empty list
        // keeps the previous banners.
        if(bannerList != null && bannerList.size()>0){
            imageUrls = new ArrayList<>();
            openInfo = new HashMap<>();
            //轮播图开始
            for(Banner banner : bannerList){
                // Banners without a URL are skipped. Because the map is keyed by URL, two banners
                // with the same URL both appear in the list, but clicks on either resolve to the
                // later banner.
                if(banner != null && !CommFun.isNullOrEmpty(banner.getUrl())){
                    imageUrls.add(banner.getUrl());
                    openInfo.put(banner.getUrl(), banner);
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
                public void imgeClick(String url, String type) {

                }

                @Override
                public void imageClick(String url, Banner banner) {
                    // Open type 1 loads the banner's link in the web view with the encoded token
                    // appended. Type 3 opens a mini program from the link's gh_id and path
                    // parameters. Any other type does nothing.
                    int openType = banner.getOpenType();

                    if(1 == openType){
                        String title = banner.getTitle();
                        String link = banner.getAndroidLink();

                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        String accessToken = AppData.getAccessToken();
                        try {
                            link = link+"&token="+URLEncoder.encode(accessToken, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("title", title);
                        intent.putExtra("url", link);
                        startActivity(intent);
                    } else if(3 == openType){
                        UrlUtil.UrlEntity urlEntity = UrlUtil.parse(banner.getAndroidLink());
                        Map<String, String> params = urlEntity.params;
                        String gh_id = params.get("gh_id");//小程序原始ID
                        String appletLink = banner.getAndroidLink();
                        String path = params.get("path");

                        gotoWxMini(gh_id, path);
                    }
                }
            });
        } else {
            // With no image URLs at all, the slideshow is hidden instead of shown empty.
            slideShowViewAuto.setVisibility(View.GONE);
        }
    }

    private void bindArticleList(List<Article> articleList) {
        if (articleList == null) return;
        ListViewAdapter_Article adapter_recoment_types = new ListViewAdapter_Article(getContext(), articleList);
        xListView.setAdapter(adapter_recoment_types);

        // The item is fetched through the parent and checked with instanceof, so header or
        // non-article rows are ignored and never cast.
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 获取当前点击的item
                 * 指定的position
                 */
                Object itemObj = parent.getItemAtPosition(position);
                if (itemObj == null) return;
                if (itemObj instanceof Article) {
                    Article item = (Article) itemObj;

                    if (item != null) {
                        int article_id = item.getId();
                        Intent intent = new Intent();
                        intent.putExtra("id", article_id);
                        intent.setClass(getActivity(), ArticleDetailActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * The handlers below are wired by xUtils to the view ids in their Event annotations. Several
     * send users who are not logged in to the login screen first.
     */
    @Event(R.id.tv_keywords)
    private void tv_keywordsClick(View view) {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Event(R.id.ll_monitor_site)
    private void ll_monitor_siteClick(View view) {

        if (!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            startActivity(new Intent(getActivity(), MonitorSiteListActivity.class));
        }
    }

    @Event(R.id.ll_mall)
    private void ll_mallClick(View view) {

        if (!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            gotoWebMall();
        }
    }

    private void gotoWebMall(){
        // The page path is already percent-encoded, and the token is appended after it without
        // further encoding.
        String path = "pages%2Fex%2Fother%2Fmall%2FcreditGoodsList";
        String wirelessUrl = "https://api.angler-assoc.example/h5/#/pages/ex/wx/index?path=%2f"+path+"&token="+AppData.getAccessToken();

        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", "积分商城");
        intent.putExtra("url", wirelessUrl);
        startActivity(intent);
    }

    private void gotoMiniMall(){
        // Puts the token and mall page into the mini program's start path through String.format.
        gotoWxMini("YOUR_MINI_PROGRAM_GH_ID"
                , String.format("/pages/ex/wx/index?token=%s&path=%s", AppData.getAccessToken(), "pages/mall/creditGoodsList"));
    }

    private void test() {
        // Opens the web view on an application form page, passing the current token.
        String wirelessUrl = " https://api.angler-assoc.example/h5/#/pages/ex/wx/index?path=%2fpages%2fmod%2fsociety%2fadd&token="+AppData.getAccessToken();
        Intent intent = new Intent(getActivity(), WebviewActivity.class);
        intent.putExtra("title", "申请");
        intent.putExtra("url", wirelessUrl);
        startActivity(intent);
    }

    /**
     * One handler serves both view ids and opens the circle list.
     */
    @Event({R.id.ll_mag_circles, R.id.ll_more})
    private void ll_moreClick(View view) {
        startActivity(new Intent(getActivity(), MagCircleListActivity.class));
    }


    @Event(R.id.ll_show)
    private void ll_showContentClick(View view) {
        startActivity(new Intent(getActivity(), ContentPublicListActivity.class));
    }

    @Event(R.id.ll_article)
    private void ll_articleClick(View view) {
        startActivity(new Intent(getActivity(), ArticleListActivity.class));
    }

    @Event(R.id.ll_qr_code)
    private void ll_qr_codeClick(View view) {
        if (!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // Auth states below 2 go to the profile screen. Only state 0 also shows the "complete
            // real-name auth" message, so -1 (member info not loaded) or 1 goes there silently.
            // States 2 and above open the QR code.
            if (mAuthState < 2) {
                if (mAuthState == 0) {
                    MessageBox.show("请先完成实名认证");
                }
                startActivity(new Intent(getActivity(), MemberProfileV2Activity.class));
            } else {
                startActivity(new Intent(getActivity(), MemberQrcodeActivity.class));
            }
        }
    }

    @Event(R.id.ll_menu3)
    private void ll_menu3Click(View view) {
        startActivity(new Intent(getActivity(), AnimalDistinguishActivity.class));
    }

    @Event(R.id.ll_menu)
    private void ll_menuClick(View view) {
        startActivity(new Intent(getActivity(), MagShowContentListActivity.class));
    }


    @Event(R.id.btn_fishnote)
    private void btn_fishnoteClick(View view) {
        if (!AppData.isLogin()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // Uses the same auth gate as the QR-code entry, opening the fishing-note list only for
            // auth state 2 or more.
            if (mAuthState < 2) {
                if (mAuthState == 0) {
                    MessageBox.show("请先完成实名认证");
                }
                startActivity(new Intent(getActivity(), MemberProfileV2Activity.class));
            } else {
                startActivity(new Intent(getActivity(), FishNoteListActivity.class));
            }
        }
    }

    @Override
    public void getCircleNameByIdCallback(CircleInfo circle) {

        if (circle != null) {
            int catId = circle.getType_value();
            int circleId = circle.getId();
            String circleName = circle.getName();

            // The extra keys must match those the receiving activity reads, spelling included.
            Intent intent = new Intent(getActivity(), MagShowContentListActivity.class);
            intent.putExtra("catId", catId);
            intent.putExtra("cirlceId", circleId);
            intent.putExtra("circleName", circleName);
            startActivity(intent);
        }
    }


    @Event(R.id.btn_nofishingzone)
    private void btn_nofishingzoneClick(View view) {

        String privacyAgree = CommFunAndroid.getSharedPreferences("privacyAgree");
        // The map screen opens directly only after the privacy agreement has been stored as "1". A
        // missing value or "0" shows the consent dialog first.
        if(!"1".equals(privacyAgree)){
            privacyCompliance(FishingAreaMapListActivity.class);
        } else {
            startActivity(new Intent(getActivity(), FishingAreaMapListActivity.class));
        }
    }

    @Override
    public void memberInfoCallback(Response response) {
        if (response != null) {
            // This reply uses response code 200 instead of the head status 100 checked in the list
            // callbacks.
            if (200 == response.getCode()) {
                MemberModel model = response.getDataVO(MemberModel.class);
                if (model != null) {
                    Member member = model.getMember();
                    MemberAuth memberAuth = model.getMemberAuth();

                    // Member and auth are stored globally before the null check, so a reply
                    // without a member clears any stored one.
                    AppData.setMember(member);
                    AppData.setMemberAuth(memberAuth);

                    if (member == null) return;
                    mAuthState = member.getAuthState();
                    // A null exam state keeps the previous value, -1 at first.
                    if (member.getExamState() != null) mExamState = member.getExamState();

                    String avatar = member.getAvatar();

                    // Relative avatar paths get the image host prefix. A value already containing
                    // "http" is kept.
                    if (avatar != null && !avatar.contains("http"))
                        avatar = Const.IMGURL_PRE + avatar;
                    if (CommFun.notEmpty(avatar)) {
                        ImageView img_avatar = mHolder.getView(R.id.img_avatar);
                    }
                }
            }
        }
    }

    private void privacyCompliance(Class<?> tClass) {
        // Reports to the map SDK that its privacy notice is being shown. The SDK's agreement call
        // then follows the user's choice.
        MapsInitializer.updatePrivacyShow(getActivity(), true,true);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(Const.protocolLocationTip);
        // Colors characters 35 to 41 of the tip text blue. The text must be at least 42 characters
        // long, or setSpan throws.
        ssbuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 35, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage(ssbuilder)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapsInitializer.updatePrivacyAgree(getActivity(), true);
                        // Agreeing stores "1", so later taps skip this dialog, and then opens the
                        // requested screen.
                        CommFunAndroid.setSharedPreferences("privacyAgree", "1");
                        Intent intent = new Intent(getActivity(), tClass);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapsInitializer.updatePrivacyAgree(getActivity(), false);
                        // Declining stores "0" and opens nothing, so the next tap asks again.
                        CommFunAndroid.setSharedPreferences("privacyAgree", "0");
                    }
                }).show();
    }
}
