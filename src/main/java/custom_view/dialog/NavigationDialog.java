/*
 * Bottom sheet offering three map apps plus a cancel row. Each choice dismisses the sheet first
 * and then calls its own listener method. Cancel keeps the same order through
 * closeThenCancelOnClick. The sheet only reports which app was picked; opening the app is left to
 * the listener.
 */
package custom_view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvivik.lediaotong.R;

/**
 * Bottom sheet choosing the map app to navigate with (高德/百度/腾讯); the caller starts the app.
 * Every choice closes the sheet.
 */
public class NavigationDialog extends ListenerDialog<NavigationDialog.DialogListener> {

    private Context mContext;
    private View contentView;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onGaodeMapClick();

        void onBaiduMapClick();

        void onTencentMapClick();
    }

    public NavigationDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_navigation, null);

        contentView.findViewById(R.id.tv_gaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes before notifying, so the sheet is already going away when the listener
                // opens the map app; a null listener just closes it.
                dismiss();
                if (mListener != null) {
                    mListener.onGaodeMapClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_baidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onBaiduMapClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_tencent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onTencentMapClick();
                }
            }
        });
        // Cancel closes, then calls onCancelClick, matching the three choices' order.
        closeThenCancelOnClick(contentView.findViewById(R.id.tv_cancel));

        DialogWindow.sheet(this, contentView);
    }
}
