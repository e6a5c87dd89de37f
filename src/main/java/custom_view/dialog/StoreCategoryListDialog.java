package custom_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_StoreCategory;

import java.util.List;

import api.model.store.StoreCategory;

/**
 * Picks a shop category: a tapped row goes to onDetail and closes the dialog; "取消" calls
 * onCancelClick. A list not loaded yet (null) shows a short note instead.
 */
public class StoreCategoryListDialog extends Dialog {

    private Context mContext;
    private View contentView;
    List<StoreCategory> mStoreCategoryList;
    private DialogListener mListener;
    ListView lv_store_category;

    public interface DialogListener {
        /** Not raised by the list itself: a pick comes through onDetail. */
        void onOkClick();

        void onCancelClick();

        void onDetail(StoreCategory storeCategory);
    }

    public StoreCategoryListDialog(Context context, List<StoreCategory> storeCategoryList) {
        super(context);
        this.mContext = context;
        this.mStoreCategoryList = storeCategoryList;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_store_category_list, null);

        lv_store_category = contentView.findViewById(R.id.lv_store_category);
        if (mStoreCategoryList != null && mStoreCategoryList.size() > 0) {
            lv_store_category.setAdapter(new ListViewAdapter_StoreCategory(mContext, mStoreCategoryList));
            lv_store_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    StoreCategory storeCategory = mStoreCategoryList.get(position);
                    if (storeCategory != null && mListener != null) {
                        mListener.onDetail(storeCategory);
                    }
                    dismiss();
                }
            });
        } else {
            lv_store_category.setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }

        contentView.findViewById(R.id.ll_close).setOnClickListener(new View.OnClickListener() {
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setDialogListener(DialogListener listener) {
        mListener = listener;
    }
}
