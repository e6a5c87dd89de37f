package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

/**
 * Comment box at the bottom of the screen with the keyboard up. "发送" hands the trimmed text
 * to the listener; an empty comment keeps the box open.
 */
public class ReplyDialog extends Dialog {

    private Context mContext;
    private View contentView;
    private DialogListener mListener;
    EditText et_content;

    public interface DialogListener {
        void onOkClick(String content);

        void onCancelClick();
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
                String content = et_content.getText().toString().trim();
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
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                dismiss();
            }
        });

        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_content.requestFocus();
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }
}
