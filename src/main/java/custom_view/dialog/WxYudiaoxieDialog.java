package custom_view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

/**
 * The fishing association's WeChat account: its QR code with a note. OK hands the QR image
 * view to the listener (the caller saves it and opens WeChat); cancel means "already followed".
 */
public class WxYudiaoxieDialog extends ListenerDialog<WxYudiaoxieDialog.DialogListener> {

    private Context mContext;
    private View contentView;
    String mTitle;
    String mContent;
    String mOkText;
    String mCancelText;
    ImageView img_wx;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onOkClick(ImageView imgWx);
    }

    /**
     * The title, text and both button labels come from the caller and always replace the layout's
     * own texts.
     */
    public WxYudiaoxieDialog(Context context, String title, String content, String okText, String cancelText) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mContent = content;
        this.mOkText = okText;
        this.mCancelText = cancelText;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wx_yudiaoxie, null);

        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);
        TextView btn_cancel = contentView.findViewById(R.id.btn_cancel);
        // Kept as a field because the OK handler passes this view to the listener.
        img_wx = contentView.findViewById(R.id.img_wx);

        // A null string shows as empty text.
        tv_title.setText(mTitle);
        tv_content.setText(mContent);
        btn_ok.setText(mOkText);
        btn_cancel.setText(mCancelText);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view is still on screen while the listener saves it.
                if (mListener != null) {
                    mListener.onOkClick(img_wx);
                }
                // dismiss comes after the listener, so a listener that opens WeChat or another
                // screen does so while this dialog is still up.
                dismiss();
            }
        });
        cancelOnClick(btn_cancel);

        // Cancel goes through cancelOnClick; OK never calls onCancelClick.
        DialogWindow.card(this, contentView, false, 0.85);
    }
}
