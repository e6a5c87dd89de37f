package com.lanvivik.lediaotong.amap;

import android.view.View;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

/**
 * Place search by keyword. This build has no AMap place-search service, so every search ends with
 * "nothing found".
 */
@ContentView(R.layout.activity_poi_search)
public class PoiSearchActivity extends BaseActivity {

    @Event(R.id.btn_search)
    private void btn_searchClick(View view) {
        String keywords = mHolder.getViewText(R.id.et_keywords);
        // An empty entry returns before the list is hidden.
        if (CommFun.isNullOrEmpty(keywords)) {
            MessageBox.show("请输入关键词");
            return;
        }
        // The list is hidden and the empty view shown on every search; the keyword is trimmed only
        // for the message.
        mHolder.setVisibility_GONE(R.id.lv_poi)
                .setVisibility_VISIBLE(R.id.ll_nodata)
                .setText(R.id.tv_msg, "未找到与“" + keywords.trim() + "”相关的地点");
    }
}
