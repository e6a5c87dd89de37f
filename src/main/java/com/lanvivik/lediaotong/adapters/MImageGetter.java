/*
 * Supplies images for Html.fromHtml. Each img source gets an empty LevelListDrawable returned at
 * once while Glide loads the source. When the picture arrives, it is drawn into a bitmap at its
 * intrinsic size and set as level 1 of that drawable with matching bounds. The TextView given at
 * construction then re-applies its own text so the span is measured again. Only that one view is
 * refreshed, so each instance belongs to a single TextView.
 */
package com.lanvivik.lediaotong.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class MImageGetter implements Html.ImageGetter {
    Context c;
    TextView container;

    public MImageGetter(TextView t, Context c) {
        this.c = c;
        this.container = t;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Starts with no levels and empty bounds, so the image takes no space in the text until it
        // is loaded.
        final LevelListDrawable levelListDrawable = new LevelListDrawable();
        Glide.with(c).load(source).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource != null) {
                    // Uses ARGB_8888 to keep transparency unless the drawable reports itself
                    // opaque, when RGB_565 uses half the memory.
                    Bitmap bitmap = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    //根据原始图片大小设置绘制边界
                    resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    resource.draw(canvas);

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    //级别1对应加载好的位图
                    levelListDrawable.addLevel(1, 1, bitmapDrawable);
                    //这里就是设置图片的大小了
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    levelListDrawable.setBounds(0, 0, w, h);
                    //这里表示当前需要显示的绘制
                    levelListDrawable.setLevel(1);

                    // Setting the same text again forces a new layout that picks up the drawable's
                    // new bounds; invalidate alone would only redraw at the old size.
                    container.invalidate();
                    container.setText(container.getText());
                }
            }
        });
        return levelListDrawable;
    }
}
