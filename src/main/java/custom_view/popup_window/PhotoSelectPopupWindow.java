package custom_view.popup_window;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvivik.lediaotong.R;

/**
 * Bottom menu over a dimmed screen: take a photo, pick from the album, or cancel (also a tap on
 * the dim area). Each choice closes the menu, then tells the listener, which may be set after
 * showPopupWindow.
 */
public class PhotoSelectPopupWindow extends FullScreenPopupWindow {

    private View conentView;
    private PopListener mListener;

    public interface PopListener {
        void onTakePhotoClick();

        void onSelectPhotoClick();

        void onCancelClick();
    }

    public PhotoSelectPopupWindow(Context context) {
        super(context, Gravity.BOTTOM);
        conentView = LayoutInflater.from(context).inflate(R.layout.popup_photo_select, null);

        conentView.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() comes before the callback, so the menu is already closed when the
                // listener runs.
                dismiss();
                // mListener is read at click time, so a listener set after showPopupWindow is
                // still called; with none set, the choice only closes the menu.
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
        // Cancel and the dim area get no click listener of their own here; onCancelClick is sent
        // only from onClose.
        closeOnClick(conentView.findViewById(R.id.tv_cancel), conentView.findViewById(R.id.ll_popup_bg));
        // The layout draws the dim itself; the window stays transparent.
        setFullScreenContent(conentView);
    }

    @Override
    protected void onClose() {
        if (mListener != null) {
            mListener.onCancelClick();
        }
    }

    public void setPopListener(PopListener listener) {
        mListener = listener;
    }
}
