/*
 * Shorter detail screen that reuses the goods detail layout and GoodsDetailPresenter. It reads the
 * "id" extra, requests the item and fills only the title and amount. The merchant row opens
 * MerchantActivity with the same id. It keeps no loaded item and handles no order button.
 */
package com.lanvivik.lediaotong.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import api.model.GoodsInfo;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.merchant.MerchantActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_goods_detail)
public class GoodsTicketDetailActivity extends MVPBaseActivity<GoodsDetailViewInterface, GoodsDetailPresenter> implements GoodsDetailViewInterface {
    private final static String TAG = "GoodsDetailActivity";
    /**
     * Stays 0 when the launching Intent has no "id" extra.
     */
    int mId = 0;

    @Override
    protected GoodsDetailPresenter createPresenter() {
        return new GoodsDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("商品详情");
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = this.getIntent();
        if(intent != null){
            this.mId = intent.getIntExtra("id", 0);
        }

        //getData
        mPresenter.goodsInfo(mId);
    }

    @Override
    public void goodsInfoCallback(GoodsInfo goodsInfo) {
        // A null reply leaves the views as the layout set them.
        if(goodsInfo != null){
            // The amount is always the currency sign plus price; unlike GoodsDetailActivity,
            // creditPrice is not consulted.
            mHolder
                    .setText(R.id.tv_title, goodsInfo.getTitle())
                    .setText(R.id.tv_amount, "￥" + goodsInfo.getPrice());
        }
    }

    @Event(R.id.ll_merchant)
    private void ll_merchantClick(View v) {
        Intent intent = new Intent();
        // Passes the goods id under "id", the same key GoodsDetailActivity uses.
        intent.putExtra("id",mId);
        intent.setClass(this, MerchantActivity.class);
        startActivity(intent);
    }
}
