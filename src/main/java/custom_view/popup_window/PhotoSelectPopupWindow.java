package custom_view.popup_window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanvivik.lediaotong.R;

/**
 * Bottom menu over a dimmed screen: take a photo, pick from the album, or cancel (also a tap on
 * the dim area). Each choice closes the menu, then tells the listener, which may be set after
 * showPopupWindow.
 */
public class PhotoSelectPopupWindow extends PopupWindow {

    private View conentView;
    private PopListener mListener;

    public interface PopListener {
        void onTakePhotoClick();

        void onSelectPhotoClick();

        void onCancelClick();
    }

    public PhotoSelectPopupWindow(Context context) {
        super(context);
        conentView = LayoutInflater.from(context).inflate(R.layout.popup_photo_select, null);

        conentView.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onTakePhotoClick();
                }
            }
        });
        conentView.findViewById(R.id.tv_select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onSelectPhotoClick();
                }
            }
        });
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancelClick();
                }
            }
        };
        conentView.findViewById(R.id.tv_cancel).setOnClickListener(cancel);
        conentView.findViewById(R.id.ll_popup_bg).setOnClickListener(cancel);

        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The layout draws the dim itself; the window stays transparent.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setPopListener(PopListener listener) {
        mListener = listener;
    }

    /** Shows the menu at the bottom of the parent's window, or closes it when it is showing. */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }
}
