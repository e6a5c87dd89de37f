/*
 * Shows bonus tasks as cards in a RecyclerView, each with top and hot tags, a reward line, a
 * progress line, title, description, creation time, a rounded cover, and a BonusTaskItemBar that
 * receives the whole task. onCreateViewHolder wires both the card and its description text to the
 * same OnItemClickListener callback. onBindViewHolder fills every field from the task at that
 * position. The task list is kept by reference from the constructor and read live.
 */
package com.lanvivik.lediaotong.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.model.BonusTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import custom_view.BonusTaskItemBar;

import java.util.List;

public class RecyclerViewAdapterBonusTask extends RecyclerView.Adapter<RecyclerViewAdapterBonusTask.ViewHolder> {
    public static final int BANNER = 0;
    public static final int GOODS = 1;

    private List<BonusTask> mBonusTaskList;

    /**
     * When this is null, taps on the card and on its description are ignored.
     */
    public OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_bonus_task, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        // Tapping the description reports the same card view and position as tapping the card
        // itself, so the listener cannot tell the two apart.
        holder.tv_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BonusTask bonusTask = mBonusTaskList.get(position);
        if (bonusTask != null) {
            // Only a value of exactly 1 shows the tag; any other value hides it with GONE, so it
            // takes no space.
            if (1 == bonusTask.getIsTop())
                holder.tv_top.setVisibility(View.VISIBLE);
            else
                holder.tv_top.setVisibility(View.GONE);

            if (1 == bonusTask.getIsHot())
                holder.tv_hot.setVisibility(View.VISIBLE);
            else
                holder.tv_hot.setVisibility(View.GONE);

            Integer scorePrice = bonusTask.getScorePrice();
            String scoreName = bonusTask.getScoreName();
            String scoreUnitName = bonusTask.getScoreUnitName();
            // A non-null unit name replaces the score name in the reward text.
            if (scoreUnitName != null) {
                scoreName = scoreUnitName;
            }

            //数额范围
            Integer scorePriceMin = bonusTask.getScorePriceMin();
            Integer scorePriceMax = bonusTask.getScorePriceMax();

            String score = String.format("奖励：%d %s", scorePrice, scoreName);
            // A range replaces the single price when either bound is above zero; for example, a
            // min of 5 and a max of 20 give "奖励：5~20" followed by the unit. When both bounds are 0
            // or less, the single price is shown.
            if (scorePriceMin > 0 || scorePriceMax > 0) {
                score = String.format("奖励：%d~%d %s", scorePriceMin, scorePriceMax, scoreName);
            }
            holder.tv_score.setText(score);

            // Shows completed over total; for example, 3 completed out of 10 gives "完成进度：3/10".
            String progress = String.format("完成进度：%d/%d", bonusTask.getCompletedCount(), bonusTask.getTotalCount());
            holder.tv_progress.setText(progress);

            holder.tv_title.setText(bonusTask.getTitle());
            holder.tv_des.setText(bonusTask.getDescription());
            holder.tv_createTime.setText(bonusTask.getCreateTime());

            // The custom item bar is handed the full task object on every bind.
            holder.bonusTaskItemBar.setData(bonusTask);

            String cover = bonusTask.getCover();
            RoundedCorners roundedCorners = new RoundedCorners(20);
            // 通过RequestOptions扩展功能,circleCrop:圆形,CenterCrop:平铺会截取中间,FitCenter:平铺,
            new CircleCrop();
            // Glide applies a bitmap transform that rounds the cover's corners with a 20 px
            // radius.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners);

            Glide.with(YSYApplication.getContext()).load(cover)
                    .apply(requestOptions)
                    .into(holder.img_cover);
        }
    }

    @Override
    public int getItemCount() {
        return mBonusTaskList.size();
    }

    public RecyclerViewAdapterBonusTask(List<BonusTask> bonusTasksList) {
        mBonusTaskList = bonusTasksList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up every child view once when the holder is created, so binding reuses these
     * references.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView tv_title; //标题
        TextView tv_des; //描述
        TextView tv_progress; //完成进度
        TextView tv_top; //置顶
        TextView tv_hot; //热门
        TextView tv_score; //金额
        TextView tv_createTime;
        ImageView img_cover; //封面
        ImageView img_ranking;

        BonusTaskItemBar bonusTaskItemBar;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            this.tv_title = (TextView) itemView.findViewById(R.id.tv_title); //标题
            this.tv_des = (TextView) itemView.findViewById(R.id.tv_des); //描述
            this.tv_progress = (TextView) itemView.findViewById(R.id.tv_progress); //完成进度
            this.tv_top = (TextView) itemView.findViewById(R.id.tv_top); //置顶
            this.tv_hot = (TextView) itemView.findViewById(R.id.tv_hot); //热门
            this.tv_score = (TextView) itemView.findViewById(R.id.tv_score); //金额
            this.tv_createTime = (TextView) itemView.findViewById(R.id.tv_createTime);
            this.img_cover = (ImageView) itemView.findViewById(R.id.img_cover); //封面
            this.img_ranking = (ImageView) itemView.findViewById(R.id.img_ranking);

            this.bonusTaskItemBar = (BonusTaskItemBar) itemView.findViewById(R.id.bonusTaskItemBar);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
