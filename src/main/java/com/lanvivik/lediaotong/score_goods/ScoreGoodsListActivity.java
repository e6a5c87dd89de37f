/*
 * Lists credit-shop goods under a banner carousel and a row of category tabs. onCreate requests
 * the categories, and when they arrive the first category becomes mCateId and its goods are
 * requested. Tapping a tab resets page to 1, stores that category and requests again. loadData
 * requests banners and resets page, while initData requests goods for the current page and
 * category. Each goods response replaces the adapter, and tapping an item opens
 * ScoreGoodsDetailActivity with that item's id. The state these steps share is page, mCateId and
 * currentPosition, the index of the highlighted tab.
 */
package com.lanvivik.lediaotong.score_goods;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.Banner;
import api.model.GoodsInfo;
import api.model.mall.GoodsCategory;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.IViewHolder;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapter;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterScoreGoods;
import com.lanvivik.lediaotong.other.WebviewActivity;

import custom_view.MessageBox;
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
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.UrlUtil;

@ContentView(R.layout.activity_score_goods_list)
public class ScoreGoodsListActivity extends MVPBaseListViewActivity<ScoreGoodsListViewInterface, ScoreGoodsListPresenter> implements ScoreGoodsListViewInterface
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only categories are requested here; the first goods request is made from their callback.
        mPresenter.goodsCategoryList();

    }

    /**
     * An empty value means no cateId filter is sent; otherwise it holds the selected category id
     * as a string.
     */
    private String mCateId = "";
    protected ScoreGoodsListPresenter createPresenter() {
        return new ScoreGoodsListPresenter(this);
    }

    @ViewInject(R.id.recyclerviewCategory)
    private RecyclerView recyclerviewCategory;

    public void initView() {
        super.initView();
        setFormHead("护长江，奖积分");
    }

    public void loadData() {
        super.loadData();
        bannerList();
        // Resets paging to the first page; bannerList does not read page, so the reset can come
        // after it.
        page = 1;
    }

    /**
     * Both parameters are ignored; the request always uses the current page and mCateId.
     */
    public void initData(int need_show_loading_dialog, int loadType) {
        goodsList();
    }

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.slideshowView)
    private SlideShowViewAuto slideShowViewAuto;

    private void bannerList() {
        PageData pageData = new PageData();
        pageData.put("groupId", 8);
        mPresenter.bannerList(pageData);
    }

    private void goodsList() {
        // The wait dialog shown here is hidden in goodsListCallback. The presenter's success
        // handler always calls back, with an empty list if needed.
        MessageBox.showWaitDialog(this, "正在加载");
        PageData pageData = new PageData();

        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);
        // type 1 and merchantId 100 are sent with every request, and cateId only when a category
        // is set.
        pageData.put("type", 1);
        if(CommFun.notEmpty(mCateId)){
            pageData.put("cateId", mCateId);
        }
        pageData.put("merchantId", 100);
        mPresenter.goodsList(pageData);
    }

    List<String> imageUrls = new ArrayList<>();
    HashMap<String, String> imagesMap = new HashMap<>();
    HashMap<String, Banner> openInfo = new HashMap<>();
    public void bannerListCallback(List<Banner> bannerList) {
        if (bannerList != null) {
            bindBanner(bannerList);
        }
    }

    /**
     * Builds the URL list and a URL-to-Banner map, skipping null banners and empty URLs. A URL
     * that appears twice is listed twice but maps to its last banner.
     */
    private void bindBanner(List<Banner> bannerList) {
        if (bannerList != null && bannerList.size() > 0) {
            imageUrls = new ArrayList<>();
            openInfo = new HashMap<>();
            for (Banner banner : bannerList) {
                if (banner == null) {
                    continue;
                }
                String imgUrl = banner.getUrl();
                if (CommFun.isNullOrEmpty(imgUrl)) {
                    continue;
                }
                imageUrls.add(imgUrl);
                openInfo.put(imgUrl, banner);
            }
        }
        // A null or empty input list leaves the lists from an earlier call in place, so earlier
        // banners keep showing. The carousel is hidden only when no usable URL has been collected.
        if (slideShowViewAuto != null && imageUrls != null && imageUrls.size() > 0) {
            slideShowViewAuto.setVisibility(View.VISIBLE);
            slideShowViewAuto.setImageUrls(imageUrls);
            slideShowViewAuto.setImagesMap(imagesMap);
            slideShowViewAuto.setOpenInfos(openInfo);
            slideShowViewAuto.setSlideClickListener(
                    new SlideShowViewAuto.SlideClickListener() {
                        @Override
                        public void imgeClick(String url, String title) {

                        }

                        @Override
                        public void imageClick(String url, Banner banner) {
                            // openType 1 opens the banner link in WebviewActivity, 3 hands the
                            // link's gh_id and path to gotoWxMini, and any other value does
                            // nothing.
                            final int openType = banner.getOpenType();

                            if (1 == openType) {
                                String title = banner.getTitle();
                                String link = banner.getAndroidLink();

                                UrlUtil.UrlEntity urlEntity = UrlUtil.parse(link);
                                String baseUrl = urlEntity.baseUrl;
                                Map<String, String> params = urlEntity.params;
                                int needLogin = CommFun.toInt32(params.get("needLogin"), 0);
                                int needAuth = CommFun.toInt32(params.get("needAuth"), 0);
                                int needVip = CommFun.toInt32(params.get("needVip"), 0);

                                Intent i = new Intent(ScoreGoodsListActivity.this, WebviewActivity.class);
                                String accessToken = AppData.getAccessToken();
                                try {
                                    // The access token is URL-encoded before it is appended, so
                                    // for example a token "a b" becomes "&token=a+b".
                                    link = link + "&token=" + URLEncoder.encode(accessToken, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                i.putExtra("title", title);
                                i.putExtra("url", link);
                                startActivity(i);
                            }else if(3 == openType){
                                Map<String, String> params = UrlUtil.parse(banner.getAndroidLink()).params;
                                String gh_id = params.get("gh_id");
                                String source_appid = banner.getAndroidLink();
                                String path = params.get("path");

                                gotoWxMini(gh_id, path);
                            }
                        }
                    });
        }else {
            slideShowViewAuto.setVisibility(View.GONE);
        }
    }


    RecyclerViewAdapterScoreGoods adapterGoods;

    /**
     * A new adapter is built for every response, so each page replaces the shown list instead of
     * being appended to it.
     */
    public void goodsListCallback(List<GoodsInfo> goodsInfoList) {
        MessageBox.hideWaitDialog();

        adapterGoods = new RecyclerViewAdapterScoreGoods(goodsInfoList);
        adapterGoods.setOnItemClickListener(new RecyclerViewAdapterScoreGoods.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Indexes the list captured by this callback, which is the same list the adapter
                // shows.
                GoodsInfo gInfo = goodsInfoList.get(position);
                if(gInfo != null) {
                    gotoGoodsDetail(gInfo.getId());
                }
            }
        });


        GridLayoutManager mLinearlayoutManager = new GridLayoutManager(this, 2);
        StaggeredGridLayoutManager mStaggeredFullLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // The goods are shown in a two-column vertical staggered grid.
        recyclerview.setLayoutManager(mStaggeredFullLayoutManager);
        recyclerview.setAdapter(adapterGoods);
    }


    /**
     * Starts at 0, which matches the first category that bindGoodsCategoryList selects
     * automatically.
     */
    int currentPosition = 0;
    RecyclerViewAdapter recyclerViewAdapter;
    public void goodsCategoryList(List<GoodsCategory> goodsCategoryList) {
        bindGoodsCategoryList(goodsCategoryList);
    }

    /**
     * Requests goods for the first category, then builds the tab adapter; the adapter is built
     * even for an empty list.
     */
    private void bindGoodsCategoryList(List<GoodsCategory> goodsCategoryList) {
        if(goodsCategoryList != null && goodsCategoryList.size() > 0){
            GoodsCategory goodsCategory = goodsCategoryList.get(0);
            if(goodsCategory != null){
                int cateId = goodsCategory.getId();

                page = 1;
                mCateId = ""+cateId;

                goodsList();
            }
        }


        //创建适配器，填充布局
        recyclerViewAdapter = new RecyclerViewAdapter(this, R.layout.recyclerview_item_goods_category, goodsCategoryList);

        //给RecyclerView设置适配器
        recyclerviewCategory.setAdapter(recyclerViewAdapter);

        GridLayoutManager mLinearlayoutManager = new GridLayoutManager(this, 4);
        StaggeredGridLayoutManager mStaggeredFullLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

        // The tabs are laid out in a four-column grid.
        recyclerviewCategory.setLayoutManager(mLinearlayoutManager);
        recyclerViewAdapter.setOnItemClickListner(new RecyclerViewAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                // currentPosition is updated before the refresh, so convert draws the new tab as
                // selected and all others as normal.
                currentPosition = position;
                recyclerViewAdapter.notifyDataSetChanged();


                GoodsCategory goodsCategory = goodsCategoryList.get(position);
                if(goodsCategory != null){
                    int cateId = goodsCategory.getId();

                    page = 1;
                    mCateId = ""+cateId;

                    goodsList();
                }
            }
        });

        recyclerViewAdapter.setCallBack(new RecyclerViewAdapter.CallBack() {
            @Override
            public <T> void convert(IViewHolder recyclerViewHolder, T data, int position) {
                // Reads the category by position from the captured list rather than from the data
                // argument.
                GoodsCategory goodsCategory = goodsCategoryList.get(position);
                if (goodsCategory != null) {
                    TextView tv_title = (TextView) recyclerViewHolder.getView(R.id.tv_title);
                    tv_title.setText(goodsCategory.getTitle());

                    View bottom_line = recyclerViewHolder.getView(R.id.bottom_line);
                    // The selected tab is bold and dark with its underline visible. Other tabs use
                    // INVISIBLE rather than GONE, so the underline keeps its space and every tab
                    // keeps the same height.
                    if(position == currentPosition){
                        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tv_title.setTextColor(Color.parseColor("#333333"));
                        bottom_line.setVisibility(View.VISIBLE);
                    }else{
                        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tv_title.setTextColor(Color.parseColor("#8c8c8c"));
                        bottom_line.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * ScoreGoodsDetailActivity reads this "id" extra in its initData.
     */
    private void gotoGoodsDetail(int id) {
        Intent i = new Intent(this, ScoreGoodsDetailActivity.class);
        i.putExtra("id", id);
        startActivity(i);
    }
}
