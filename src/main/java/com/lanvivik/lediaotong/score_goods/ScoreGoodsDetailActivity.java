/*
 * Shows one credit-shop item. initData reads the item id from the launching intent and asks the
 * presenter to fetch it, and the presenter answers through goodsInfoCallback, which fills the
 * screen. The callback also stores the item in mGoodsInfo, which the confirm button reads later to
 * open the order screen; a tap before a usable result arrives shows a message instead. The HTML
 * body is rendered through MImageGetter, which returns an empty drawable at once and fills it when
 * Glide finishes loading, while the cover image is loaded separately through xUtils.
 */
package com.lanvivik.lediaotong.score_goods;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.model.GoodsInfo;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.lanvivik.lediaotong.merchant.MerchantActivity;

import custom_view.MessageBox;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import utils.ScreenUtils;

@ContentView(R.layout.activity_score_goods_detail)
public class ScoreGoodsDetailActivity extends MVPBaseActivity<ScoreGoodsDetailViewInterface, ScoreGoodsDetailPresenter> implements ScoreGoodsDetailViewInterface {
    private static final String TAG = "GoodsDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ScoreGoodsDetailPresenter createPresenter() {
        // The presenter is built with this activity as its Context.
        return new ScoreGoodsDetailPresenter(this);
    }

    public void initView() {
        super.initView();

        setFormHead("商品详情");
    }

    /**
     * Holds the id from the "id" extra, or 0 when there is no intent or no such extra; it is sent
     * unchanged to the presenter and to MerchantActivity.
     */
    int mId = 0;
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if(intent != null) {
            mId = intent.getIntExtra("id", 0);
        }

        // The request is sent even when mId is 0.
        mPresenter.goodsInfo(mId);
    }

    @Override
    public void goodsInfoCallback(GoodsInfo goodsInfo) {
        // Stored before the null check, so a null result leaves mGoodsInfo null and the confirm
        // button then shows its message.
        mGoodsInfo = goodsInfo;
        if(goodsInfo != null) {
            // Only ids 1 and 2 relabel the confirm button; any other id keeps the label from the
            // layout.
            if (1 == goodsInfo.getId()) {
                mHolder.setText(R.id.btn_order_confirm, "预交会费");
            }else if (2 == goodsInfo.getId()) {
                mHolder.setText(R.id.btn_order_confirm, "会员续费");
            }
            goodsInfo.getCateId();

            int isPostage = goodsInfo.getIsPostage();
            int postage = goodsInfo.getPostage();
            // The postage row shows when the item is flagged as charging postage or has a positive
            // postage; for example isPostage 0 with postage 5 shows "￥5", and both at 0 hide the
            // row.
            if(1 == isPostage || postage > 0) {
                mHolder.setText(R.id.tv_postage, "￥"+postage);
                mHolder.setVisibility_VISIBLE(R.id.ll_postage);
            }else{
                mHolder.setVisibility_GONE(R.id.ll_postage);
            }
            // A positive credit price replaces the currency price; for example creditPrice 300
            // gives "300积分". The same string fills both tv_price and tv_amount.
            String price = "￥"+goodsInfo.getPrice();
            if(goodsInfo.getCreditPrice() > 0){
                price = goodsInfo.getCreditPrice() + "积分";
            }
            String des = goodsInfo.getDes();
            int saleCount = goodsInfo.getSaleCount();
            int saleCount_virtual = goodsInfo.getSaleCountVirtual();
            // The shown count is the real count plus the virtual count, for example 12 + 100
            // displays "112".
            int showSaleCount = saleCount + saleCount_virtual;
            mHolder
                    .setText(R.id.tv_title, goodsInfo.getTitle())
                    .setText(R.id.tv_saleCount, "" + showSaleCount)
                    .setText(R.id.tv_des, des)
                    .setText(R.id.tv_price, price)
                    .setText(R.id.tv_amount, price);

            String imageUrl = goodsInfo.getCover();
            ImageView img_cover = mHolder.getView(R.id.img_cover);


            TextView tv_content = mHolder.getView(R.id.tv_content);
            // The body's own text colors go to CustomTagHandler, so custom tags it handles can use
            // them.
            ColorStateList textColors = tv_content.getTextColors();
            Html.TagHandler customTagHandler = new CustomTagHandler(this, textColors);

            // Each image in the HTML starts as an empty drawable and is filled in asynchronously
            // by MImageGetter.
            tv_content.setText(Html.fromHtml(goodsInfo.getContent(), new MImageGetter(tv_content, this), customTagHandler));

            // The cover is loaded only when the layout contains img_cover.
            if(img_cover != null) {
                ImageOptions.Builder builder1 = new ImageOptions.Builder();
                ImageOptions.Builder builder = new ImageOptions.Builder()
                        .setConfig(Bitmap.Config.RGB_565)
                        .setRadius(20)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true)
                        ;
                // 200 dp is converted to pixels for the decode size; at a density of 3 that is 600
                // × 600 px.
                int imgSize = 200;
                builder.setSize(DensityUtil.dip2px(imgSize), DensityUtil.dip2px(imgSize));

                ImageOptions options = builder.build();

                x.image().bind(img_cover, imageUrl, options);
            }
        }
    }

    /**
     * Passes mId, the item id this screen received, under the same "id" key.
     */
    @Event(value = R.id.ll_merchant)
    private void ll_merchantClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("id", mId);
        intent.setClass(this, MerchantActivity.class);
        startActivity(intent);
    }


    /**
     * Uses the id of the loaded item rather than mId, under the "goodsId" key.
     */
    @Event(value = R.id.btn_order_confirm)
    private void btn_order_confirmClick(View view) {
        if(mGoodsInfo != null){
            mGoodsInfo.getPayTypeList();
            Intent intent = new Intent();
            intent.putExtra("goodsId", mGoodsInfo.getId());
            intent.setClass(this, ScoreOrderConfirmActivity.class);
            startActivity(intent);
        }else{
            MessageBox.show("未获取到商品信息");
        }
    }

    /**
     * Null until goodsInfoCallback runs; set there and read by the confirm button.
     */
    GoodsInfo mGoodsInfo = null;

    /**
     * Html.ImageGetter that must return a drawable synchronously, so it hands back a placeholder
     * and updates it when the load completes.
     */
    public class MImageGetter implements Html.ImageGetter {
        Context context;
        TextView container;
        public MImageGetter(TextView container, Context context) {
            this.context = context;
            this.container = container;
        }
        @Override
        public Drawable getDrawable(String source) {
            // Starts with no levels, so it draws nothing until level 1 is added and selected
            // below.
            final LevelListDrawable d = new LevelListDrawable();
            Glide.with(context).load(source).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // Copies the loaded drawable into a bitmap at its intrinsic size, using
                        // ARGB_8888 when it is not opaque so transparency is kept, and RGB_565
                        // otherwise.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        d.addLevel(1, 1, drawable);
                        // scale the image to the screen width, keeping its aspect ratio
                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        int bW = bitmap.getWidth();
                        int bH = bitmap.getHeight();
                        // Scales the height to the screen width while keeping the aspect ratio.
                        // The integer product is computed before the cast, so for a 1080 px screen
                        // and a 540×300 bitmap the height is 1080*300/540 = 600.
                        int showHeight = (int) (screenWidth * bH / bW);
                        if (bW > screenWidth) {
                            d.setBounds(0, 0, screenWidth, showHeight);
                        } else {
                            d.setBounds(0, 0, screenWidth, showHeight);
                        }
                        // Switches the placeholder to the bitmap added at level 1.
                        d.setLevel(1);
                        container.invalidate();
                        // Setting the same text again makes the TextView measure its spans again,
                        // so the new bounds are used; invalidate alone only redraws.
                        container.setText(container.getText());
                    }
                }
            });
            return d;
        }
    }
}
