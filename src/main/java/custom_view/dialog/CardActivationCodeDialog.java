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

import custom_view.MessageBox;

/**
 * Asks for a member card activation code; the listener gets the code (the caller sends it to
 * the server). An empty code keeps the dialog open.
 */
public class CardActivationCodeDialog extends Dialog {

    private Context mContext;
    private View contentView;
    private DialogListener mListener;
    EditText et_code;

    public interface DialogListener {
        void onOkClick(String inviteCode);

        void onCancelClick();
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
                String code = et_code.getText().toString().trim();
                if (code.length() == 0) {
                    MessageBox.show("请输入激活码");
                    return;
                }
                if (mListener != null) {
                    mListener.onOkClick(code);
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
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        et_code.requestFocus();
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }
}
