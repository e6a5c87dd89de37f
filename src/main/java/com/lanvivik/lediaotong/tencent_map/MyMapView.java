/*
 * Map view that hides the SDK's own on-map controls after each layout pass. It registers a global
 * layout listener from every constructor path. The listener walks one level into each child
 * ViewGroup and keeps only the first view of that group visible.
 */
package com.lanvivik.lediaotong.tencent_map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.tencent.tencentmap.mapsdk.maps.MapView;

/**
 * 自定义MapView
 * 隐藏缩放按钮等控件
 */

public class MyMapView extends MapView {

    public MyMapView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs once on each
        // path.
        this(context, null);
    }

    public MyMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {

        // 布局完成后遍历子View，只保留每个子布局中的第一个View
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only direct children that are ViewGroups are visited; their own children are
                // adjusted, deeper levels are not.
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) getChildAt(i);

                        for (int j = 0; j < viewGroup.getChildCount(); j++) {
                            View v = viewGroup.getChildAt(j);
                            if (v instanceof ImageView || v instanceof ZoomControls) {
                                v.setVisibility(View.GONE);
                            }
                            ((View) viewGroup.getChildAt(j)).setVisibility(j == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            }
        });
    }
}
