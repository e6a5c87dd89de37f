/*
 * Shows a titled list of PageData records and reports the name of a tapped record to a listener.
 * The constructor stores the title and the list, builds the view, then binds the list; this order
 * is needed because binding uses the myListView that initView looks up. Tapping a row does not
 * close the dialog; only the close area does, after notifying onCancelClick.
 */
package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_AnimalDistinguish;

import java.util.List;

import model.PageData;

import utils.CommFun;

public class AnimalDistinguishDialog extends Dialog {


    private Context mContext;
    private View ll_close;
    private View contentView;
    String mTitle;
    int mImgId = 0;
    List<PageData> mPageData;
    private DialogListener mListener;
    TextView tv_title;
    ListView myListView;

    public interface DialogListener {
        void onCancelClick();

        void onOkClick();

        void onItemClick(String animalName);
    }



    public AnimalDistinguishDialog(Context context,String title, List<PageData> pageDataList) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mPageData=pageDataList;
        initView();
        bindAnimalDistinguishList();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_animal_distinguish, null);

        tv_title = contentView.findViewById(R.id.tv_title);
        myListView = contentView.findViewById(R.id.myListView);
        ll_close = contentView.findViewById(R.id.ll_close);


        // The title replaces the layout's text only when CommFun.isNullOrEmpty returns false for
        // it.
        if (!CommFun.isNullOrEmpty(mTitle)) {
            tv_title.setText(mTitle);
        }
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelClick();
                }
                dismiss();
            }
        });
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));

        //设置是否可以在外点击消失，ture为可以
        this.setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();

        //透明背景
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }


    /**
     * 绑定AnimalDistinguishList列表数据
     */
    private void bindAnimalDistinguishList() {
        // With a null list, no adapter or click handler is installed and the list stays empty.
        if (mPageData != null && myListView!=null) {
            ListViewAdapter_AnimalDistinguish listViewAdapter = new ListViewAdapter_AnimalDistinguish(mContext, mPageData);
            myListView.setAdapter(listViewAdapter);

            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is used directly as an index into mPageData, the same list
                    // that was handed to the adapter.
                    PageData pageData = mPageData.get(position);
                    if (pageData != null) {
                        // Rows whose name fails CommFun.notEmpty are ignored, and no callback is
                        // made for them.
                        String animalName = pageData.getString("name");
                        if (CommFun.notEmpty(animalName)) {
                            if (mListener != null) {
                                mListener.onItemClick(animalName);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }
}
