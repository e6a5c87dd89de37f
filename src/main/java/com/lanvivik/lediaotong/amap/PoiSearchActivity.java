package com.lanvivik.lediaotong.amap;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.BaseActivity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_PoiItem;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

/**
 * Place search by keyword. This build has no AMap place-search service, so every search ends with
 * "nothing found"; a found place would open on the map (AmapActivity).
 */
@ContentView(R.layout.activity_poi_search)
public class PoiSearchActivity extends BaseActivity {

    @ViewInject(R.id.lv_poi)
    private ListView lv_poi;

    private final List<PoiItem> mList = new ArrayList<>();
    private ListViewAdapter_PoiItem mAdapter;

    @Override
    public void initView() {
        super.initView();
        mAdapter = new ListViewAdapter_PoiItem(this, mList);
        lv_poi.setAdapter(mAdapter);
        lv_poi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiItem item = mList.get(position);
                LatLonPoint point = item.getLatLonPoint();
                if (point != null) {
                    Intent intent = new Intent(PoiSearchActivity.this, AmapActivity.class);
                    intent.putExtra("lat", point.getLatitude());
                    intent.putExtra("lng", point.getLongitude());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("address", item.getSnippet());
                    startActivity(intent);
                }
            }
        });
    }

    @Event(R.id.btn_search)
    private void btn_searchClick(View view) {
        String keywords = mHolder.getViewText(R.id.et_keywords);
        if (CommFun.isNullOrEmpty(keywords)) {
            MessageBox.show("请输入关键词");
            return;
        }
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mHolder.setVisibility_GONE(R.id.lv_poi)
                .setVisibility_VISIBLE(R.id.ll_nodata)
                .setText(R.id.tv_msg, "未找到与“" + keywords.trim() + "”相关的地点");
    }
}
