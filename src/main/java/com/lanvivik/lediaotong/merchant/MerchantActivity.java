/*
 * Shows one fishing area and its goods, taking the area id from the launching intent. loadData
 * asks the presenter for the area's detail and for the first goods page. Replies arrive in
 * getFishingAreaDetailCallback and goodsListCallback. The detail reply is unwrapped in two stages:
 * head status 100 first, then body ret 1. On success the title, location and cover image are
 * bound; on any other status or ret, the server's message is shown. Tapping a goods row opens
 * OrderConfirmActivity for that item.
 */
package com.lanvivik.lediaotong.merchant;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import api.model.ExamQuestion;
import api.model.FishingArea;
import api.model.GoodsInfo;
import api.model.Merchant;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Goods;
import com.lanvivik.lediaotong.article.CustomTagHandler;
import com.lanvivik.lediaotong.order.OrderConfirmActivity;

import custom_view.MessageBox;

import java.util.List;

import model.PageData;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_merchant)
public class MerchantActivity extends MVPBaseActivity<MerchantViewInterface, MerchantPresenter> implements MerchantViewInterface {

    private static final String TAG = "MerchantActivity";

    /**
     * Replaced in loadData by the intent's "id" extra, which becomes 0 when the extra is absent,
     * so the initial 1 only matters before loadData runs.
     */
    int mId = 1;
    ExamQuestion mExamQuestion;
    FishingArea mFishingArea;
    String mExamNum = null;

    @ViewInject(R.id.lv_goods)
    private ListView lv_goods;

    @Override
    protected MerchantPresenter createPresenter() {
        return new MerchantPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("商家");

    }

    @Override
    public void loadData() {
        super.loadData();
        mId = getIntent().getIntExtra("id", 0);

        // 鱼场信息
        mPresenter.getFishingAreaDetail(mId);

        // Requests only the first 20 goods of this area; no later page is requested anywhere in
        // this class.
        PageData page = new PageData();
        page.put("fishingAreaId", mId);
        page.put("pageNum", 1);
        page.put("pageSize", 20);
        mPresenter.goodsList(page);
    }

    @Override
    public void getFishingAreaDetailCallback(Response response) {
        // A null response or head ends quietly with no message; only a present head with a status
        // other than 100 produces an error box.
        if (response == null) return;
        ResponseHead head = response.getHead();
        if (head == null) return;
        int status = head.getResponse_status();
        String error = head.getResponse_msg();
        if (status == 100) {// 接口执行成功
            ResponseBody rb = response.getData(ResponseBody.class);
            if (rb != null) {
                int ret = rb.getRet();
                String msg = rb.getMsg();
                // Status 100 alone is not enough: the body's ret must also be 1, otherwise its msg
                // is shown instead of binding.
                if (1 == ret) {// 业务处理成功
                    mFishingArea = rb.getData(FishingArea.class);
                    bindFishingArea(mFishingArea);
                } else {// 业务处理失败
                    MessageBox.show(msg);
                }
            }
        } else {// 接口执行错误
            MessageBox.show(error);
        }
    }

    private void bindFishingArea(FishingArea fishingArea) {
        if (fishingArea != null) {
            String title = fishingArea.getTitle();
            String location = fishingArea.getLocation();

            mHolder.setText(R.id.tv_title, title).setText(R.id.tv_location, location);

            TextView textView = mHolder.getView(R.id.tv_content);
            ColorStateList colors = textView.getTextColors();
            CustomTagHandler customTagHandler = new CustomTagHandler(this, colors);

            // The cover id fills the aid query parameter and a fixed 120x120 size is requested;
            // String.format turns a null id into the text "null".
            String cover = String.format("https://app.example/core/attachment/attachment/attach?aid=%s&width=120&height=120", fishingArea.getCoverUrl());

            ImageView img_cover = mHolder.getView(R.id.img_cover);
            ImageView img_cover_blur = mHolder.getView(R.id.img_cover_blur);
            if (img_cover != null) {
                ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
                // RGB_565 drops alpha and uses two bytes per pixel; the image is decoded at 200dp
                // square, drawn with rounded corners and kept in the memory cache.
                optionsBuilder.setConfig(Bitmap.Config.RGB_565).setRadius(20)
                        .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setUseMemCache(true);
                optionsBuilder.setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200));
                ImageOptions options = optionsBuilder.build();
                x.image().bind(img_cover, cover, options);
            }
        }
    }

    @Override
    public void merchantInfoCallback(Merchant merchant) {

    }

    @Override
    public void goodsListCallback(List<GoodsInfo> goodsList) {
        // A new adapter is built on each callback, so it replaces the previous list rather than
        // adding to it.
        ListViewAdapter_Goods adapter = new ListViewAdapter_Goods(this, goodsList);

        lv_goods.setAdapter(adapter);

        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if (obj == null) return;
                // Only GoodsInfo items start order confirmation; their id is passed as the
                // "goodsId" extra.
                if (obj instanceof GoodsInfo) {
                    GoodsInfo goods = (GoodsInfo) obj;
                    Intent intent = new Intent(MerchantActivity.this, OrderConfirmActivity.class);
                    intent.putExtra("goodsId", goods.getId());
                    startActivity(intent);
                }
            }
        });
    }
}
