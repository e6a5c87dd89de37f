/*
 * Builds a bottom popup with one tappable row for each number in the list, each row preceded by a
 * one-pixel divider, plus a cancel view and a background that close it. A tap on a row closes the
 * popup and passes the number to the PopListener. A tap on cancel or the background goes through
 * closeOnClick to onClose, which reports onCancelClick.
 */
package custom_view.popup_window;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

import java.util.List;

/**
 * Bottom menu with one row per hotline number ("呼叫 <number>") and cancel. A chosen number goes
 * to onCallMobile; the caller places the call.
 */
public class CallPopupWindow extends FullScreenPopupWindow {

    private View conentView;
    private PopListener mListener;

    public interface PopListener {
        void onCallMobile(String mobile);

        void onCancelClick();
    }

    public CallPopupWindow(Context context, List<String> mobileList) {
        super(context, Gravity.BOTTOM);
        conentView = LayoutInflater.from(context).inflate(R.layout.popup_call, null);

        LinearLayout ll_mobile_list = conentView.findViewById(R.id.ll_mobile_list);
        // 50 dp converted with the display density, e.g. 150 px at density 3.0.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        // A null list adds no rows and leaves only cancel.
        if (mobileList != null) {
            for (final String mobile : mobileList) {
                View divider = new View(context);
                divider.setBackgroundColor(context.getResources().getColor(R.color.devider_color));
                // A height of 1 is in pixels, not dp, so the divider is one pixel thick at every
                // density.
                ll_mobile_list.addView(divider, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));

                TextView row = new TextView(context);
                row.setGravity(Gravity.CENTER);
                row.setText("呼叫 " + mobile);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setTextColor(context.getResources().getColor(R.color.blue2));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This path does not go through onClose, so a chosen number reaches
                        // onCallMobile but never onCancelClick.
                        dismiss();
                        if (mListener != null) {
                            mListener.onCallMobile(mobile);
                        }
                    }
                });
                ll_mobile_list.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
        }

        closeOnClick(conentView.findViewById(R.id.tv_cancel), conentView.findViewById(R.id.ll_popup_bg));
        setFullScreenContent(conentView);
    }

    @Override
    protected void onClose() {
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }

    /**
     * mListener is read at tap time, so it can be set after the popup is built or shown.
     */
    public void setPopListener(PopListener listener) {
        mListener = listener;
    }
}
