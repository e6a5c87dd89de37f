package com.lanvivik.lediaotong.main_tabs;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;

import base.mvp.MVPBaseFragment;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.GridViewAdapter_Tab5Menu;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Article;
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.lanvivik.lediaotong.article.ArticleListActivity;
import com.lanvivik.lediaotong.association.MemberBenefitsActivity;
import com.lanvivik.lediaotong.exam.ExamActivity;
import com.lanvivik.lediaotong.goods.GoodsListActivity;
import com.lanvivik.lediaotong.other.TmpActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.report.ReportListActivity;
import com.lanvivik.lediaotong.umeng.push.PushConstants;

import custom_view.MessageBox;
import custom_view.MyGridView;
import custom_view.MyListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.AppData;
import model.MenuInfo;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.UrlUtil;
import utils.cache.CacheUtils;

@ContentView(R.layout.activity_main_tab3)
public class MainTab3Fragment extends MVPBaseFragment<MainTab3ViewInterface, MainTab3Presenter> implements MainTab3ViewInterface {
    private static final String TAG="MainTab3Fragment";
    @ViewInject(R.id.gv_menu)
    private MyGridView gv_menu;
    @ViewInject(R.id.lv_appMenu)
    private MyListView lv_appMenu;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @Override
    public MainTab3Presenter createPresenter() {
        // The activity is passed as context because the presenter uses it to open ACache.
        return new MainTab3Presenter(getActivity());
    }

