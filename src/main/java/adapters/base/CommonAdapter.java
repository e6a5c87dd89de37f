/*
 * List adapter base that fills rows of one layout from items of type T. getView gets the row from
 * ViewHolder.get, stores position, parent and holder in protected fields, then calls the
 * subclass's convert before returning the holder's view, so a subclass only writes convert.
 */
package adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import utils.ViewHolder;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected int mlayoutId;
    private LayoutInflater mInflater;
    protected int mPosition;
    private List<T> mList;
    protected ViewGroup mParent;
    protected ViewHolder mViewHolder;

    public CommonAdapter(Context mContext, List<T> mList, int layoutId) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
        this.mlayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem has no such check.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // These are set before convert, so a subclass can read the current position, parent
            // and holder while binding.
            this.mPosition = position;
            this.mParent = parent;
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mlayoutId, position);
            mViewHolder = holder;
            // If convert throws, the error is printed and the row is still returned. Any other
            // failure here makes getView return null.
            try {
                convert(holder, getItem(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return holder.getmConvertView();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        return null;
    }

    public abstract void convert(ViewHolder holder, T t);
}
