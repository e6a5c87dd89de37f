/*
 * Inflates a code-entry layout into a card 85% of the screen wide that a touch outside does not
 * close, with the keyboard shown. OK trims the input; an empty code shows a toast and keeps the
 * dialog open. Otherwise OK passes the code to the listener and then dismisses. Cancel is wired by
 * the base class's cancelOnClick.
 */
package custom_view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

/**
 * Asks for a member card activation code; the listener gets the code (the caller sends it to
 * the server). An empty code keeps the dialog open.
 */
public class CardActivationCodeDialog extends ListenerDialog<CardActivationCodeDialog.DialogListener> {

    private Context mContext;
    private View contentView;
    EditText et_code;

    public interface DialogListener extends ListenerDialog.CancelListener {
        void onOkClick(String inviteCode);
    }

    public CardActivationCodeDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_card_activation_code, null);

        et_code = contentView.findViewById(R.id.et_code);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);
        TextView btn_cancel = contentView.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input that is only spaces count as empty.
                String code = et_code.getText().toString().trim();
                if (code.length() == 0) {
                    MessageBox.show("请输入激活码");
                    return;
                }
                // The listener is optional; without one, OK just closes the dialog.
                if (mListener != null) {
                    mListener.onOkClick(code);
                }
                dismiss();
            }
        });
        cancelOnClick(btn_cancel);

        // The visible soft-input state, together with focus on the field, opens the keyboard as
        // the dialog appears.
        DialogWindow.card(this, contentView, false, 0.85)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        et_code.requestFocus();
    }
}
