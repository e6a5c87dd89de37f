/*
 * Shows the association screen: a menu grid, an article list, a banner image, the user's
 * membership card status, and fixed rows that open chosen articles and pages. apiRequest fires
 * four independent presenter requests, on first load and on pull-to-refresh, and each result comes
 * back through its own MainViewInterface method. bindData fills the menu grid and the article list
 * from the presenter's cache so something shows before the network replies. The card state and a
 * stored vipOnOff flag decide whether the join button, the card panel and the renew button are
 * visible. Menu taps are routed by their link to a web page, a native action or a mini program,
 * after any login or real-name checks.
 */
package com.lanvivik.lediaotong.association;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.Member;
import api.model.MemberCard;
import api.model.Response;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.MainViewPagerActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.GridViewAdapter_Tab5Menu;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Article;
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.lanvivik.lediaotong.article.ArticleListActivity;
import com.lanvivik.lediaotong.goods.GoodsDetailActivity;
import com.lanvivik.lediaotong.member.MemberProfileActivity;
import com.lanvivik.lediaotong.other.AboutUsActivity;
import com.lanvivik.lediaotong.other.WebviewActivity;
import com.lanvivik.lediaotong.umeng.push.PushConstants;

import custom_view.MessageBox;
import custom_view.MyGridView;
import custom_view.MyListView;
import custom_view.dialog.CardActivationCodeDialog;
import custom_view.dialog.ConfirmDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.UrlUtil;

@ContentView(R.layout.activity_main_association)
public class MainActivity extends MVPBaseActivity<MainViewInterface, MainDetailPresenter> implements MainViewInterface {
    private static final String TAG = "MainActivity";

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    @ViewInject(R.id.xListView)
    private MyListView xListView;

    @ViewInject(R.id.gv_menu)
    private MyGridView gv_menu;

