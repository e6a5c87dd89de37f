/*
 * Supplies Glide-backed image loading to the preview library's zoom viewer through
 * IZoomMediaLoader. Still images load as bitmaps fitted to the centre, and GIFs load with resource
 * disk caching and no animation. Each load reports readiness or failure to the MySimpleTarget the
 * library passes in. onStop and clearMemory forward lifecycle and memory calls to Glide.
 */
package com.lanvivik.lediaotong.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class TestImageLoader implements IZoomMediaLoader {

    public void displayImage(Fragment fragment, String url, final ImageView imageView, final MySimpleTarget simpleTarget) {
        // Loads into a custom target rather than straight into the view, so the library's callback
        // can run before the bitmap is shown.
        Glide.with(fragment).asBitmap().load(url).apply(new RequestOptions().fitCenter()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The library is notified first, then the bitmap is placed in the view.
                simpleTarget.onResourceReady();
                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The error drawable is forwarded so the library can show or react to it.
                super.onLoadFailed(errorDrawable);
                simpleTarget.onLoadFailed(errorDrawable);
            }
        });
    }

    public void displayGifImage(Fragment fragment, String url, final ImageView imageView, final MySimpleTarget simpleTarget) {
        // RESOURCE caches the decoded result on disk, and dontAnimate turns off Glide's transition
        // when the GIF appears.
        Glide.with(fragment).asGif().load(url).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate())
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // The GlideException is not passed on; the library receives a null
                        // drawable.
                        simpleTarget.onLoadFailed(null);
                        // Returning false lets Glide carry on with its default failure handling
                        // for the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        // Returning false lets Glide place the GIF into imageView itself.
                        return false;
                    }
                }).into(imageView);
    }

    public void onStop(Fragment fragment) {
        // Pauses Glide's requests that are tied to this fragment.
        Glide.with(fragment).onStop();
    }

    public void clearMemory(Context c) {
        // Glide's clearMemory is expected to run on the main thread.
        Glide.get(c).clearMemory();
    }
}
