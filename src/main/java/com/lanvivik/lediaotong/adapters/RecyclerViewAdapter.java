package com.lanvivik.lediaotong.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * General RecyclerView adapter: inflates the given item layout for each entry and leaves the
 * binding to the caller's CallBack.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<IViewHolder> {

    private Context mContext;
    private int mLayoutId;

    /**
     * Held by reference, so changes made by the caller show after a notify call.
     */
    private List<?> mList;

    private OnItemClickListner onItemClickListner;
    private CallBack callBack;

    public RecyclerViewAdapter(Context context, int layoutId, List<?> list) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        this.mList = list;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the parent's layout params
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        final IViewHolder holder = new IViewHolder(view, mContext);
        // The position is read at click time, so a recycled holder reports the row it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getLayoutPosition();
                // NO_POSITION means the holder was removed or is not laid out yet, so that click
                // is dropped.
                if (onItemClickListner != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListner.onItemClickListner(holder.itemView, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        // Without a CallBack the rows keep the layout as inflated.
        if (callBack != null) {
            callBack.convert(holder, mList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never reads from it.
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface OnItemClickListner {
        void onItemClickListner(View view, int position);
    }

    /**
     * T is not checked against the list's elements; the implementation casts the data to the real
     * type itself.
     */
    public interface CallBack {
        <T> void convert(IViewHolder holder, T data, int position);
    }
}
