/*
 * Lists the signed-in member's type 2 contents through Const.contentQueryList, paged by the
 * BaseListViewActivity base. loadData sends a signed-out user to LoginActivity and closes;
 * otherwise onRefresh starts paging, which calls initData with the base's page and page size. Each
 * answer goes to bindCollectionList. It rebuilds the list on page 1, appends later pages and
 * advances page only when rows arrived. Rows are drawn by CollectionAdapter, and a click opens
 * ContentDetailActivity with the content id.
 */
package com.lanvivik.lediaotong.collection;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import adapters.base.CommonAdapter;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Content;
import api.model.Member;
import api.model.Response;

import base.BaseListViewActivity;

import com.google.gson.reflect.TypeToken;
import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.content.ContentDetailActivity;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;

import utils.CommFun;
import utils.ViewHolder;

/**
 * 我的收藏: the member's collected points. CollectionContentActivity keeps a collected point as a
 * private note (content type 2), so this lists the member's type 2 contents, newest first, a page
 * at a time; a row opens the content's detail.
 */
@ContentView(R.layout.activity_collection_list)
public class CollectionListActivity extends BaseListViewActivity {

    /**
     * The same list instance is handed to each new adapter, so clearing and appending here is what
     * the list view shows.
     */
    private final List<Content> mList = new ArrayList<>();
    private CollectionAdapter mAdapter;

    @Override
    public void initView() {
        super.initView();
        setFormHead("我的收藏");
    }

    @Override
    public void loadData() {
        super.loadData();
        // Checked on every loadData call, before any request is sent.
        if (!AppData.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        onRefresh();
    }

    @Override
    public void initData(int page, int pageSize) {
        PageData pageData = new PageData();
        Member member = AppData.getMember();
        if (member != null) {
            // With no member object the query goes out without memberId.
            pageData.put("memberId", member.getId());
        }
        pageData.put("type", 2);
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);
        // Sorted by id descending, so the newest saved points are on page 1.
        pageData.put("orderByColumn", "id");
        pageData.put("isAsc", "desc");
        ApiUtils.postRequest(Const.contentQueryList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                List<Content> list = null;
                if (response != null) {
                    if (200 == response.getCode()) {
                        list = response.getList(new TypeToken<List<Content>>() {
                        }.getType());
                    } else if (401 == response.getCode()) {
                        gotoLogin("登录已过期，请重新登录！");
                    } else if (CommFun.notEmpty(response.getMsg())) {
                        MessageBox.show(response.getMsg());
                    }
                }
                bindCollectionList(list);
            }

            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
                // A network error never reaches bindCollectionList, so the refresh and load-more
                // indicators are stopped here instead.
                xListView.stopRefresh();
                xListView.stopLoadMore();
            }
        });
    }

    private void bindCollectionList(List<Content> list) {
        if (isFinishing()) {
            return;
        }
        // Page 1 starts over with a fresh adapter over the cleared list. A later page that brought
        // nothing shows 没有更多了 and keeps the current rows.
        if (page == 1) {
            mList.clear();
            mAdapter = new CollectionAdapter(this, mList);
        } else if (list == null || list.isEmpty()) {
            MessageBox.show("没有更多了");
        }
        if (list != null) {
            mList.addAll(list);
        }
        // Rebinding happens on every answer, including empty ones, so the list view's loading
        // state is ended by the base.
        bindListView(mAdapter);
        // The next pull asks for the following page only after this one brought rows.
        if (list != null && !list.isEmpty()) {
            page++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // XListView has a header row; getItemAtPosition counts it, so the item is the row's own.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Content) {
            Intent intent = new Intent(this, ContentDetailActivity.class);
            intent.putExtra("id", ((Content) item).getId());
            startActivity(intent);
        }
    }

    /** A collected point: its remark, where it is (address, else coordinates) and when it was saved. */
    static class CollectionAdapter extends CommonAdapter<Content> {

        CollectionAdapter(Context context, List<Content> list) {
            super(context, list, R.layout.list_item_collection);
        }

        @Override
        public void convert(ViewHolder holder, Content item) {
            // A null item leaves the row's views as they already were.
            if (item == null) {
                return;
            }
            // The place falls back from address to location to the coordinates with six decimals;
            // for example, 30.5 and 114.3 give "30.500000,114.300000".
            String place = item.getAddress();
            if (CommFun.isNullOrEmpty(place)) {
                place = item.getLocation();
            }
            if (CommFun.isNullOrEmpty(place)) {
                place = String.format(Locale.US, "%.6f,%.6f", item.getLatitude(), item.getLongitude());
            }
            holder.setText(R.id.tv_content, item.getContent())
                    .setText(R.id.tv_address, place)
                    .setText(R.id.tv_time, item.getCreateTime());
        }
    }
}
