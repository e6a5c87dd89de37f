/*
 * Renders article rows: title, description, author, creation time, view and like totals, a like
 * icon chosen by isUp, and an optional cover image. A type passed to the second constructor picks
 * the row background.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;

import api.model.Article;

import com.lanvivik.lediaotong.R;

import java.util.List;

import utils.CommFun;
import utils.ViewHolder;

public class ListViewAdapter_Article extends CommonAdapter<Article> {
    /**
     * Only 1 selects the gray background; the default 0 and any other value give white.
     */
    private int mType = 0;

    public ListViewAdapter_Article(Context context, List<Article> datas) {
        super(context, datas, R.layout.list_item_article);
    }

    public ListViewAdapter_Article(Context context, List<Article> datas, int type) {
        super(context, datas, R.layout.list_item_article);
        mType = type;
    }

    @Override
    public void convert(ViewHolder viewHolder, Article article) {

        // The background is set before the null check, so even a null item gets its type's color.
        if (mType == 1) {
            viewHolder.setBackground(R.id.container, R.color.main_color_gray_3);
        } else {
            viewHolder.setBackground(R.id.container, R.color.white);
        }

        if (article != null) {
            String strPublishTime = article.getPublishTime();
            String strCreateTime = article.getCreateTime();
            try {
                strPublishTime = CommFun.toDateString(strPublishTime, "yyyy-MM-dd HH:mm");
            } catch (Exception ex) {

            }

            CommFun.isNullOrEmpty(strPublishTime);

            // Shown counts add the real and virtual values: 10 real likes plus 5 virtual display
            // as 15.
            int upCount = article.getUpCount() + article.getUpCountVirtual();
            viewHolder.setText(R.id.tv_title, article.getTitle())
                    .setText(R.id.tv_content, article.getDescription())
                    .setText(R.id.tv_author, article.getAuthor())
                    .setText(R.id.tv_start_time, strCreateTime)
                    .setText(R.id.tv_viewCount, (article.getViewCount() + article.getViewCountVirtual()) + "")
                    .setText(R.id.tv_upCount, upCount + "");

            if (article.isUp()) {
                viewHolder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan_1);
            } else {
                viewHolder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan);
            }

            // Rows without a cover set the image view to GONE, which takes it out of the layout;
            // visibility is set again on each bind because rows are recycled.
            if (CommFun.notEmpty(article.getCoverUrl())) {
                viewHolder.setVisibility_VISIBLE(R.id.img_cover);
                viewHolder.setImageURL(R.id.img_cover, article.getCoverUrl(), 200, 150, 20);
            } else {
                viewHolder.setVisibility_GONE(R.id.img_cover);
            }
        }
    }
}
