// Stand-in for previewlibrary (not served here): a plain pager of the images, each shown through the app's loader; built in code.
package com.previewlibrary;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;

public class GPreviewActivity extends FragmentActivity {

    static final String EXTRA_URLS = "imagePaths";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_SINGLE_FLING = "isSingleFling";
    static final String EXTRA_TYPE = "type";

    private ArrayList<String> urls;
    private TextView tvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        final boolean singleFling = getIntent().getBooleanExtra(EXTRA_SINGLE_FLING, false);
        boolean numberIndicator = GPreviewBuilder.IndicatorType.Number.name().equals(getIntent().getStringExtra(EXTRA_TYPE));
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), urls.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvIndicator = new TextView(this);
        tvIndicator.setTextColor(Color.WHITE);
        tvIndicator.setTextSize(16);
        tvIndicator.setPadding(0, 32, 0, 0);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        root.addView(tvIndicator, indicatorParams);
        tvIndicator.setVisibility(numberIndicator && urls.size() > 1 ? View.VISIBLE : View.GONE);
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return PhotoFragment.newInstance(urls.get(position), singleFling);
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(position, false);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        tvIndicator.setText((position + 1) + "/" + urls.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader != null && isFinishing()) {
            loader.clearMemory(getApplicationContext());
        }
    }

    /** One image: loaded by the app's loader; without a loader its address is shown as text. */
    public static class PhotoFragment extends Fragment {

        private static final String ARG_URL = "url";
        private static final String ARG_SINGLE_FLING = "singleFling";

        static PhotoFragment newInstance(String url, boolean singleFling) {
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            args.putBoolean(ARG_SINGLE_FLING, singleFling);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final Bundle args = getArguments() != null ? getArguments() : new Bundle();
            String url = args.getString(ARG_URL);
            FrameLayout frame = new FrameLayout(requireContext());
            ImageView imageView = new ImageView(requireContext());
            // Each page is a plain ImageView scaled to fit, with no pinch or double-tap zoom in
            // this stub, unlike the library's preview, whose images can be zoomed.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final TextView tvStatus = new TextView(requireContext());
            tvStatus.setTextColor(Color.WHITE);
            tvStatus.setGravity(Gravity.CENTER);
            tvStatus.setPadding(32, 32, 32, 32);
            frame.addView(tvStatus, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (args.getBoolean(ARG_SINGLE_FLING) && getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (url == null || url.isEmpty()) {
                tvStatus.setText("没有图片");
            } else if (loader == null) {
                tvStatus.setText(url);
            } else {
                tvStatus.setText("加载中…");
                MySimpleTarget target = new MySimpleTarget() {
                    @Override
                    public void onResourceReady() {
                        tvStatus.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        tvStatus.setText("加载失败");
                    }
                };
                if (url.toLowerCase().endsWith(".gif")) {
                    loader.displayGifImage(this, url, imageView, target);
                } else {
                    loader.displayImage(this, url, imageView, target);
                }
            }
            return frame;
        }

        @Override
        public void onStop() {
            super.onStop();
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (loader != null) {
                loader.onStop(this);
            }
        }
    }
}
