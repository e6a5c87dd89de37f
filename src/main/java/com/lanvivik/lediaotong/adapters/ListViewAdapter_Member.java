/*
 * Binds Member records into list_item_member rows with a 1-based rank, nickname, mobile, ids, GPS
 * district and township, and creation time. The nickname colour depends on the admin id. The
 * avatar string is first turned into a URL, then loaded as a circle through the xUtils image
 * loader, with a bundled default when there is none.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import api.Const;
import api.model.Member;

import com.lanvivik.lediaotong.R;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_Member extends CommonAdapter<Member> {

    public ListViewAdapter_Member(Context context, List<Member> mDatas) {
        super(context, mDatas, R.layout.list_item_member);
    }

    @Override
    public void convert(ViewHolder holder, Member t) {

        if (t != null) {
            // mPosition is zero-based, so the first row shows "1"; district and township are
            // joined with no separator.
            holder.setText(R.id.tv_author, "" + (mPosition + 1))
                    .setText(R.id.tv_nickname, t.getNickname())
                    .setText(R.id.tv_mobile, t.getMobile())
                    .setText(R.id.tv_uid, "uid:" + t.getDiscuzUid() + ",memberId:" + t.getId())
                    .setText(R.id.tv_gpsAddress, t.getGpsDistrict() + t.getGpsTownship())
                    .setText(R.id.tv_start_time, t.getCreateTime());
        }

        if (t == null) {
            return;
        }

        // The item is known to be non-null from here on.
        if (t.getAdminId() == 1) {
            holder.setTextColor(R.id.tv_nickname, R.color.text_money);
        } else {
            holder.setTextColor(R.id.tv_nickname, R.color.text_title);
        }

        int discuzUid = t.getDiscuzUid();
        String headurl = t.getAvatar();

        // A numeric value with discuzUid 0 falls to the else branch and is prefixed with
        // Const.IMGURL_PRE like a relative path, e.g. "123" becomes IMGURL_PRE + "123"; values
        // containing "http" pass through unchanged.
        if(CommFun.notEmpty(headurl)){
            // a numeric avatar is an attachment id on the forum server
            if(CommFun.isNum(headurl) && discuzUid != 0){
                headurl = String.format("http://forum.example/core/attachment/attachment/attach?aid=%s&width=150", headurl);
            }else{
                if(!headurl.contains("http")){
                    headurl =  Const.IMGURL_PRE+headurl;
                }
            }
        }

        // An empty or null avatar falls back to the bundled img_head image, so a recycled row does
        // not keep the previous member's picture.
        if(CommFun.notEmpty(headurl)){
            ImageView imageView = holder.getView(R.id.img_avatar);
            bindImage(headurl, imageView);
        } else {
            holder.setImageResource(R.id.img_avatar, R.mipmap.img_head);
        }
    }

    /**
     * Loads imgUrl into imgView as a circular, centre-cropped RGB_565 image sized 200dp square,
     * using the memory cache; a null view or an empty URL does nothing.
     */
    private void bindImage(String imgUrl, ImageView imgView){

        if(CommFun.notEmpty(imgUrl) && null != imgView) {
            ImageOptions imageOptions;
            new ImageOptions.Builder();
            imageOptions = new ImageOptions.Builder()
                    .setConfig(Bitmap.Config.RGB_565)
                    .setRadius(10)
                    .setCircular(true)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setUseMemCache(true)
                    .setSize(DensityUtil.dip2px(200), DensityUtil.dip2px(200))
                    .build();
            x.image().bind(imgView, imgUrl, imageOptions);
        }
    }

}
