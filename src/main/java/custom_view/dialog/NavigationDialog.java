package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanvivik.lediaotong.R;

/**
 * Bottom sheet choosing the map app to navigate with (高德/百度/腾讯); the caller starts the app.
 * Every choice closes the sheet.
 */
public class NavigationDialog extends Dialog {

    private Context mContext;
    private View contentView;
    private DialogListener mListener;

    public interface DialogListener {
        void onGaodeMapClick();

        void onBaiduMapClick();

        void onTencentMapClick();

        void onCancelClick();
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
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancelClick();
                }
            }
        });

        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }
}
