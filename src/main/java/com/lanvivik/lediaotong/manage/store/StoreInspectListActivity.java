/*
 * Lists store visit records one page at a time, either for one store or for all of them.
 * storeInspectList asks for the page held in the inherited page and pageSize fields.
 * storeInspectListCallback then merges the answer into mList, rebinds the adapter and moves page
 * forward only when rows came back. The first load and every return to this screen go through
 * onRefresh. A tapped row or photo is handled by the listener attached to the adapter.
 */
package com.lanvivik.lediaotong.manage.store;

import android.content.Intent;
import android.os.Bundle;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Album;
import api.model.ResponseList;
import api.model.store.StoreInspect;

import base.BaseListViewActivity;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_StoreInspect;
import com.lanvivik.lediaotong.content.ContentThumbViewInfo;
import com.lanvivik.lediaotong.content.TestImageLoader;
import com.previewlibrary.ZoomMediaLoader;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

import utils.CommFun;

/**
 * 涉鱼店铺走访记录列表. With a "storeId" extra (and "title") it lists that store's visits; without
 * one, all visits. A row opens StoreInspectDetailActivity, a photo opens the preview.
 */
@ContentView(R.layout.activity_store_inspect_list)
public class StoreInspectListActivity extends BaseListViewActivity {

    /**
     * Created on the first answer and kept after that; it reads mList directly rather than a copy.
     */
    ListViewAdapter_StoreInspect mAdapter;
    /**
     * Holds every row loaded so far across pages and is cleared only when page 1 comes back.
     */
    List<StoreInspect> mList = new ArrayList<>();
    /**
     * 0 means no store filter.
     */
    int mStoreId = 0;
    /**
     * Store name from the caller, used only as the prefix of the head title; it is null when the
     * extra is missing.
     */
    String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the image loader the photo preview uses, before any photo in a row can be tapped.
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which means the same as no store filter.
            mStoreId = intent.getIntExtra("storeId", 0);
            mTitle = intent.getStringExtra("title");
        }
    }

    @Override
    public void initView() {
        super.initView();
        if (CommFun.notEmpty(mTitle)) {
            // With the title "渔具店" the head reads "渔具店走访记录".
            setFormHead(mTitle + "走访记录");
        } else {
            setFormHead("走访记录");
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The first load uses onRefresh, the same call that onRestart makes.
        onRefresh();
    }

    /**
     * Back from a record (edited or deleted there): reload from the first page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        onRefresh();
    }

    @Override
    public void initData(int page, int pageSize) {
        // The parameters are not used here; the request reads the inherited page and pageSize
        // fields instead.
        storeInspectList();
    }

    /**
     * GET system/storeInspect/list with pageNum, pageSize and, for one store, storeId; rows come
     * back as a rows/total list.
     */
    private void storeInspectList() {
        PageData pageData = new PageData();
        // storeId is sent only when a store was given, so 0 asks for the visits of every store.
        if (mStoreId != 0) {
            pageData.put("storeId", mStoreId);
        }
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);
        ApiUtils.getRequest(Const.systemstoreInspect + "/list", pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList responseList) {
                super.onSuccess(isSuccess, responseList);
                // A null answer stops here, so mList, the adapter and page are all left untouched.
                if (responseList == null) {
                    return;
                }
                // Stays null on an error code, so the callback handles it the same way as an empty
                // page.
                List<StoreInspect> list = null;
                if (responseList.getCode() == 200) {
                    list = responseList.getRows(new TypeToken<List<StoreInspect>>() {
                    }.getType());
                } else {
                    MessageBox.show(responseList.getMsg());
                }
                storeInspectListCallback(list);
            }
        });
    }

    /**
     * Page 1 replaces the rows, later pages append; an empty later page ends load-more.
     */
    private void storeInspectListCallback(List<StoreInspect> list) {
        if (page == 1) {
            mList.clear();
            // An empty first page shows the placeholder message and leaves mList empty.
            if (list == null || list.isEmpty()) {
                mHolder.setText(R.id.tv_msg, "暂无走访记录");
            }
        } else if (list == null || list.isEmpty()) {
            // Example: page 3 returns no rows. The toast shows, mList keeps pages 1 and 2, and
            // page stays 3, so the next load-more asks for page 3 again.
            MessageBox.show("没有更多了");
        }
        if (list != null) {
            mList.addAll(list);
        }

        // One adapter over mList, so the list the view shows is the one that grows page by page.
        if (mAdapter == null) {
            mAdapter = new ListViewAdapter_StoreInspect(this, mList);
            mAdapter.setOnItemClickListener(new ListViewAdapter_StoreInspect.OnItemClickListener() {
                @Override
                public void onClick(StoreInspect storeInspect, int position) {
                    if (storeInspect != null) {
                        Intent intent = new Intent(StoreInspectListActivity.this, StoreInspectDetailActivity.class);
                        // The detail screen receives only the record id.
                        intent.putExtra("id", storeInspect.getId());
                        startActivity(intent);
                    }
                }

                @Override
                public void onAlbumClick(List<Album> albumList, int position) {
                    // Passes the row's photo list, and the position the adapter gives, on to the
                    // preview.
                    ContentThumbViewInfo.preview(StoreInspectListActivity.this, albumList, position);
                }
            });
        }
        // Runs after every answer, including an empty one, so the view reflects mList whether it
        // was cleared or grew.
        bindListView(mAdapter);

        if (list != null && !list.isEmpty()) {
            // Example: page 1 comes back with 10 rows, page becomes 2, and the next load asks for
            // page 2.
            page++;
        }
    }
}
