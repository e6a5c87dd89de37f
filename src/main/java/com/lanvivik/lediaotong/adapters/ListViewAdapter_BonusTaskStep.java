/*
 * Shows the steps of a bonus task: each row gets the step number, title, description and up to
 * three pictures, loaded with Glide from a semicolon-separated list of addresses.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import api.model.BonusTaskStep;

import com.bumptech.glide.Glide;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_BonusTaskStep extends CommonAdapter<BonusTaskStep> {

    public ListViewAdapter_BonusTaskStep(Context context, List<BonusTaskStep> datas) {
        super(context, datas, R.layout.list_item_bonus_task_step);
    }

    @Override
    public void convert(ViewHolder viewHolder, BonusTaskStep bonusTaskStep) {
        if (bonusTaskStep != null) {

            viewHolder.setText(R.id.tv_stepNum, bonusTaskStep.getStepNum() + "")
                    .setText(R.id.tv_title, bonusTaskStep.getTitle())
                    .setText(R.id.tv_content, bonusTaskStep.getDescription());

            String strPics = bonusTaskStep.getPics();
            // String.split drops trailing empty parts, so a;b; gives two entries, while an empty
            // string gives one empty entry that still reaches the first view.
            String[] stepPics = strPics.split(";");

            if (stepPics != null) {
                // The second and third image views are hidden when there are too few pictures. The
                // first view keeps its last visibility when its picture is missing.
                if (stepPics.length > 0) {
                    ImageView imgPic1 = viewHolder.getView(R.id.img_pic1);
                    String pic1 = stepPics[0];
                    // Glide is given the application context, so loads follow the application's
                    // lifetime rather than the screen's.
                    Glide.with(YSYApplication.getContext()).load(pic1).into(imgPic1);
                    imgPic1.setVisibility(View.VISIBLE);
                }

                // Views two and three are looked up outside their length checks so the else
                // branches can hide them on recycled rows.
                ImageView imgPic2 = viewHolder.getView(R.id.img_pic2);
                if (stepPics.length > 1) {
                    String pic2 = stepPics[1];
                    Glide.with(YSYApplication.getContext()).load(pic2).into(imgPic2);
                    imgPic2.setVisibility(View.VISIBLE);
                } else {
                    imgPic2.setVisibility(View.GONE);
                }

                // With pics a;b the second view shows b and this third view is hidden.
                ImageView imgPic3 = viewHolder.getView(R.id.img_pic3);
                if (stepPics.length > 2) {
                    String pic3 = stepPics[2];
                    Glide.with(YSYApplication.getContext()).load(pic3).into(imgPic3);
                    imgPic3.setVisibility(View.VISIBLE);
                } else {
                    imgPic3.setVisibility(View.GONE);
                }
            }

            for (int i = 0; i < stepPics.length; ++i) {
            }
        }
    }
}
