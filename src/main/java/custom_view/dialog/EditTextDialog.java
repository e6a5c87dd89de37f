/*
 * Shows a dialog with a title and one text box for the caller's text. The constructor builds the
 * whole view, so setDialogListener can only be called after it. On OK the box's text is trimmed
 * and passed to onOkClick, then the dialog closes. The cancel button comes from
 * ListenerDialog.cancelOnClick, which calls onCancelClick and then closes.
 */
package custom_view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

/**
 * One line of text to enter or edit. The given text starts in the box, all selected, so typing
 * replaces it; OK hands the trimmed text to the listener.
 */
public class EditTextDialog extends ListenerDialog<EditTextDialog.DialogListener> {

    private Context mContext;
    private View contentView;
    String mTitle;
    String mText;
    EditText et_content;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onOkClick(String text);
    }

    /**
     * Title "请输入" and empty text, so the box starts empty and the select-all step below is
     * skipped.
     */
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
        // Null or empty text leaves the box as the layout has it, without select-all.
        if (mText != null && mText.length() > 0) {
            et_content.setText(mText);
            et_content.setSelectAllOnFocus(true);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Trim turns "  ab " into "ab"; a blank box still reaches the listener, as "",
                    // and the dialog closes either way.
                    mListener.onOkClick(et_content.getText().toString().trim());
                }
                dismiss();
            }
        });
        cancelOnClick(btn_cancel);

        // The keyboard comes up with the dialog.
        DialogWindow.card(this, contentView, false, 0.85)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Focusing the box is what lets the select-all set above apply, and it sends typing into
        // the box.
        et_content.requestFocus();
    }
}
