/*
 * Lists goods in a two-column staggered grid, filtered by a category chosen from a second grid of
 * three horizontal rows. loadData requests both the categories and the first page. When the
 * categories arrive, the first one becomes the filter and the list is fetched again; tapping a
 * category does the same with that category. Each goodsListCallback builds a fresh adapter from
 * the reply, so the grid shows only the latest page and never appends. Tapping a goods item opens
 * GoodsDetailActivity with its id.
 */
package com.lanvivik.lediaotong.goods;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.model.GoodsInfo;
import api.model.mall.GoodsCategory;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterGoods;
import com.lanvivik.lediaotong.adapters.RecyclerViewAdapterGoodsCategory;

import custom_view.MessageBox;

import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

/**
 * 商品列表
 */
@ContentView(R.layout.activity_goods_list)
public class GoodsListActivity extends MVPBaseListViewActivity<GoodsListViewInterface, GoodsListPresenter> implements GoodsListViewInterface {

    /**
     * Replaced on every list reply.
     */
    RecyclerViewAdapterGoods adapterGoods;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @ViewInject(R.id.recyclerviewCategory)
    private RecyclerView recyclerviewCategory;

    //商品类型
    private String mCateId = "";

    @Override
    protected GoodsListPresenter createPresenter() {
        return new GoodsListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("渝钓通.积分帮扶馆");
    }

    @Override
    public void loadData() {
        super.loadData();
        mPresenter.goodsCategoryList();
        // Resets the inherited page counter before the first fetch.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int page, int pageSize) {
        // Ignores its arguments; goodsList reads the inherited page and pageSize fields instead.
        goodsList();
    }

    private void goodsList() {
        // Opened for each request and closed in goodsListCallback, which the presenter calls on
        // every successful reply.
        MessageBox.showWaitDialog(this, "正在加载");

        PageData postData = new PageData();
        postData.put("pageNum", page);
        postData.put("pageSize", pageSize);
        // type is fixed at 1 and merchantId at 100 for every request.
        postData.put("type", 1);
        // mCateId is empty until the categories arrive, so the first request sends no cateId and
        // is unfiltered.
        if(CommFun.notEmpty(mCateId)){
            postData.put("cateId", mCateId);
        }
        postData.put("merchantId", 100);
        mPresenter.goodsList(postData);
    }

    @Override
    public void goodsListCallback(List<GoodsInfo> goodsInfoList) {
        // The wait dialog closes here; a reply without a list arrives as an empty list.
        MessageBox.hideWaitDialog();

        adapterGoods = new RecyclerViewAdapterGoods(goodsInfoList);
        adapterGoods.setOnItemClickListener(new RecyclerViewAdapterGoods.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // pos indexes the same list the adapter was built from.
                GoodsInfo gInfo = goodsInfoList.get(pos);
                if (gInfo != null) {
                    gotoGoodsDetail(gInfo.getId());
                }
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(GoodsListActivity.this, 2);
        // The two-column vertical staggered layout is the one that takes effect.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.setAdapter(adapterGoods);
    }

    @Override
    public void goodsCategoryList(List<GoodsCategory> goodsCategoryList) {
        bindGoodsCategoryList(goodsCategoryList);
    }

    private void bindGoodsCategoryList(List<GoodsCategory> goodsCategoryList) {
        GoodsCategory goodsCategory = null;
        // A null or empty list leaves goodsCategory null, so there is no refetch and the
        // unfiltered list stays.
        if(goodsCategoryList != null && goodsCategoryList.size() > 0){
            goodsCategory = goodsCategoryList.get(0);
        }

        if(goodsCategory != null){
            int id = goodsCategory.getId();
            // For example, if the first category has id 7, mCateId becomes "7" and page 1 is
            // requested with cateId "7".
            page = 1;
            mCateId = id + "";
            goodsList();
        }

        RecyclerViewAdapterGoodsCategory adapterGoodsCategory = new RecyclerViewAdapterGoodsCategory(goodsCategoryList);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(GoodsListActivity.this, 4);
        // Three rows that scroll horizontally.
        mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerviewCategory.setLayoutManager(mLayoutManager);
        recyclerviewCategory.setAdapter(adapterGoodsCategory);
        adapterGoodsCategory.setOnItemClickListener(new RecyclerViewAdapterGoodsCategory.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                GoodsCategory goodsCategory = goodsCategoryList.get(pos);
                if (goodsCategory != null) {
                    int id = goodsCategory.getId();
                    // Each new filter starts again from the first page.
                    page = 1;
                    mCateId = id + "";
                    goodsList();
                }
            }
        });
    }

    private void gotoGoodsDetail(int id) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // The "id" extra matches the key GoodsDetailActivity reads.
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
