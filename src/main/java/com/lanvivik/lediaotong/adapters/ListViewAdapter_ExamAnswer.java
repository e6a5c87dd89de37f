/*
 * Binds the answer options of one exam question and highlights the option at mSelect.
 * changeSelectd stores the chosen index and asks the list to redraw. convert then compares each
 * row's mPosition with it, giving the match a filled option circle, white text and the highlighted
 * background, and every other row the plain circle, black text and plain background.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import api.model.ExamAnswer;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.ViewHolder;

public class ListViewAdapter_ExamAnswer extends CommonAdapter<ExamAnswer> {

    /**
     * -1 matches no row, so nothing is highlighted until changeSelectd is called.
     */
    private int mSelect = -1;   // 选中的位置


    public ListViewAdapter_ExamAnswer(Context context, List<ExamAnswer> datas) {
        super(context, datas, R.layout.list_item_answer);
    }

    // 刷新
    public void changeSelectd(int position) {
        // Only one index is kept, so choosing another option removes the earlier highlight on the
        // next redraw.
        mSelect = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public void convert(ViewHolder holder, ExamAnswer bean) {
        if (bean != null) {

            holder.setText(R.id.tv_option, bean.getOptionName())
                    .setText(R.id.tv_content, bean.getContent());


            // Both branches set the circle, the text color and the background, so a recycled row
            // never keeps another row's highlight.
            if (mPosition == mSelect) {
                View ll_answer = holder.getView(R.id.ll_answer);
                TextView tv_option = holder.getView(R.id.tv_option);

                if (tv_option != null) {
                    tv_option.setBackgroundResource(R.drawable.shape_circle_exam_option_1);
                    tv_option.setTextColor(mContext.getResources().getColor(R.color.white));

                }
                if (ll_answer != null) {
                    ll_answer.setBackgroundResource(R.drawable.shape_exam_answer_1);
                }

            } else {
                View ll_answer = holder.getView(R.id.ll_answer);
                TextView tv_option = holder.getView(R.id.tv_option);

                if (tv_option != null) {
                    tv_option.setBackgroundResource(R.drawable.shape_circle_exam_option);
                    tv_option.setTextColor(mContext.getResources().getColor(R.color.black));

                }
                if (ll_answer != null) {
                    ll_answer.setBackgroundResource(R.drawable.shape_exam_answer);
                }
            }
        }
    }

}
