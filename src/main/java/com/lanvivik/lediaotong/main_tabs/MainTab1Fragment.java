/*
 * Builds the tab titled "首页": a banner slideshow, an article list, and a set of tiles that open
 * other screens. The presenter holds the data work. bindData first fills the views from cached
 * banners, and loadData then requests fresh banners, articles and, when logged in, member info;
 * pull-to-refresh calls loadData again. Results come back through the view-interface callbacks,
 * which bind them into the shared fields imageUrls and openInfo and into the xListView adapter.
 * The member-info callback sets mAuthState, which decides where the QR tile leads. The
 * fishing-area tile first asks for map privacy consent, kept in shared preferences.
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
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.lanvivik.lediaotong.article.ArticleListActivity;
import com.lanvivik.lediaotong.article.SearchActivity;
import com.lanvivik.lediaotong.baidu.AnimalDistinguishActivity;
import com.lanvivik.lediaotong.content.ContentPublicListActivity;
import com.lanvivik.lediaotong.fishing_area.FishingAreaMapListActivity;
import com.lanvivik.lediaotong.goods.GoodsListActivity;
import com.lanvivik.lediaotong.magapp.MagCircleListActivity;
import com.lanvivik.lediaotong.magapp.MagShowContentListActivity;
import com.lanvivik.lediaotong.member.MemberProfileV2Activity;
import com.lanvivik.lediaotong.member.MemberQrcodeActivity;
import com.lanvivik.lediaotong.monitor_site.MonitorSiteListActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.MyListView;
import custom_view.TextSwitchView;
import custom_view.popup_window.ImagePopupWindow;
import custom_view.slide_show.SlideShowViewAuto;

import dao.TokenDao;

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

@ContentView(R.layout.activity_main_tab1_v3)
public class MainTab1Fragment extends MVPBaseFragment<MainTab1ViewInterface, MainTab1Presenter> implements MainTab1ViewInterface {

    private static final String TAG = "MainTab1Fragment";

    @ViewInject(R.id.slideshowView)
    private SlideShowViewAuto slideShowViewAuto;//轮播图

    @ViewInject(R.id.xListView)
    private MyListView xListView;//文章列表

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * Holds the last non-empty message string set by setTextSwitch, split on commas; it stays null
     * until then.
     */
    String[] messageArray ;

    /**
     * Gives the presenter the host activity as its context, so getActivity() must be non-null when
     * the base class calls this.
     */
    @Override
    public MainTab1Presenter createPresenter() {
        return new MainTab1Presenter(getActivity());
    }

    @Override
    protected void lazyLoad() {
        setFormHead("首页");

        // If the holder or inflated content is missing, the views below cannot be reached, so the
        // app is restarted with a delay of 1000 passed to RestartAPPTool; the listener setup still
        // runs afterwards.
        if(mHolder==null || mContentView==null){
            RestartAPPTool.restartAPP(getActivity(),1000);
        }

        // Each pull calls loadData, and the refresh spinner is only stopped in bannerListCallback
        // and articleListCallback.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();

            }
        });
    }

    @Override
    public void bindData() {
        // Binds cached data before any network result, so the slideshow can show something at
        // once; the return value of getArticleCache is not used here.
        super.bindData();
        //缓存读取
        bindBanner(mPresenter.getBannerCache());
        mPresenter.getArticleCache();

    }

    @Override
    public void loadData() {
        super.loadData();

        TokenDao tokenDao = TokenDao.getInstance();
        // A failure while reading the token is only printed, so loading goes on and the login
        // check below decides what is requested.
        try {
            tokenDao.getTokenInfo();

        } catch (Exception e) {e.printStackTrace();}

        if(AppData.isLogin()){
            //获取用户信息
            mPresenter.memberInfo();
        }

        // One PageData serves both requests: after the banner call, the article keys are added to
        // the same object, so the article request also still carries groupId 2.
        PageData pd_request = new PageData();

        //不使用缓存 直接读取
        pd_request.put("groupId",2);
        mPresenter.bannerList(pd_request);

        pd_request.put("type",1);
        pd_request.put("orderByColumn", "id");
        pd_request.put("isAsc", "desc");
        mPresenter.articleList(pd_request);

    }

    /**
     * Splits a comma-separated string into the switcher's lines, so "a,b,c" gives three lines,
     * each held for 5000. A null or empty string leaves both messageArray and the view unchanged.
     */
    private void setTextSwitch(String messageStr){
        if(!CommFun.isNullOrEmpty(messageStr)) {
            messageArray = messageStr.split(",");
            TextSwitchView tv_message = mHolder.getView(R.id.tv_message);
            // 绑定数据
            tv_message.setResources(messageArray);
            // 设置停留时间间隔
            tv_message.setTextStillTime(5000);
        }

    }

    /**
     * A head status of 100 counts as success. A null response, a missing head, any other status, a
     * missing body or a null list all leave the slideshow as it was, without any message.
     */
    @Override
    public void getIndexBannerListCallback(Response response) {
        if(response!=null) {
            ResponseHead head = response.getHead();
            if (head != null && 100 == head.getResponse_status()) {//成功
                ResponseBody bodyObj = (ResponseBody) response.getData(ResponseBody.class);
                if (bodyObj != null) {
                    // The TypeToken keeps the generic type List<Banner> at runtime, so the JSON
                    // array is turned into Banner objects and not plain maps.
                    List<Banner> banners = (List<Banner>) bodyObj.getData(new TypeToken<List<Banner>>() {}.getType());
                    if(banners!=null){
                        bindBanner(banners);
                    }
                }
            }
        }

    }


    @Override
    public void getIndexArticleListCallback(Response response) {
        if(response!=null) {
            ResponseHead head = response.getHead();
            if (head != null && 100 == head.getResponse_status()) {//成功
                ResponseBody bodyObj = (ResponseBody) response.getData(ResponseBody.class);
                if (bodyObj != null) {
                    List<Article> articles = (List<Article>) bodyObj.getData(new TypeToken<List<Article>>(){}.getType());
                    if(articles!=null){
                        bindArticleList(articles);
                    }
                }
            }
        }
    }

    /**
     * 轮播图
     * @param banners
     */
    private void bindBanner(List<Banner> banners){
        // The lists are rebuilt only for a non-empty input, so a null or empty result keeps the
        // banners bound earlier instead of clearing them.
        if(banners!=null && banners.size()>0){
            imageUrls = new ArrayList<>();
            openInfo = new HashMap<>();
            for(Banner banner : banners){
                // Banners without a URL are dropped. For duplicate URLs, both entries stay in
                // imageUrls but openInfo keeps only the later banner, since the URL is the map
                // key.
                if(banner!=null && !CommFun.isNullOrEmpty(banner.getUrl())){
                    imageUrls.add(banner.getUrl());
                    openInfo.put(banner.getUrl(),banner);
                }
            }
        }
        // The slideshow is shown only when at least one URL survived. On a first bind with no
        // usable banners, imageUrls is the empty initial list, so the view is hidden.
        if(slideShowViewAuto!=null && imageUrls!=null && imageUrls.size()>0){
            slideShowViewAuto.setVisibility(View.VISIBLE);
            slideShowViewAuto.setImageUrls(imageUrls);
            slideShowViewAuto.setImagesMap(imagesMap);
            slideShowViewAuto.setOpenInfos(openInfo);

        }else{
            slideShowViewAuto.setVisibility(View.GONE);
        }
    }

    /**
     * 文章列表
     * @param articles
     */
    private void bindArticleList(List<Article> articles){
        // Each call builds a new adapter and replaces whatever list was bound before, including
        // the info list set by infoListByCatIdCallback.
        if(articles==null) return;

        ListViewAdapter_Article adapter = new ListViewAdapter_Article(getContext(),articles);
        xListView.setAdapter(adapter);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is looked up through the adapter by position, and the instanceof check
                // skips any item that is not an Article. The article id is passed under the extra
                // key "id".
                Object obj = adapterView.getItemAtPosition(position);
                if(obj!=null && obj instanceof Article){
                    Article article = (Article) obj;
                    if(article!=null){
                        int article_id = article.getId();
                        Intent intent = new Intent();
                        intent.putExtra("id",article_id);
                        intent.setClass(getActivity(), ArticleDetailActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    //region 事件************************************************************

    @Event(R.id.tv_keywords)
    private void tv_keywordsClick(View view){
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_monitor_site)
    private void ll_monitor_siteClick(View view){
        // Unlogged users are sent to login instead, and the monitor list is not opened after login
        // returns; the same pattern guards the mall tile.
        if(!AppData.isLogin()){
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), MonitorSiteListActivity.class);
            startActivity(intent);
        }
    }

    @Event(R.id.ll_mall)
    private void ll_mallClick(View view){
        if(!AppData.isLogin()){
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), GoodsListActivity.class);
            startActivity(intent);
        }
    }

    @Event({R.id.tv_more,R.id.ll_more})
    private void ll_moreClick(View view){
        Intent intent = new Intent(getActivity(), MagCircleListActivity.class);//点击更多跳转到公众号圈
        startActivity(intent);
    }

    @Event(R.id.ll_showContent)
    private void ll_showContentClick(View view){
        Intent intent = new Intent(getActivity(),ContentPublicListActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_article)
    private void ll_articleClick(View view){
        Intent intent = new Intent(getActivity(), ArticleListActivity.class);
        startActivity(intent);
    }

    // 二维码 用户中心 故事圈
    int mAuthState = -1;//验证实名
    /**
     * Both states start at -1 and are only set by memberInfoCallback, so before that callback
     * succeeds the QR tile treats the user as not verified.
     */
    int mExamState = -1;//考试成绩
    @Event(R.id.ll_qr_code)
    private void ll_qr_codeClick(View view) {
        if(!AppData.isLogin()){
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else {
            // Only a state of 2 or more opens the QR code. A state of 0 shows a prompt and then
            // opens the profile page, while -1 or 1 open the profile page without a prompt.
            if (mAuthState>=2) {
                Intent intent = new Intent(getActivity(), MemberQrcodeActivity.class);
                startActivity(intent);
            } else {
                if(mAuthState==0){
                    MessageBox.show("请先完成实名认证");
                }
                Intent intent = new Intent(getActivity(), MemberProfileV2Activity.class);//实名认证页面
                startActivity(intent);
            }
        }
    }
    @Event(R.id.ll_menu3)
    private void ll_menu3Click(View view) {
        startActivity(new Intent(getActivity(), AnimalDistinguishActivity.class));//动物识别
    }
    @Event(R.id.ll_menu)
    private void ll_menuClick(View view){
        Intent intent = new Intent(getActivity(),MagShowContentListActivity.class);
        startActivity(intent);
    }

    @Override
    public void getCircleNameByIdCallback(CircleInfo circleInfo) {
        // A null circle starts nothing. The circle id goes under the key "cirlceId" exactly as
        // spelled, so whatever reads it must use that same key.
        if(circleInfo!=null){
            int catId = circleInfo.getType_value();
            int circleId = circleInfo.getId();
            String circleName = circleInfo.getName();

            Intent intent = new Intent(getActivity(), MagShowContentListActivity.class);
            intent.putExtra("catId",catId);
            intent.putExtra("cirlceId",circleId);
            intent.putExtra("circleName",circleName);
            startActivity(intent);
        }
    }

    // 隐私通知 禁养区
    @Event(R.id.btn_nofishingzone)
    private void btn_nofishingzoneClick(View view){
        // The stored value must be exactly "1" to skip the dialog. A missing value (null), "0"
        // after a refusal, or anything else shows the consent dialog again on every click.
        String agreePrivacy = CommFunAndroid.getSharedPreferences("privacyAgree");
        if(!"1".equals(agreePrivacy)) {
            privacyCompliance(FishingAreaMapListActivity.class);
        }else {
            Intent intent = new Intent(getActivity(), FishingAreaMapListActivity.class);
            startActivity(intent);
        }
    }

    //隐私合规性处理 通知
    private void privacyCompliance(Class<?> clas){
        // Tells the AMap SDK that its privacy terms are shown and included, which the SDK expects
        // before updatePrivacyAgree is called in the buttons below.
        MapsInitializer.updatePrivacyShow(getActivity(), true, true );
        SpannableStringBuilder ssb = new SpannableStringBuilder(Const.protocolLocationTip);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
        // The blue span covers fixed character offsets 35 to 42 of Const.protocolLocationTip, so
        // that text must be at least 42 characters long, or setSpan throws an
        // IndexOutOfBoundsException.
        ssb.setSpan(blueSpan, 35, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示")
                .setMessage(ssb)
                .setPositiveButton("同意", new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 地图隐私协议同意
                        MapsInitializer.updatePrivacyAgree(getActivity( ), true);
                        // Agreeing stores "1", so later clicks go straight to the target activity,
                        // which is started here once.
                        CommFunAndroid.setSharedPreferences("privacyAgree","1");
                        Intent intent = new Intent(getActivity(), clas);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener( ) {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 地图隐私协议不同意
                        MapsInitializer.updatePrivacyAgree(getActivity( ), false);
                        // Refusing stores "0" and opens nothing, so the user stays on this tab.
                        CommFunAndroid.setSharedPreferences("privacyAgree","0");

                    }
                }).show( );
    }


    //endregion 事件---结束--------------------------------------------------


    //region 委托接口回调*****************************start**********************



    @Override
    public void bindAppMenu(List<AppMenu> appMenuList) {
    }


    @Override
    public void bannerListCallback(List<Banner> banners) {
        // The spinner is stopped before the null check, so a failed or empty request still ends
        // the refresh animation.
        srl.setRefreshing(false);
        if(banners!=null){
            bindBanner(banners);
        }
    }

    @Override
    public void articleListCallback(List<Article> articles) {
        srl.setRefreshing(false);
        // The wait dialog is hidden here but not in the banner callback, so the article response
        // ends the loading state even if banners come back later.
        MessageBox.hideWaitDialog();
        if(articles!=null){
           bindArticleList(articles);
        }
    }

    @Override
    public void noticeList(List<Notice> noticeList) {
    }

    @Override
    public void contentListCallback(List<Content> contents) {}


    @Override
    public void memberInfoCallback(Response response) {
        if (response != null) {
            // Member info uses response code 200 as success, unlike the head status 100 checked
            // for the index lists.
            if(200 == response.getCode()) {
                MemberModel memberModel = (MemberModel) response.getDataVO(MemberModel.class);
                if(memberModel!=null){
                    Member member = memberModel.getMember();
                    if(member==null){
                        return;
                    }
                    // The auth state is overwritten on each successful call. The exam state is
                    // only updated when the server sends it, so a missing value keeps the previous
                    // one.
                    mAuthState = member.getAuthState();
                    if(member.getExamState()!=null) mExamState = member.getExamState();
                    String avatar = member.getAvatar();
                    // Relative avatar paths get the image prefix, for example "a/b.png" becomes
                    // Const.IMGURL_PRE + "a/b.png". Paths that already contain "http" are kept as
                    // they are.
                    if (avatar != null && !avatar.contains("http")){
                        avatar = Const.IMGURL_PRE + avatar;
                    }
                    if (CommFun.notEmpty(avatar)){
                        ImageView imageView = mHolder.getView(R.id.img_avatar);
                    }

                }

            }
        }
    }

    @Override
    public void infoListByCatIdCallback(List<Info> infoList) {

        // Shows the info list on the same xListView as the articles, replacing its adapter; clicks
        // come through the adapter's own listener rather than the ListView's item listener.
        ListViewAdapter_MagInfo adapter = new ListViewAdapter_MagInfo(getActivity(),infoList);
        xListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ListViewAdapter_MagInfo.OnItemClickListener() {
            @Override
            public void onClick(Info info, int position) {
                int type = info.getType();
                String title = info.getTitle();
                String link = info.getLink();
                // Items with an empty link open nothing, even for type 10, whose URL does not use
                // the link.
                if(CommFun.notEmpty(link)){
                    String url = link;
                    // Type 2 links are relative and get the portal host in front; types other than
                    // 2, 3 and 10 open the link as it is.
                    if(2 == type) {
                        url = "https://portal.example"+ link;
                    }else if (3==type){
                        Share share = info.getSharedata();
                        if (share!=null){
                            // Type 3 uses the share URL with "&mag_hide_progress=1" appended,
                            // which assumes that URL already has a query string. If there is no
                            // share data, the plain link is used.
                            url = share.getLinkurl() + "&mag_hide_progress=1";
                        }

                    } else if(10 == type) {
                        // Type 10 puts the item's type_value in as content_id, so a type_value of
                        // 42 gives "...wapShowView?content_id=42".
                        url = String.format("https://portal.example/mag/circle/v1/show/wapShowView?content_id=%s",info.getType_value());
                    }

                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("title","详情");
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            }

            @Override
            public void onImageClick(String url) {
                // The popup is anchored on the fragment's root view, so mContentView must be set
                // when an image is tapped.
                ImagePopupWindow popupWindow = new ImagePopupWindow(getActivity(), url);
                popupWindow.showPopupWindow(mContentView);
            }
        });
    }



    //endregion 委托接口回调****************************end**********************


    //region 其他*****************************************************
    List<String> imageUrls = new ArrayList<>();
    /**
     * Passed to the slideshow together with imageUrls on each successful banner bind; nothing in
     * the code shown here adds entries to it.
     */
    HashMap<String, String> imagesMap = new HashMap<String, String>();
    /**
     * Maps each banner image URL to its Banner, rebuilt together with imageUrls so the slideshow
     * can find a banner from its image URL.
     */
    HashMap<String, Banner> openInfo = new HashMap<>();

    //endregion 其他***********************************************************

}
