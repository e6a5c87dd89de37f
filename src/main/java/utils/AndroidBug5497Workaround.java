package utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window, adjustResize does not shrink the screen when the soft keyboard opens
 * (Android issue 5497). This shrinks the screen's content to the part the keyboard leaves visible,
 * and gives it back its height when the keyboard closes.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams mLayoutParams;
    private final int mOriginalHeight;
    private int mUsableHeightPrevious;

    /**
     * Call this after setContentView, because the first child of android.R.id.content is what gets
     * resized. The layout listener keeps the instance alive, so no reference is needed.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        if (mChildOfContent == null) {
            // No content view yet: nothing to resize.
            mLayoutParams = null;
            mOriginalHeight = 0;
            return;
        }
        mLayoutParams = mChildOfContent.getLayoutParams();
        // Kept so that closing the keyboard restores the layout's own height (e.g. MATCH_PARENT),
        // not a pixel size.
        mOriginalHeight = mLayoutParams.height;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeight = computeUsableHeight();
        // Layout passes come often. Acting only when the visible bottom moves keeps requestLayout
        // from starting a new pass every time.
        if (usableHeight <= 0 || usableHeight == mUsableHeightPrevious) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeight;
        // A gap over a quarter of the root's height is taken as the keyboard, and smaller gaps
        // restore the original height. Example: root 2000 px, visible bottom 1200, gap 800 > 500.
        if (keyboardHeight > fullHeight / 4) {
            // The keyboard is open.
            mLayoutParams.height = fullHeight - keyboardHeight;
        } else {
            mLayoutParams.height = mOriginalHeight;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeight;
    }

    /** Height of the window part that is not covered (bottom of the visible frame). */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // bottom rather than height(), so the part above the frame's top still counts as usable.
        return r.bottom;
    }
}
