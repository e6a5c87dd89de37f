package custom_view.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import utils.ScreenUtils;

/**
 * The window of this package's dialogs: no title, transparent around the layout, which stands
 * either as a card in the middle of the screen or as a sheet along its bottom.
 */
final class DialogWindow {

    private DialogWindow() {
    }

    /**
     * Shows contentView as a card widthRatio of the screen wide; a touch outside closes it only
     * when canceledOnTouchOutside.
     */
    static Window card(Dialog dialog, View contentView, boolean canceledOnTouchOutside, double widthRatio) {
        Window dialogWindow = setContent(dialog, contentView, canceledOnTouchOutside);
        // The width is a share of the screen. For example, 0.85 of a 1080px screen gives a 918px
        // card.
        int width = (int) (ScreenUtils.getScreenWidth(contentView.getContext()) * widthRatio);
        // Fixed width, with the height wrapping the content.
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialogWindow;
    }

    /** Shows contentView across the bottom of the screen; a touch outside closes it. */
    static Window sheet(Dialog dialog, View contentView) {
        Window dialogWindow = setContent(dialog, contentView, true);
        // Pinned to the bottom, full width, height wrapping the content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialogWindow;
    }

    private static Window setContent(Dialog dialog, View contentView, boolean canceledOnTouchOutside) {
        //设置是否可以在外点击消失，ture为可以
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window dialogWindow = dialog.getWindow();
        //透明背景
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView; a window feature cannot be requested once content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        return dialogWindow;
    }
}
