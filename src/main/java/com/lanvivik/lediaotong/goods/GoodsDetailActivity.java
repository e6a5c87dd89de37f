/*
 * Shows one goods item. The id comes from the launching Intent's "id" extra, initData asks the
 * presenter for it, and goodsInfoCallback fills the title, description, price, postage row, cover
 * image and HTML body through mHolder. The callback also keeps the item in mGoodsInfo, which the
 * order button reads, so tapping it before a reply arrives shows a message instead. Images inside
 * the HTML body go through the inner MImageGetter: it returns an empty placeholder drawable at
 * once and fills it when Glide delivers the picture, then re-sets the text so the TextView lays
 * out again.
 */
package com.lanvivik.lediaotong.goods;

import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.model.GoodsInfo;

import base.mvp.MVPBaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.lanvivik.lediaotong.merchant.MerchantActivity;
import com.lanvivik.lediaotong.order.OrderConfirmActivity;

import custom_view.MessageBox;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

import utils.ScreenUtils;

@ContentView(R.layout.activity_goods_detail)
public class GoodsDetailActivity extends MVPBaseActivity<GoodsDetailViewInterface, GoodsDetailPresenter> implements GoodsDetailViewInterface {
    private final static String TAG = "GoodsDetailActivity";
    /**
     * Goods id from the "id" extra. It stays 0 when the Intent has no such extra, and the request
     * is still sent with 0. The same value is passed as "id" to MerchantActivity.
     */
    int mId = 0;
    /**
     * Last item the presenter delivered. It is null until the first reply.
     */
    GoodsInfo mGoodsInfo = null;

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
            // getIntExtra falls back to 0 when the extra is absent.
            this.mId = intent.getIntExtra("id", 0);
        }

        //getData
        mPresenter.goodsInfo(mId);
    }

    @Override
    public void goodsInfoCallback(GoodsInfo goodsInfo) {
        // Stored before the null check, so a null reply clears an earlier item and the order
        // button falls back to its message.
        mGoodsInfo = goodsInfo;
        if(goodsInfo != null){
            // Ids 1 and 2 each get their own button label; any other id keeps the label from the
            // layout.
            if(1 == goodsInfo.getId()){
                mHolder.setText(R.id.btn_order_confirm, "预交会费");
            }else if(2 == goodsInfo.getId()){
                mHolder.setText(R.id.btn_order_confirm, "会员续费");
            }

            goodsInfo.getCateId();

            //运费
            if(1 == goodsInfo.getIsPostage()){//需要邮递
                // Only isPostage == 1 shows the postage row, with the currency sign prefixed;
                // every other value, including 0, hides it.
                int postage = goodsInfo.getPostage();
                mHolder.setText(R.id.tv_postage, "￥" + postage);
                mHolder.setVisibility_VISIBLE(R.id.ll_postage);
            }else{
                mHolder.setVisibility_GONE(R.id.ll_postage);
            }


            // Defaults to the currency sign plus price, but a positive creditPrice replaces it.
            // For example, price 30 with creditPrice 0 shows "￥30", while creditPrice 500 shows
            // 500 with the points suffix.
            String amount = "￥" + goodsInfo.getPrice();
            if(goodsInfo.getCreditPrice() > 0){
                amount = goodsInfo.getCreditPrice() + "积分";
            }
            // The same amount string fills both tv_price and tv_amount; each setText returns the
            // holder, which lets the calls chain.
            mHolder
                    .setText(R.id.tv_title, goodsInfo.getTitle())
                    .setText(R.id.tv_des, goodsInfo.getDes())
                    .setText(R.id.tv_price, amount)
                    .setText(R.id.tv_amount, amount);

            String cover = goodsInfo.getCover();
            ImageView img = mHolder.getView(R.id.img_cover);
            ImageView img_blur = mHolder.getView(R.id.img_cover_blur);


            TextView tv_content = mHolder.getView(R.id.tv_content);
            // The tag handler receives the content view's current text colors.
            CustomTagHandler customTagHandler = new CustomTagHandler(this, tv_content.getTextColors());
            // While parsing, Html.fromHtml calls MImageGetter once per img tag. Each call returns
            // a drawable that stays empty until its download finishes, so the text appears first
            // and images appear as they arrive.
            tv_content.setText(Html.fromHtml(goodsInfo.getContent(), new MImageGetter(tv_content, this), customTagHandler));



            if (img != null) {
                ImageOptions.Builder imgBuilder = new ImageOptions.Builder();
                // RGB_565 uses half the memory of ARGB_8888 per pixel but drops transparency.
                imgBuilder.setConfig(Bitmap.Config.RGB_565);//颜色质量
                imgBuilder.setRadius(20);//圆角大小
                imgBuilder.setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER);//占位图片的缩放类型
                imgBuilder.setImageScaleType(ImageView.ScaleType.CENTER_CROP);//图片的缩放类型
                imgBuilder.setUseMemCache(true);//开启内存缓存
                // Decodes at a 200dp square, converted to pixels for the current screen density.
                imgBuilder. setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200));
                ImageOptions imageOptions = imgBuilder.build();
                // Loads the cover URL asynchronously into img with the options above.
                x.image().bind(img, cover, imageOptions);
            }

        }
    }

    @Event(R.id.ll_merchant)
    private void ll_merchantClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("id",mId);
        intent.setClass(this, MerchantActivity.class);
        startActivity(intent);
    }

    @Event(R.id.btn_order_confirm)
    private void btn_order_confirmClick(View v) {
        // Before goodsInfoCallback has stored an item, this shows a message instead of opening
        // OrderConfirmActivity.
        if(mGoodsInfo != null){
            mGoodsInfo.getPayTypeList();

            Intent intent = new Intent();
            // Only the goods id is handed over, under the key "goodsId".
            intent.putExtra("goodsId",mGoodsInfo.getId());
            intent.setClass(this, OrderConfirmActivity.class);
            startActivity(intent);
        }else{
            MessageBox.show("未获取到商品信息");
        }
    }


    /**
     * Html.ImageGetter that loads each img source with Glide and redraws the target TextView once
     * the image is ready.
     */
    public class MImageGetter implements Html.ImageGetter {

        Context c;
        TextView container;

        /**
         * @param t    图片加载完成后需要刷新显示的TextView
         */
        public MImageGetter(TextView t, Context c) {
            this.c = c;
            this.container = t;
        }

        @Override
        public Drawable getDrawable(String source) {

            // Returned straight away with no level content and zero bounds, so it draws nothing
            // until level 1 is added and selected in the callback.
            final LevelListDrawable d = new LevelListDrawable();

            Glide.with(c).load(source).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null) {
                        // Copies the loaded drawable into a bitmap of its intrinsic size, keeping
                        // an alpha channel unless the drawable reports itself opaque. createBitmap
                        // rejects a zero or negative size, so this relies on the drawable
                        // reporting a positive intrinsic width and height.
                        Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(),
                                resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        resource.draw(canvas);

                        Drawable drawable = new BitmapDrawable(bitmap);

                        // The level range 1..1 means the setLevel(1) below selects exactly this
                        // drawable.
                        d.addLevel(1, 1, drawable);
                        // 按屏幕宽度等比缩放
                        int w = ScreenUtils.getScreenWidth(c);
                        // Scales the height to the screen width and keeps the aspect ratio, with
                        // integer division truncating. For example, a 400x300 bitmap on a
                        // 1080px-wide screen becomes 1080x810.
                        int h = w * bitmap.getHeight() / bitmap.getWidth();
                        if (w < bitmap.getWidth()) {
                            d.setBounds(0, 0, w, h);
                        } else {
                            d.setBounds(0, 0, w, h);
                        }
                        d.setLevel(1);
                        container.invalidate();
                        // Setting the same text again makes the TextView measure and lay out again
                        // with the new bounds; invalidate alone only redraws.
                        container.setText(container.getText());
                    }
                }
            });

            return d;
        }
    }

}
