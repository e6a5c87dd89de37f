/*
 * Shows the picked pictures stacked in a column, each filling the screen width. initView sets the
 * title, and bindData reads the "images" list from the intent and adds one ImageView per entry to
 * ll_images, loading each compressed file with Glide.
 */
package com.lanvivik.lediaotong.image_select;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.lanvivik.lediaotong.R;

import java.io.File;
import java.util.ArrayList;

import org.devio.takephoto.model.TImage;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;

/**
 * Shows the pictures picked on the previous screen (extra "images", a list of TImage).
 */
@ContentView(R.layout.activity_image_select_result)
public class ResultActivity extends BaseActivity {

    @Override
    public void initView() {
        super.initView();
        setFormHead("已选图片");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindData() {
        super.bindData();
        // The unchecked cast trusts the caller to put an ArrayList of TImage. If the extra is
        // missing, nothing is added and the list stays empty.
        ArrayList<TImage> images = (ArrayList<TImage>) getIntent().getSerializableExtra("images");
        if (images == null) {
            return;
        }
        LinearLayout llImages = mHolder.getView(R.id.ll_images);
        for (TImage image : images) {
            ImageView imageView = new ImageView(this);
            // Together with the WRAP_CONTENT height, this lets each view take the height that
            // keeps the picture's aspect ratio at full width.
            imageView.setAdjustViewBounds(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 10dp gap under every picture, converted to pixels for the screen density.
            params.bottomMargin = DensityUtil.dip2px(10);
            llImages.addView(imageView, params);
            Glide.with(this).load(new File(image.getCompressPath())).into(imageView);
        }
    }
}
