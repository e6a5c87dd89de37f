/*
 * Runs an image carousel: a ViewPager whose adapter builds one Glide-loaded ImageView per URL, a
 * row of dots marking the current page, and a repeating task that moves to the next page every
 * INTERVAL milliseconds. setImageUrls replaces the list, rebuilds the pages and dots and restarts
 * play. Attaching to a window starts play, detaching stops it, and a user drag pauses it until the
 * pager is idle again. A tap looks its URL up first in the open infos, then in the images map,
 * before calling the listener.
 */
package custom_view.slide_show;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.model.Banner;
import utils.CommFunAndroid;

/**
 * An auto-playing banner: shows the images of the given URLs one after another with a row of
 * dots, and reports a tap on an image with its banner (setOpenInfos, keyed by image URL) or, for
 * an image without one, with its text from setImagesMap.
 */
public class SlideShowViewAuto extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 4000;

    public interface SlideClickListener {
        /** A tap on an image that has a banner in the open infos. */
        void imageClick(String url, Banner banner);

        /** A tap on an image without a banner; text is its entry in the images map (may be null). */
        void imgeClick(String url, String text);
    }

    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Both maps are kept by reference, so entries the caller adds later are seen at tap time.
     */
    private HashMap<String, String> imagesMap = new HashMap<>();
    private HashMap<String, Banner> openInfos = new HashMap<>();
    private SlideClickListener slideClickListener;
    /**
     * True only while the user's finger is dragging the pager; startPlay schedules nothing during
     * that time.
     */
    private boolean dragging = false;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = imageUrls.size();
            // With 0 or 1 images the task ends without posting itself again, which stops play.
            if (count > 1) {
                // Wraps from the last page to the first: with 3 images, page 2 goes to (2+1)%3 =
                // 0. The task posts itself again, so one post keeps play going until it is
                // removed.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public SlideShowViewAuto(Context context) {
        this(context, null);
    }

    public SlideShowViewAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = CommFunAndroid.dip2px(8);
        addView(dotLayout, dotParams);

        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // the user's own swipe holds the play until the page settles
                dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
                if (dragging) {
                    removeCallbacks(playTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Only IDLE restarts play; SETTLING after a drag neither stops it nor starts
                    // it, because the task was already removed when the drag began.
                    startPlay();
                }
            }
        });
    }

    public void setImageUrls(List<String> urls) {
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        // getItemPosition returns POSITION_NONE, so every page is destroyed and rebuilt instead of
        // showing an old URL.
        viewPager.getAdapter().notifyDataSetChanged();
        // Jumps to the first page without animation before buildDots, so buildDots highlights the
        // dot at index 0.
        viewPager.setCurrentItem(0, false);
        buildDots();
        startPlay();
    }

    public void setImagesMap(HashMap<String, String> imagesMap) {
        // Null becomes an empty map so that onImageClick can call get without a null check.
        this.imagesMap = imagesMap != null ? imagesMap : new HashMap<String, String>();
    }

    public void setOpenInfos(HashMap<String, Banner> openInfos) {
        this.openInfos = openInfos != null ? openInfos : new HashMap<String, Banner>();
    }

    public void setSlideClickListener(SlideClickListener listener) {
        this.slideClickListener = listener;
    }

    private void onImageClick(String url) {
        if (slideClickListener == null) return;
        // A banner for the URL wins; otherwise imgeClick is called even when the images map has no
        // entry, and then text is null.
        Banner banner = openInfos.get(url);
        if (banner != null) {
            slideClickListener.imageClick(url, banner);
        } else {
            slideClickListener.imgeClick(url, imagesMap.get(url));
        }
    }

    private void buildDots() {
        dotLayout.removeAllViews();
        // With one image or none, no dots are shown, and updateDots then loops over zero children.
        if (imageUrls.size() < 2) return;
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommFunAndroid.dip2px(7), CommFunAndroid.dip2px(7));
            lp.leftMargin = CommFunAndroid.dip2px(3);
            lp.rightMargin = CommFunAndroid.dip2px(3);
            dotLayout.addView(dot, lp);
        }
        updateDots(viewPager.getCurrentItem());
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are half-transparent white.
            circle.setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dotLayout.getChildAt(i).setBackground(circle);
        }
    }

    private void startPlay() {
        // Removing first keeps at most one pending task, so repeated calls from setImageUrls,
        // attach and idle do not speed up play.
        removeCallbacks(playTask);
        // Before attach nothing is posted; onAttachedToWindow calls this again once attached.
        if (imageUrls.size() > 1 && !dragging && isAttachedToWindow()) {
            postDelayed(playTask, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating task; it is posted again on the next attach.
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final String url = imageUrls.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(url);
                }
            });
            // The application context keeps Glide's request tied to the application's lifecycle
            // rather than to an activity's.
            Glide.with(container.getContext().getApplicationContext()).load(url).into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // pages are rebuilt whenever the image list changes
            return POSITION_NONE;
        }
    }
}