    /**
     * Supplies the presenter that the base class exposes as mPresenter; the activity is passed as
     * its Context, which the presenter uses to open its cache.
     */
    @Override
    protected MainDetailPresenter createPresenter() {
        return new MainDetailPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("协会介绍");

        // Pull-to-refresh re-runs all four requests; the spinner is stopped in bindAppMenu, not
        // here.
        if (srl != null) {
            srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh: ");
                    apiRequest();
                }
            });
        }

        // The join button is shown only when the stored flag is exactly "1"; any other value, or
        // none, hides it. memberCardListCallback reads the same flag again once the card list
        // arrives.
        String vipOnOff = CommFunAndroid.getSharedPreferences("app.vipOnOff");
        if ("1".equals(vipOnOff)) {
            mHolder.setVisibility_VISIBLE(R.id.btn_association);
        } else {
            mHolder.setVisibility_GONE(R.id.btn_association);
        }
    }

    /**
     * The four requests do not depend on each other, so their callbacks can arrive in any order
     * and each updates only its own part of the screen. Menus are queried by code and visible
     * flag, articles by type 4 (the type the "more" rows also open), and banners by group 5.
     */
    private void apiRequest() {
        PageData reqData = new PageData();
        reqData.put("code", "association");
        reqData.put("isShow", "1");
        // Only when the build's push channel constant equals this value does the menu query carry
        // an extra androidLink filter for the server to match on.
        if ("huawei".equals(PushConstants.CHANNEL)) {
            reqData.put("androidLink", "huawei=1");
        }
        mPresenter.appMenuList(reqData);

        PageData reqData2 = new PageData();
        reqData2.put("type", 4);
        mPresenter.articleList(reqData2);

        PageData reqData3 = new PageData();
        reqData3.put("groupId", 5);
        mPresenter.bannerList(reqData3);

        //获取会员申请信息
        mPresenter.memberCardList();
    }

    /**
     * The first load runs the same network refresh as pull-to-refresh.
     */
    @Override
    public void initData() {
        super.initData();
        apiRequest();
    }

    /**
     * Draws the cached menus and articles so the screen has content before the network replies.
     * When no menus are cached, bindAppMenu only clears the refresh indicator and returns.
     */
    @Override
    public void bindData() {
        super.bindData();
        List<AppMenu> appMenus = mPresenter.getAppMenuCache();
        bindAppMenu(appMenus);

        Member member = AppData.getMember();
        if (member != null) {
            Integer authState = member.getAuthState();
        }
        List<Article> articles = mPresenter.getArticleCache();
        bindArticleList((articles));
    }

    /**
     * Puts the first card's status into the card panel: 0 shows the application time as pending, 1
     * shows the card number and end date, and 2 shows the application time as rejected. Any other
     * status shows the panel with both texts empty. A null or empty list brings back the join
     * button and hides the renew button.
     */
    private void bindMemberCardList(List<MemberCard> memberCards) {
        String cardNo = "";
        String endTime = "";
        if (memberCards != null && memberCards.size() > 0) {
            //只展示一个会员卡
            MemberCard memberCard = memberCards.get(0);
            if (memberCard != null) {
                if (memberCard != null) {
                    int status = memberCard.getStatus();
                    switch (status) {
                        case 0:
                            endTime = "申请时间： " + memberCard.getCreateTime();
                            cardNo = "待审核";
                            break;
                        case 1:
                            endTime = "有效期至： " + memberCard.getEndTime();
                            cardNo = "会员号：" + memberCard.getCardNo();

                            break;
                        case 2:
                            endTime = "申请时间： " + memberCard.getCreateTime();
                            cardNo = "审核失败";
                            break;
                    }

                    mHolder.setVisibility_GONE(R.id.btn_association)
                            .setVisibility_VISIBLE(R.id.ll_memberCard)
                            .setText(R.id.tv_memberCardNo, cardNo)
                            .setText(R.id.tv_endTime, endTime);
                } else {
                    mHolder.setVisibility_GONE(R.id.ll_memberCard).
                            setVisibility_VISIBLE(R.id.btn_association)
                            .setVisibility_GONE(R.id.btn_renew)
                            .setText(R.id.tv_memberCardNo, "")
                            .setText(R.id.tv_endTime, "");
                }
            }

        } else {
            mHolder.setVisibility_GONE(R.id.ll_memberCard).
                    setVisibility_VISIBLE(R.id.btn_association)
                    .setVisibility_GONE(R.id.btn_renew)
                    .setText(R.id.tv_memberCardNo, "")
                    .setText(R.id.tv_endTime, "");
        }
    }

    /**
     * Only the first banner is shown; a null or empty list leaves the current image as it is.
     */
    @Override
    public void bannerListCallback(List<Banner> banners) {
        if (banners != null && banners.size() > 0) {
            Banner banner = banners.get(0);
            if (banner != null) {
                String imgUrl = banner.getUrl();
                mHolder.setImageURL(R.id.img_banner, imgUrl);
            }
        }
    }

    /**
     * Called with cached menus from bindData and with fresh ones from the presenter, so it is also
     * where the pull-to-refresh spinner stops. Each call replaces the adapter and the click
     * listener.
     */
    @Override
    public void bindAppMenu(List<AppMenu> appMenus) {
        if (srl != null) {
            srl.setRefreshing(false);

        }
        // A null list stops the spinner but keeps whatever grid is already on screen.
        if (appMenus == null) {
            return;
        }
        GridViewAdapter_Tab5Menu adapter = new GridViewAdapter_Tab5Menu(this, appMenus);
        gv_menu.setAdapter(adapter);

        //功能菜单点击
        gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter's item is cast to AppMenu, so the adapter must hold only AppMenu
                // items.
                AppMenu item = (AppMenu) adapterView.getItemAtPosition(i);
                onAppMenuClick(item);
            }
        });

    }

    /**
     * Hides any wait dialog before binding; a null list keeps the article list that is already
     * shown.
     */
    @Override
    public void articleListCallback(List<Article> articles) {
        MessageBox.hideWaitDialog();
        if (articles != null) {
            bindArticleList(articles);
        }
    }

    /**
     * Shows the first card's state: 0 as pending with its application time, 1 as active with its
     * number and an expiry countdown, 2 as rejected with its application time. With no card, the
     * join button follows vipOnOff and its label is reset.
     */
    @Override
    public void memberCardListCallback(List<MemberCard> memberCards) {
        String cardNo = "";
        String statusTip = "";
        String vipOnOff = CommFunAndroid.getSharedPreferences("app.vipOnOff");
        if (memberCards != null && memberCards.size() > 0) {
            //只展示一个会员卡
            MemberCard memberCard = memberCards.get(0);
            if (memberCard != null) {
                int status = memberCard.getStatus();
                switch (status) {
                    case 0:
                        statusTip = "申请时间： " + memberCard.getCreateTime();
                        cardNo = "待审核";
                        break;
                    case 1:
                        cardNo = "会员号：" + memberCard.getCardNo();
                        statusTip = "有效期至： " + memberCard.getEndTime();
                        // Whole days until expiry, from getCardTime; the value is negative once
                        // the card has expired.
                        int dayVip = getCardTime(memberCard.getEndTime());

                        //倒计时
                        if (dayVip < 60) {
                            statusTip = "剩余" + dayVip + "天到期";
                            if (dayVip < 0) {
                                statusTip = "已过期" + (0 - dayVip) + "天";
                            }
                        }

                        //提醒续费
                        String vipTipDays = CommFunAndroid.getSharedPreferences("app.vipTipDays");
                        // The renewal dialog and the renew button appear only when the threshold
                        // setting is non-empty and dayVip is below it, with 30 given as the
                        // conversion fallback. With a threshold of 30, dayVip 10 prompts and
                        // dayVip 40 does not. This runs on every card-list callback, so each
                        // refresh can show the dialog again.
                        if (CommFun.notEmpty(vipTipDays) && dayVip < CommFun.toInt32(vipTipDays, 30)) {
                            String tip = "您的会员卡还有" + dayVip + "天到期";
                            if (dayVip < 0) {
                                tip = "您的会员卡已到期" + (0 - dayVip) + "天，请及时续缴会费";
                            }
                            showTip(tip);
                            mHolder.setVisibility_VISIBLE(R.id.btn_renew);
                        }

                        break;
                    case 2:
                        statusTip = "申请时间： " + memberCard.getCreateTime();
                        cardNo = "审核失败";
                        break;
                }
                // Any non-null card hides the join button and shows the card panel, whatever its
                // status.
                mHolder.setVisibility_GONE(R.id.btn_association)
                        .setVisibility_VISIBLE(R.id.ll_memberCard)
                        .setText(R.id.tv_memberCardNo, cardNo)
                        .setText(R.id.tv_endTime, statusTip);
            } else {
                // With no usable card, a vipOnOff other than "1" hides both the join button and
                // the ll_association block around it.
                if ("1".equals(vipOnOff)) {
                    mHolder.setVisibility_VISIBLE(R.id.btn_association);
                } else {
                    mHolder.setVisibility_GONE(R.id.btn_association).setVisibility_GONE(R.id.ll_association);
                }
                // The label is reset and the card texts cleared so that card data from an earlier
                // refresh does not stay on screen.
                mHolder.setVisibility_GONE(R.id.ll_memberCard).
                        setText(R.id.btn_association, "申请加入")
                        .setText(R.id.tv_memberCardNo, "")
                        .setText(R.id.tv_endTime, "");
            }

        } else {
            if ("1".equals(vipOnOff)) {
                mHolder.setVisibility_VISIBLE(R.id.btn_association);
            } else {
                mHolder.setVisibility_GONE(R.id.btn_association).setVisibility_GONE(R.id.ll_association);
            }
            mHolder.setVisibility_GONE(R.id.ll_memberCard).
                    setText(R.id.btn_association, "申请加入")
                    .setText(R.id.tv_memberCardNo, "")
                    .setText(R.id.tv_endTime, "");
        }
    }

    /**
     * 绑定文章到列表
     *
     * @param articles
     */
    private void bindArticleList(List<Article> articles) {
        // A new adapter is made on every call, so cached and network results simply replace one
        // another.
        ListViewAdapter_Article adapter = new ListViewAdapter_Article(this, articles, 1);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object object = adapterView.getItemAtPosition(i);
                // Taps on rows that are not an Article are ignored; the article id is the only
                // extra that ArticleDetailActivity receives.
                if (object != null && object instanceof Article) {
                    Article article = (Article) object;
                    if (article != null) {
                        int id = article.getId();
                        //跳转到文章详情
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.setClass(MainActivity.this, ArticleDetailActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 功能菜单点击
     *
     * @param appMenu
     */
    private void onAppMenuClick(AppMenu appMenu) {
        // Parses androidLink into a base URL and query parameters, checks needLogin and needAuth,
        // then picks the target by what the base URL contains. The checks run before any
        // navigation, so a link that needs login never opens for a user who is not logged in.
        if (appMenu != null) {
            String title = appMenu.getTitle();
            String androidLink = appMenu.getAndroidLink();

            UrlUtil.UrlEntity urlEntity = UrlUtil.parse(appMenu.getAndroidLink());
            String url = urlEntity.baseUrl;
            // An empty base URL means there is no target, so the menu title is shown with an
            // in-development message.
            if (CommFun.isNullOrEmpty(url)) {
                MessageBox.show(String.format("【%s】功能开发中", title));
                return;
            }

            //检查是否需要登录
            Map<String, String> urlParams = urlEntity.params;
            if (urlParams != null) {
                // Only a value that converts to 1 enforces a check; 0 is the fallback given to the
                // conversion.
                int needLogin = CommFun.toInt32(urlParams.get("needLogin"), 0);
                int needAuth = CommFun.toInt32(urlParams.get("needAuth"), 0);
                if (1 == needLogin && !AppData.isLogin()) {
                    MessageBox.show("请先登录");
                    return;
                }
                if (1 == needAuth && !AppData.checkAuth(this)) {
                    MessageBox.show("请完成实名认证");
                    return;
                }
            }

            //点击打开内置网页
            if (url.contains("http")) {
                String token = AppData.getAccessToken();
                // The token is URL-encoded so that characters such as + or = survive as a query
                // value; an empty token is appended without encoding.
                try {
                    if (CommFun.notEmpty(token))
                        token = URLEncoder.encode(token, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Appended with &, so the link is expected to carry a query string already. For
                // example, a link ending in ?a=1 becomes ?a=1&token=<encoded token>.
                androidLink += "&token=" + token;

                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", androidLink);
                startActivity(intent);
            }
            //通过cqraa://协议打开原生功能
            else if (url.contains("lanvivik")) {
                String action = "";
                try {
                    action = url.replace("lanvivik://", "");
                    Intent intent = new Intent();
                    intent.setAction(action);

                    // Each parsed parameter becomes an extra: values that CommFun.isNumber accepts
                    // are sent as int, so "5" arrives as 5, and all others arrive as strings.
                    Set<String> keys = urlParams.keySet();
                    for (String key : keys) {
                        String value = urlParams.get(key);
                        //参数为数字
                        if (CommFun.isNumber(value)) {
                            intent.putExtra(key, CommFun.toInt32(value, 0));
                        }
                        //其它为字符串
                        else {
                            intent.putExtra(key, value);
                        }
                    }
                    startActivity(intent);

                } catch (Exception e) {
                    MessageBox.show("功能开发中:" + action);
                }
            }
            //跳转小程序
            else if (url.contains("wxMiniProgram")) {
                // The gh_id and path parameters are read from the parsed link and passed to
                // gotoWxMini.
                String gh_id = urlParams.get("gh_id");
                String link = appMenu.getAppletLink();
                String path = urlParams.get("path");
                gotoWxMini(gh_id, path);
            }
            //功能还未开发
            else {
                MessageBox.show("功能开发中");
            }
        }

    }

    /**
     * 获取会员卡有效期天数
     *
     * @param endTime
     * @return
     */
    private int getCardTime(String endTime) {
        // Divides the millisecond difference by 86,400,000 using integer division, which truncates
        // toward zero. So 36 hours left gives 1, and 12 hours past expiry gives 0, not -1. A null
        // or empty end time gives 0.
        int ret = 0;
        if (!CommFun.isNullOrEmpty(endTime)) {
            Date dateEndTime = CommFun.toDate(endTime);
            Date now = new Date();
            ret = (int) ((dateEndTime.getTime() - now.getTime()) / (24 * 60 * 60 * 1000));
        }
        return ret;
    }

    /**
     * 提醒续费
     *
     * @param tip
     */
    private void showTip(String tip) {
        // The confirm button opens goods item 2, the same renewal target as btn_renew; the cancel
        // handler takes no action.
        ConfirmDialog dialog = new ConfirmDialog(this, "系统提示", tip, "立即续费", "关闭提示");
        dialog.setDialogListener(new ConfirmDialog.DialogListener() {
            @Override
            public void onOkClick() {
                Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
                intent.putExtra("id", 2);  //协会续费
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }


    //续费
    @Event(value = R.id.btn_renew)
    private void btn_renewClick(View v) {
        // Bound to btn_renew through the xUtils @Event annotation; it opens the same goods item 2
        // as the renewal dialog.
        Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
        intent.putExtra("id", 2);  //协会续费
        startActivity(intent);
    }

    /**
     * Rows ll_article1 to ll_article5 open fixed article ids 110 to 114, in that order. These ids
     * are fixed here and are not taken from the fetched article list.
     */
    @Event(value = R.id.ll_article1)
    private void ll_article1Click(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", 110);
        intent.setClass(MainActivity.this, ArticleDetailActivity.class);
        startActivity(intent);
    }

    @Event(value = R.id.ll_article2)
    private void ll_article2Click(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", 111);
        intent.setClass(MainActivity.this, ArticleDetailActivity.class);
        startActivity(intent);
    }

    @Event(value = R.id.ll_article3)
    private void ll_article3Click(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", 112);
        intent.setClass(MainActivity.this, ArticleDetailActivity.class);
        startActivity(intent);
    }

    @Event(value = R.id.ll_article4)
    private void ll_article4Click(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", 113);
        intent.setClass(MainActivity.this, ArticleDetailActivity.class);
        startActivity(intent);
    }

    @Event(value = R.id.ll_article5)
    private void ll_article5Click(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", 114);
        intent.setClass(MainActivity.this, ArticleDetailActivity.class);
        startActivity(intent);
    }

    //会员特权
    @Event(value = R.id.ll_article6)
    private void ll_article6Click(View v) {
        // Unlike the other article rows, this one opens MemberBenefitsActivity, while still
        // passing id 115.
        Intent intent = new Intent();
        intent.putExtra("id", 115);
        intent.setClass(MainActivity.this, MemberBenefitsActivity.class);
        startActivity(intent);
    }

    @Event(value = R.id.ll_article7)
    private void ll_article7Click(View v) {
        Intent intent = new Intent();
        intent.putExtra("id", 104);
        intent.setClass(MainActivity.this, ArticleDetailActivity.class);
        startActivity(intent);
    }

    //更多
    @Event(value = {R.id.ll_moreBig, R.id.ll_more})
    private void ll_moreClick(View v) {
        // Both ll_moreBig and ll_more open the article list of type 4, the same type that
        // apiRequest loads for this screen.
        Intent intent = new Intent();
        intent.putExtra("type", 4);
        intent.putExtra("title", "协会动态");
        intent.setClass(MainActivity.this, ArticleListActivity.class);
        startActivity(intent);
    }

    //申请加入
    @Event(value = R.id.btn_association)
    private void btn_associationClick(View v) {
        // Joining needs an authState of at least 2. A null or lower state sends the user to the
        // profile screen first; otherwise goods item 1 opens. With a null member, the tap does
        // nothing.
        Member member = AppData.getMember();
        if (member != null) {
            Integer authState = member.getAuthState();
            if (authState == null || authState < 2) {
                MessageBox.show("请先完成实名认证");
                startActivity(new Intent(this, MemberProfileActivity.class));
            } else {
                Intent intent = new Intent(MainActivity.this, GoodsDetailActivity.class);
                intent.putExtra("id", 1);  // 1协会入会
                startActivity(intent);
            }
        }
    }

    //激活
    @Event(value = R.id.ll_memberCard)
    private void ll_memberCardClick(View v) {
        // Uses the same auth gate as joining. Once past it, the code typed into the dialog goes to
        // the presenter's getVVVIP, and the result arrives in getVVVIPCallback.
        Member member = AppData.getMember();
        if (member != null) {
            Integer authState = member.getAuthState();
            if (authState == null || authState < 2) {
                MessageBox.show("请先完成实名认证");
                startActivity(new Intent(this, MemberProfileActivity.class));
            } else {
                CardActivationCodeDialog cardActivationCodeDialog = new CardActivationCodeDialog(this);
                cardActivationCodeDialog.setDialogListener(new CardActivationCodeDialog.DialogListener() {
                    @Override
                    public void onOkClick(String inviteCode) {
                        mPresenter.getVVVIP(inviteCode);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                cardActivationCodeDialog.show();

            }
        }
    }

    //关于我们
    @Event(value = R.id.ll_about_us)
    private void ll_about_usClick(View v) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    /**
     * 激活会员卡回调
     *
     * @param response
     */
    @Override
    public void getVVVIPCallback(Response response) {
        // A code of 200 opens MainViewPagerActivity and closes this screen. The server's message
        // is shown for any non-null response, whether it succeeded or not.
        if (response != null) {
            if (200 == response.getCode()) {
                startActivity(new Intent(this, MainViewPagerActivity.class));
                finish();
            }
            MessageBox.show(response.getMsg());
        }

    }
}
