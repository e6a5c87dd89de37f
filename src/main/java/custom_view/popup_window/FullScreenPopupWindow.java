package custom_view.popup_window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over the whole screen whose layout draws its own background (the window stays
 * transparent), shown at the given gravity of the parent's window.
 */
public abstract class FullScreenPopupWindow extends PopupWindow {

    private final int mGravity;

    protected FullScreenPopupWindow(Context context, int gravity) {
        super(context);
        this.mGravity = gravity;
    }

    protected void setFullScreenContent(View contentView) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the back key and touches go to the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background drawable before outside touches or back dismiss it on
        // older Android versions; transparent keeps the layout's own background visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** A tap on any of these views closes the popup, then calls onClose. */
    protected void closeOnClick(View... views) {
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these views call onClose; a dismiss by back, an outside touch or
                // showPopupWindow does not.
                dismiss();
                onClose();
            }
        };
        for (View view : views) {
            view.setOnClickListener(close);
        }
    }

    /** Called after a close by closeOnClick; nothing by default. */
    protected void onClose() {
    }

    /** Shows the popup over the parent's window, or closes it when it is showing. */
    public void showPopupWindow(View parent) {
        // A second call closes the popup without calling onClose.
        if (!isShowing()) {
            // Zero offsets, so the popup sits exactly at mGravity within the parent's window.
            showAtLocation(parent, mGravity, 0, 0);
        } else {
            dismiss();
        }
    }
}
