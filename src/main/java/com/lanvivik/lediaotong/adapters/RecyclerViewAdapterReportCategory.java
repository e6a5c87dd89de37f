/*
 * Lists complaint and suggestion categories by title and marks the chosen one by disabling its
 * title view. The chosen index is kept in the adapter: setSelectedIndex saves it and refreshes
 * every row, and onBindViewHolder compares each position against it. Taps are forwarded to the
 * optional OnItemClickListener with the row's layout position; the adapter leaves the selection
 * alone on a tap, so setSelectedIndex must be called for that.
 */
package com.lanvivik.lediaotong.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.model.ReportCategory;

import com.lanvivik.lediaotong.R;

import java.util.List;

/**
 * 类别（投诉建议）结构
 *
 */
public class RecyclerViewAdapterReportCategory extends RecyclerView.Adapter<RecyclerViewAdapterReportCategory.ViewHolder> {
    private List<ReportCategory> mReportCategoryList;
    public OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first category appears chosen before any call to setSelectedIndex; an
     * index such as -1 or size leaves every row enabled.
     */
    private int selectedIndex;

    @Override
    public RecyclerViewAdapterReportCategory.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_report_category, parent, false);
        RecyclerViewAdapterReportCategory.ViewHolder holder = new RecyclerViewAdapterReportCategory.ViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewAdapterReportCategory.ViewHolder holder, int position) {
        ReportCategory reportCategory = mReportCategoryList.get(position);
        // A null entry keeps the title text from the row's previous binding, but the enabled state
        // below is still applied.
        if (reportCategory != null) {
            // 文本字段
            holder.tv_title.setText(reportCategory.getTitle());
        }
        // Both branches are needed because holders are recycled; with only the disabling branch,
        // rows reused from an earlier choice would stay disabled.
        if(selectedIndex == position){
            holder.tv_title.setEnabled(false);
        }
        else{
            holder.tv_title.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return mReportCategoryList.size();
    }



    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;

        TextView tv_title;

        public ViewHolder(View view) {
            super(view);
            contentView = view;
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * 设定当前选择框的索引
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Every row is rebound because the previously chosen row must be re-enabled and its index
        // is no longer known.
        notifyDataSetChanged();
    }

    public RecyclerViewAdapterReportCategory(List<ReportCategory> reportCategoryList) {
        mReportCategoryList = reportCategoryList;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(RecyclerViewAdapterReportCategory.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

}
