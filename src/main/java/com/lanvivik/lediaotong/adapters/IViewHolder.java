/*
 * Wraps one RecyclerView item view so adapters can write text and reach child views by id; every
 * lookup calls findViewById on the stored item view, and no results are cached.
 */
package com.lanvivik.lediaotong.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class IViewHolder extends RecyclerView.ViewHolder {

    Context context;
    View convertView;


    public IViewHolder(View itemView, Context context) {
        super(itemView);

        this.convertView = itemView;
        this.context = context;
    }

    public View getItemView() {
        return convertView;
    }

    public void setText(int tvTagsid, String text) {
        TextView tvTags = convertView.findViewById(tvTagsid);
        tvTags.setText(text);
    }

    /**
     * Sets the text and installs a View.OnClickListener that passes the clicked view to the given
     * callback; a later call replaces the earlier listener on the same TextView.
     */
    public void setText(int tvTagsid, String text, final OnClickListener onClickListner) {
        TextView tvTags = (TextView) this.convertView.findViewById(tvTagsid);
        tvTags.setText(text);
        tvTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListner.onClickListner(v);
            }
        });
    }

    public View getView(int rid) {
        return this.convertView.findViewById(rid);
    }

    public interface OnClickListener {
        public void onClickListner(View view);
    }

}
