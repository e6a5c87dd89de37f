package custom_view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanvivik.lediaotong.R;

import java.util.List;

/**
 * Picks one row of a list: a tapped row goes to the listener's onDetail and closes the dialog.
 * With no rows (or none loaded yet) the list gives way to tv_empty.
 */
public abstract class ListPickDialog<T, L extends ListPickDialog.PickListener<T>> extends ListenerDialog<L> {

    public interface PickListener<T> extends ListenerDialog.CancelListener {
        void onDetail(T item);
    }

    protected ListPickDialog(Context context) {
        super(context);
    }

    /** The adapter showing rows; asked only when there are rows. */
    protected abstract ListAdapter createAdapter(List<T> rows);

    /** Shows rows in listView, or contentView's tv_empty instead when there are none. */
    protected void bindRows(View contentView, ListView listView, final List<T> rows) {
        // Null and empty lists both show tv_empty, so createAdapter never gets them.
        if (rows != null && rows.size() > 0) {
            listView.setAdapter(createAdapter(rows));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes rows directly, so the adapter must list rows in the same
                    // order with nothing before them.
                    T row = rows.get(position);
                    // A null row only closes the dialog.
                    if (row != null && mListener != null) {
                        mListener.onDetail(row);
                    }
                    dismiss();
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            // contentView's layout must contain tv_empty.
            contentView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }
    }
}
