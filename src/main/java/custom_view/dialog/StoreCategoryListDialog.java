package custom_view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_StoreCategory;

import java.util.List;

import api.model.store.StoreCategory;

/**
 * Picks a shop category: a tapped row goes to onDetail and closes the dialog; "取消" calls
 * onCancelClick. A list not loaded yet (null) shows a short note instead.
 */
public class StoreCategoryListDialog extends ListPickDialog<StoreCategory, StoreCategoryListDialog.DialogListener> {

    private Context mContext;
    private View contentView;
    List<StoreCategory> mStoreCategoryList;
    ListView lv_store_category;

    public interface DialogListener extends ListPickDialog.PickListener<StoreCategory> {
        /** Not raised by the list itself: a pick comes through onDetail. */
        void onOkClick();
    }

    /**
     * The list is kept as passed, null included; nothing here copies or checks it.
     */
    public StoreCategoryListDialog(Context context, List<StoreCategory> storeCategoryList) {
        super(context);
        this.mContext = context;
        // createAdapter reads mContext, so mContext is assigned before initView() binds the rows.
        this.mStoreCategoryList = storeCategoryList;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_store_category_list, null);

        lv_store_category = contentView.findViewById(R.id.lv_store_category);
        bindRows(contentView, lv_store_category, mStoreCategoryList);
        cancelOnClick(contentView.findViewById(R.id.ll_close));

        DialogWindow.card(this, contentView, false, 0.85);
    }

    /**
     * Builds the rows' adapter from the list it is given; the same adapter type is used for every
     * bind.
     */
    @Override
    protected ListAdapter createAdapter(List<StoreCategory> rows) {
        return new ListViewAdapter_StoreCategory(mContext, rows);
    }
}
