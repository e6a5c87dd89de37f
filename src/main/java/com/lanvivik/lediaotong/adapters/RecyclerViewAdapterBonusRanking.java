/*
 * Shows a bonus earnings leaderboard in a RecyclerView, with one row per BonusMember holding a
 * nickname, an earned amount, a round avatar, and a medal for the first three rows. Rank comes
 * only from the position in the list, so the list passed to the constructor must already be in
 * ranking order. Taps are forwarded to the optional OnItemClickListener with the row's position at
 * tap time.
 */
package com.lanvivik.lediaotong.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.model.BonusMember;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.YSYApplication;

import java.util.List;

public class RecyclerViewAdapterBonusRanking extends RecyclerView.Adapter<RecyclerViewAdapterBonusRanking.ViewHolder> {
    public static final int BANNER = 0;
    public static final int GOODS = 1;

    /**
     * This is the caller's list, kept by reference, and its order is the ranking order.
     */
    private List<BonusMember> mBonusMemberList;

    public OnItemClickListener onItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item_bonus_ranking, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so a reused row reports its current place.
                    onItemClickListener.onClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BonusMember bonusMember = mBonusMemberList.get(position);
        if (bonusMember != null) {
            // The stored sum is shown when present; otherwise the total score is divided by 10
            // with integer division. For example, a score of 125 shows as 12, and the text becomes
            // "已赚12元".
            Integer xAmount = bonusMember.getSumAmount() == null ? bonusMember.getTotalScoreZy() / 10 : bonusMember.getSumAmount();
            String des = String.format("已赚%d元", xAmount);
            holder.tv_nickname.setText(bonusMember.getNickname());
            holder.tv_des.setText(des);
            // recycled views may have been hidden by a lower position
            holder.img_ranking.setVisibility(View.VISIBLE);
            // Positions 0, 1 and 2 get the first, second and third medal. Every later row hides
            // the medal with INVISIBLE, which keeps its space so the row layout does not shift.
            switch (position) {
                case 0:
                    holder.img_ranking.setImageResource(R.mipmap.icon_ranking_1);
                    break;
                case 1:
                    holder.img_ranking.setImageResource(R.mipmap.icon_ranking_2);
                    break;
                case 2:
                    holder.img_ranking.setImageResource(R.mipmap.icon_ranking_3);
                    break;
                default:
                    holder.img_ranking.setVisibility(View.INVISIBLE);
                    break;
            }

            String cover = bonusMember.getAvatar();
            RoundedCorners roundedCorners = new RoundedCorners(800);
            // 通过RequestOptions扩展功能,circleCrop:圆形,CenterCrop:平铺会截取中间,FitCenter:平铺,
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());

            // The avatar is cut to a circle by the CircleCrop transform before it is placed in the
            // view.
            Glide.with(YSYApplication.getContext()).load(cover)
                    .apply(requestOptions)
                    .into(holder.img_avatar);
        }
    }

    @Override
    public int getItemCount() {
        return mBonusMemberList.size();
    }

    public RecyclerViewAdapterBonusRanking(List<BonusMember> bonusRankingsList) {
        mBonusMemberList = bonusRankingsList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Finds the four child views once per holder instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView tv_des;
        TextView tv_nickname;
        ImageView img_avatar;
        ImageView img_ranking;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            img_avatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            img_ranking = (ImageView) itemView.findViewById(R.id.img_ranking);
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
