/*
 * Shows a question with a title, scrollable content and two labelled buttons in a card 85% of the
 * screen wide, which a touch outside does not close. The shorter constructors chain to the
 * six-argument one, adding the default title "系统提示", the default button texts and no picture. OK
 * tells the listener and then dismisses, and cancel goes through the base class's cancelOnClick.
 */
package custom_view.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

/**
 * Question with two answers: OK and cancel each tell the listener, then close the dialog.
 * An optional picture (imgId) is shown above the title.
 */
public class ConfirmDialog extends ListenerDialog<ConfirmDialog.DialogListener> {

    private Context mContext;
    private View contentView;
    String mTitle;
    String mContent;
    String mOkText;
    String mCancelText;
    /**
     * 0 means no picture.
     */
    int mImgId = 0;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onOkClick();
    }

    public ConfirmDialog(Context context, String content) {
        // Only the content is given; the title and both button texts take defaults.
        this(context, "系统提示", content, "确定", "取消");
    }

    public ConfirmDialog(Context context, String title, String content, String okText, String cancelText) {
        this(context, title, content, okText, cancelText, 0);
    }

    public ConfirmDialog(Context context, String title, String content, String okText, String cancelText, int imgId) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mContent = content;
        this.mOkText = okText;
        this.mCancelText = cancelText;
        // All fields are set before initView because it reads them; calling it earlier would show
        // nulls.
        this.mImgId = imgId;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);

        ImageView img_icon = contentView.findViewById(R.id.img_icon);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);
        TextView btn_cancel = contentView.findViewById(R.id.btn_cancel);

        // A picture is shown only for a non-zero id; otherwise the view keeps the visibility the
        // layout gives it.
        if (mImgId != 0) {
            img_icon.setImageResource(mImgId);
            img_icon.setVisibility(View.VISIBLE);
        }
        tv_title.setText(mTitle);
        tv_content.setText(mContent);
        // Long messages scroll inside the dialog.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn_ok.setText(mOkText);
        btn_cancel.setText(mCancelText);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, OK just closes the dialog.
                if (mListener != null) {
                    mListener.onOkClick();
                }
                dismiss();
            }
        });
        cancelOnClick(btn_cancel);

        // With outside touches off, the dialog closes through its buttons rather than a stray tap.
        DialogWindow.card(this, contentView, false, 0.85);
    }
}
