package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

/**
 * One line of text to enter or edit. The given text starts in the box, all selected, so typing
 * replaces it; OK hands the trimmed text to the listener.
 */
public class EditTextDialog extends Dialog {

    private Context mContext;
    private View contentView;
    String mTitle;
    String mText;
    private DialogListener mListener;
    EditText et_content;

    public interface DialogListener {
        void onOkClick(String text);

        void onCancelClick();
    }

    public EditTextDialog(Context context) {
        this(context, "请输入", "");
    }

    public EditTextDialog(Context context, String title, String text) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mText = text;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_text, null);

        TextView tv_title = contentView.findViewById(R.id.tv_title);
        et_content = contentView.findViewById(R.id.et_content);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);
        TextView btn_cancel = contentView.findViewById(R.id.btn_cancel);

        tv_title.setText(mTitle);
        if (mText != null && mText.length() > 0) {
            et_content.setText(mText);
            et_content.setSelectAllOnFocus(true);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOkClick(et_content.getText().toString().trim());
                }
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                dismiss();
            }
        });

        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // The keyboard comes up with the dialog.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_content.requestFocus();
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }
}
