/*
 * Shows recognition results held as PageData key/value maps, one row per result with its name and
 * a confidence percentage.
 */
package com.lanvivik.lediaotong.adapters;

import adapters.base.CommonAdapter;

import android.content.Context;
import android.util.Log;

import com.lanvivik.lediaotong.R;

import java.util.List;

import model.PageData;

import utils.ViewHolder;

public class ListViewAdapter_AnimalDistinguish extends CommonAdapter<PageData> {

    private static String TAG = "ListViewAdapter_WeatherForecast";

    public ListViewAdapter_AnimalDistinguish(Context context, List<PageData> datas) {
        super(context, datas, R.layout.list_item_animal_distinguish);
    }

    @Override
    public void convert(ViewHolder viewHolder, PageData pageData) {
        if (pageData != null) {

            try {
                //根据PageData中的key/value，为view中控件设置值
                String name = pageData.getString("name");

                double score = pageData.getDouble("score");

                // The cast truncates rather than rounds: a score of 0.876 becomes 87.6 and then
                // 87, shown after the label as 87 %.
                int score2 = (int) (score * 100);

                String score_data = String.format("置信度：%d %% ", score2);

                viewHolder.setText(R.id.tv_title, name)
                        .setText(R.id.tv_score, score_data);

            } catch (Exception ex) {
                // Any lookup or format failure is logged and swallowed, and the row's text views
                // keep whatever they held before.
                ex.printStackTrace();
                Log.e(TAG, "convert: " + ex.getMessage());
            }
        }
    }
}
