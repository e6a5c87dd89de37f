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
 * Bottom sheet of the map's tools: measure a distance, or pick a place to keep. The caller
 * switches the map into the chosen mode. Every choice closes the sheet.
 */
public class MapToolsDialog extends Dialog {

    private Context mContext;
    private View contentView;
    private DialogListener mListener;

    public interface DialogListener {
        void onDistanceClick();

        void onCollectionClick();

        void onCancelClick();
    }

    public MapToolsDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_map_tools, null);

        contentView.findViewById(R.id.tv_distance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onDistanceClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCollectionClick();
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
