/*
 * Shows a form for one fish entry in a survey (name, count, and maximum, minimum and average
 * length and weight) and hands the entered values to a listener. The constructor inflates the
 * layout, wires the close area and the OK button, and sets up the window. The listener is read
 * only when a button is tapped, so setDialogListener can be called any time before that. Both
 * buttons dismiss the dialog whether or not a listener is set.
 */
package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.lanvivik.lediaotong.R;

import utils.CommFun;

public class AddFishCategorySurveyDialog extends Dialog {


    private Context mContext;
    private View ll_close;
    private View conentView;
    String mTitle;
    String mContent;
    String mOkText;
    String mCancelText;
    private DialogListener mListener;
    Button btn_ok;
    EditText et_fishName, et_fishCount, et_length_max, et_length_min, et_length_avg,
            et_weight_max, et_weight_min, et_weight_avg;

    /**
     * Cancel reports only the close; OK carries the trimmed name and the seven numeric fields,
     * already converted to int.
     */
    public interface DialogListener {
        void onCancelClick();
        void onOkClick(String fishName, int fishCount, int length_max, int length_min, int length_avg,
                       int weight_max, int weight_min, int weight_avg);
    }

    public AddFishCategorySurveyDialog(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the setContentView call at the end of initView attaches it to
        // the dialog.
        conentView = inflater.inflate(R.layout.dialog_add_fish_category_survey, null);

        et_fishName = conentView.findViewById(R.id.et_fishName);
        et_fishCount = conentView.findViewById(R.id.et_fishCount);
        et_length_max = conentView.findViewById(R.id.et_length_max);
        et_length_min = conentView.findViewById(R.id.et_lenght_min);
        et_length_avg = conentView.findViewById(R.id.et_lenght_avg);
        et_weight_max = conentView.findViewById(R.id.et_weight_max);
        et_weight_min = conentView.findViewById(R.id.et_weight_min);
        et_weight_avg = conentView.findViewById(R.id.et_weight_avg);

        ll_close=conentView.findViewById(R.id.ll_close);
        btn_ok=conentView.findViewById(R.id.btn_ok);
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    mListener.onCancelClick();
                }
                dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // The fields are read only when a listener exists, and leading and trailing
                    // spaces are trimmed before any conversion.
                    String fishName = et_fishName.getText().toString().trim();
                    String fishCount = et_fishCount.getText().toString().trim();
                    String length_max = et_length_max.getText().toString().trim();
                    String length_min = et_length_min.getText().toString().trim();
                    String length_avg = et_length_avg.getText().toString().trim();
                    String weight_max = et_weight_max.getText().toString().trim();
                    String weight_min = et_weight_min.getText().toString().trim();
                    String weight_avg = et_weight_avg.getText().toString().trim();
                    
                    // Each numeric text goes through CommFun.toInt32 with 0 as its second
                    // argument, while the name is passed on as text.
                    int fishCountInt = CommFun.toInt32(fishCount, 0);
                    int length_maxInt = CommFun.toInt32(length_max, 0);
                    int length_minInt = CommFun.toInt32(length_min, 0);
                    int length_avgInt = CommFun.toInt32(length_avg, 0);
                    int weight_maxInt = CommFun.toInt32(weight_max, 0);
                    int weight_minInt = CommFun.toInt32(weight_min, 0);
                    int weight_avgInt = CommFun.toInt32(weight_avg, 0);

                    mListener.onOkClick(fishName,fishCountInt,length_maxInt,length_minInt,length_avgInt,
                            weight_maxInt,weight_minInt,weight_avgInt);
                }
                // Runs after the listener, so any callback has finished before the dialog closes.
                dismiss();
            }
        });

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));

        //设置是否可以在外点击消失，ture为可以
        this.setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();

        //透明背景
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(conentView);
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }
}
