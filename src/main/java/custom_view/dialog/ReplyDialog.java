/*
 * Bottom sheet holding one comment box, with the keyboard shown and the window resized around it.
 * "发送" trims the text and refuses an empty result. Otherwise it passes the text to onOkClick and
 * closes. Cancel notifies the listener, then closes.
 */
package custom_view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

/**
 * Comment box at the bottom of the screen with the keyboard up. "发送" hands the trimmed text
 * to the listener; an empty comment keeps the box open.
 */
public class ReplyDialog extends ListenerDialog<ReplyDialog.DialogListener> {

    private Context mContext;
    private View contentView;
    EditText et_content;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onOkClick(String content);
    }

    public ReplyDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_reply, null);

        et_content = contentView.findViewById(R.id.et_content);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes before the check, so "   " counts as empty.
                String content = et_content.getText().toString().trim();
                // On empty the toast shows, the listener is not called and the sheet stays open
                // for editing.
                if (content.length() == 0) {
                    MessageBox.show("请输入评论内容");
                    return;
                }
                if (mListener != null) {
                    mListener.onOkClick(content);
                }
                dismiss();
            }
        });
        cancelOnClick(contentView.findViewById(R.id.btn_cancel));

        // STATE_VISIBLE raises the keyboard; ADJUST_RESIZE shrinks the window's content area so
        // the sheet stays above it.
        DialogWindow.sheet(this, contentView).setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus puts typing straight into the comment box.
        et_content.requestFocus();
    }
}