    List<Banner> mBannerInfoList;
    List<Article> mArticleList;
    @ViewInject(R.id.myListView)
    private ListView myListView;
    /**
     * The banner URL saved by bannerListCallback under "banner_association" is shown at once, so
     * the last known banner appears before the new request returns.
     */
    @Override
    protected void lazyLoad() {
        setFormHead("协会", false);
        if (srl != null) {
            // A pull reruns all three requests. The spinner is stopped in bindAppMenu and
            // articleListCallback, not here.
            srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh: ");
                    apiRequest();
                }
            });
        }
        String url = CacheUtils.getString("banner_association");
        if(CommFun.notEmpty(url)){
            mHolder.setImageURL(R.id.img_banner, url);
        }
        apiRequest();
    }


    /**
     * The three requests are independent, and their callbacks may arrive in any order.
     */
    private void apiRequest(){
        getBannerList();
        getAppMenuList();
        getArticleList();

        "1".equals(CommFunAndroid.getSharedPreferences("app.vipOnOff"));
    }


    /**
     * Shows the cached menu and articles. A null menu list makes bindAppMenu return after stopping
     * the spinner.
     */
    @Override
    public void bindData() {
        super.bindData();
        List<AppMenu> menuList = ((MainTab3Presenter)mPresenter).getAppMenuCache();
        bindAppMenu(menuList);

        List<Article> articles = ((MainTab3Presenter)mPresenter).getArticleCache();
        bindArticleList(articles);
    }

    private void getBannerList(){
        PageData map = new PageData();
        // Group 5 selects the banner set; bannerListCallback uses only the first entry.
        map.put("groupId",5);

        mPresenter.bannerList(map);
    }

    private void getAppMenuList(){
        Log.d(TAG, "getAppMenuList: Tab1");
        PageData map = new PageData();
        map.put("code","association");// 协会
        // Asks only for entries flagged to be shown.
        map.put("isShow","1");
        // Builds for that push channel add an extra androidLink filter to the menu query.
        if("huawei".equals(PushConstants.CHANNEL)){
            map.put("androidLink", "huawei=1");
        }

        mPresenter.appMenuList(map);
    }

    private void getArticleList(){
        PageData map = new PageData();
        map.put("type", 4);// 4协会动态

        mPresenter.articleList(map);
    }


    private void initMenu(){
        List<MenuInfo> gv_menu6 = new ArrayList<>();
        MenuInfo m1 = new MenuInfo(R.mipmap.icon_association_menu1,"协会介绍");
        MenuInfo m2 = new MenuInfo(R.mipmap.icon_association_menu2,"协会章程");
        MenuInfo m3 = new MenuInfo(R.mipmap.icon_association_menu3,"组织结构");
        MenuInfo m4 = new MenuInfo(R.mipmap.icon_association_menu4,"协会资质");
        MenuInfo m5 = new MenuInfo(R.mipmap.icon_association_menu5,"投诉建议");
        MenuInfo m6 = new MenuInfo(R.mipmap.icon_association_menu6,"会员权益");
        MenuInfo m7 = new MenuInfo(R.mipmap.icon_association_menu7,"会费缴纳");
        MenuInfo m8 = new MenuInfo(R.mipmap.icon_more_association,"更多");
        gv_menu6.add(m1);
        gv_menu6.add(m2);
        gv_menu6.add(m3);
        gv_menu6.add(m4);
        gv_menu6.add(m5);
        gv_menu6.add(m6);
        gv_menu6.add(m7);
        gv_menu6.add(m8);
    }

    /**
     * The fixed article buttons open ArticleDetailActivity with hard-coded ids 110 to 114 and 104.
     * The sixth button instead opens MemberBenefitsActivity with id 115.
     */
    @Event(value={R.id.ll_article1},type=View.OnClickListener.class)
    private void ll_article1Click(View view){
        Intent intent = new Intent();
        intent.putExtra("id",110);
        intent.setClass(getActivity(), ArticleDetailActivity.class);
        startActivity(intent);
    }

    @Event(value={R.id.ll_article2},type=View.OnClickListener.class)
    private void ll_article2Click(View view){
        Intent intent = new Intent();
        intent.putExtra("id",111);
        intent.setClass(getActivity(), ArticleDetailActivity.class);
        startActivity(intent);
    }

    @Event(value={R.id.ll_article3},type=View.OnClickListener.class)
    private void ll_article3Click(View view){
        Intent intent = new Intent();
        intent.putExtra("id",112);
        intent.setClass(getActivity(), ArticleDetailActivity.class);
        startActivity(intent);
    }

    @Event(value={R.id.ll_article4},type=View.OnClickListener.class)
    private void ll_article4Click(View view){
        Intent intent = new Intent();
        intent.putExtra("id",113);
        intent.setClass(getActivity(), ArticleDetailActivity.class);
        startActivity(intent);
    }

    @Event(value={R.id.ll_article5},type=View.OnClickListener.class)
    private void ll_article5Click(View view){
        Intent intent = new Intent();
        intent.putExtra("id",114);
        intent.setClass(getActivity(), ArticleDetailActivity.class);
        startActivity(intent);
    }

    @Event(value={R.id.ll_article6},type=View.OnClickListener.class)
    private void ll_article6Click(View view){
        Intent intent = new Intent();
        intent.putExtra("id",115);
        intent.setClass(getActivity(), MemberBenefitsActivity.class);
        startActivity(intent);
    }

    @Event(value={R.id.ll_article7},type=View.OnClickListener.class)
    private void ll_article7Click(View view){
        Intent intent = new Intent();
        intent.putExtra("id",104);
        intent.setClass(getActivity(), ArticleDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Both "more" buttons open the list for type 4, the same type getArticleList requests, titled
     * to match.
     */
    @Event(value={R.id.ll_more, R.id.ll_more2},type=View.OnClickListener.class)
    private void ll_moreClick(View view){
        Intent intent = new Intent();
        intent.putExtra("type", 4);
        intent.putExtra("title", "协会动态");
        intent.setClass(getActivity(), ArticleListActivity.class);
        startActivity(intent);
    }

    /**
     * The report and exam entries send a logged-out user to LoginActivity instead of the target
     * screen.
     */
    @Event(value={R.id.ll_report},type=View.OnClickListener.class)
    private void ll_reportClick(View view){
        if(!AppData.isLogin()){
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            startActivity(new Intent(getActivity(), ReportListActivity.class));
        }
    }

    @Event(value={R.id.ll_exam},type=View.OnClickListener.class)
    private void ll_examClick(View view){
        if(!AppData.isLogin()){
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else{
            startActivity(new Intent(getActivity(), ExamActivity.class));
        }
    }

    /**
     * Menu entries 1 and 2 share one handler that opens TmpActivity.
     */
    @Event(value={R.id.ll_menu_1, R.id.ll_menu_2},type=View.OnClickListener.class)
    private void ll_menuClick(View view){
        startActivity(new Intent(getActivity(), TmpActivity.class));
    }
    @Event(value={R.id.ll_menu_5},type=View.OnClickListener.class)
    private void ll_menu_5Click(View view){
        // No type or title extras are passed, unlike ll_moreClick.
        startActivity(new Intent(getActivity(), ArticleListActivity.class));
    }
    @Event(value={R.id.ll_menu_6},type=View.OnClickListener.class)
    private void ll_menu_6Click(View view){
        startActivity(new Intent(getActivity(), GoodsListActivity.class));
    }

    /**
     * The URL is cached before it is displayed, so the next lazyLoad shows it immediately. A null
     * or empty list, or a null first banner, leaves the current image unchanged.
     */
    @Override
    public void bannerListCallback(List<Banner> banners) {
        if(banners != null && banners.size() > 0){
            Banner banner = banners.get(0);
            if(banner != null){
                String url = banner.getUrl();
                CacheUtils.setString("banner_association", url);
                mHolder.setImageURL(R.id.img_banner, url);
            }
        }
    }

    /**
     * The spinner is stopped before the null check, so a refresh also ends when no list is given.
     * Each call builds a new adapter and listener.
     */
    @Override
    public void bindAppMenu(List<AppMenu> list) {
        if(srl != null){
            srl.setRefreshing(false);
        }
        if(list == null) return;
        GridViewAdapter_Tab5Menu madapter = new GridViewAdapter_Tab5Menu(getActivity(),list);
        gv_menu.setAdapter(madapter);
        gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppMenu info = (AppMenu)parent.getItemAtPosition(position);
                onAppMenuClick(info);
            }
        });
    }

    /**
     * Splits androidLink into baseUrl and a parameter map. An empty baseUrl shows a "feature in
     * development" message naming the entry. needLogin is checked before needAuth, and a missing
     * or non-numeric value counts as 0. For example, needLogin=1 with no session shows "请先登录" and
     * stops even if needAuth=1.
     */
    private void onAppMenuClick(AppMenu info){
        if(info != null){
            String name = info.getTitle();
            String url = info.getAndroidLink();
            UrlUtil.UrlEntity urlObj = UrlUtil.parse(info.getAndroidLink());
            String baseUrl = urlObj.baseUrl;

            //判断是否开发中
            if(CommFun.isNullOrEmpty(baseUrl)){
                MessageBox.show(String.format("【%s】功能开发中", name));
                return;
            }

            Map<String, String> params = urlObj.params;
            if(params != null){
                int needLogin = CommFun.toInt32(params.get("needLogin"), 0);
                int needAuth = CommFun.toInt32(params.get("needAuth"), 0);
                if(1 == needLogin && !AppData.isLogin()){
                    MessageBox.show("请先登录");
                    return;
                }else if(1 == needAuth && !checkAuth()){
                    MessageBox.show("请完成实名认证");
                    return;
                }
            }

            // The order of the tests matters: a link containing "http" goes to the WebView even if
            // it also contains "lanvivik". The token is appended to the full androidLink with "&",
            // so the link's own query parameters are kept.
            if(baseUrl.contains("http")){
                // 增加token
                String accessToken = AppData.getAccessToken();
                try {
                    // URL-encoding keeps characters such as +, / and = intact in the query. If
                    // encoding throws, the raw token is used.
                    if(CommFun.notEmpty(accessToken)) accessToken = URLEncoder.encode(accessToken, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String urlNew = url  + "&token=" + accessToken;

                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title",name);
                intent.putExtra("url",urlNew);
                startActivity(intent);
            }else if(baseUrl.contains("lanvivik")){
                String action = "";
                try{
                    action = baseUrl.replace("lanvivik://", "");
                    Intent intent = new Intent();
                    intent.setAction(action);
                    Set<String> ks = params.keySet();
                    for(String k : ks){
                        String v = params.get(k);
                        if(CommFun.isNumber(v)){
                            intent.putExtra(k, CommFun.toInt32(v, 0));
                        }else{
                            intent.putExtra(k, v);
                        }
                    }
                    startActivity(intent);
                }catch (Exception e){
                    MessageBox.show("功能开发中:"+action);
                }
            }else if(baseUrl.contains("wxMiniProgram")){
                // The gh_id and path parameters select the mini program and the page to open.
                String ghId = params.get("gh_id");
                String appletUrl = info.getAppletLink();
                //跳转到小程序
                String path = params.get("path");
                gotoWxMini(ghId, path);
            }else{
                MessageBox.show("功能开发中");
            }
        }
    }

    /**
     * Stops the refresh spinner and hides any wait dialog before binding. A null list is stored
     * but leaves the current list on screen.
     */
    @Override
    public void articleListCallback(List<Article> articles) {
        srl.setRefreshing(false);
        mArticleList = articles;
        MessageBox.hideWaitDialog();
        if(articles != null){
            bindArticleList(articles);
        }
    }

    /**
     * Each call installs a new adapter. The instanceof check makes taps on non-Article rows do
     * nothing, and Article rows open the detail screen with that article's id.
     */
    private void bindArticleList(List<Article> list){
        ListViewAdapter_Article mAdapter = new ListViewAdapter_Article(getActivity(),list, 1);
        myListView.setAdapter(mAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if(obj != null && obj instanceof Article){
                    Article article = (Article)obj;
                    if(article != null){
                        int id1 = article.getId();
                        Intent intent = new Intent();
                        intent.putExtra("id",id1);
                        intent.setClass(getActivity(), ArticleDetailActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
