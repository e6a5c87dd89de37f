/*
 * Paged list of monitoring sites. Each page request sends any stored coordinates, paging values
 * and a view-count ordering to the presenter. The callback parses the response, replaces or
 * extends mList, rebinds a fresh adapter, and advances page only when rows arrived. A banner from
 * group 6 fills the header image, the keyword field opens search, and tapping a row opens the
 * detail screen with the site serialized as JSON.
 */
package com.lanvivik.lediaotong.monitor_site;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.model.Banner;
import api.model.MonitorSite;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MonitorSite;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;

/**
 * 描述： 水文站管理
 */

@ContentView(R.layout.activity_monitorsite_list)
public class MonitorSiteListActivity extends MVPBaseListViewActivity<MonitorSiteListViewInterface, MonitorSiteListPresenter> implements MonitorSiteListViewInterface {
    private static final String TAG = "MonitorSiteListActivity";
    ListViewAdapter_MonitorSite mAdapter;
    List<MonitorSite> mList = new ArrayList<>();
    String status = "";
    String isPrize = "";

    /**
     * 创建PRESENTER对象
     *
     * @return
     */
    @Override
    protected MonitorSiteListPresenter createPresenter() {
        return new MonitorSiteListPresenter(this);
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        super.initView();
        setFormHead("水文站");
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        super.loadData();
        PageData pageData = new PageData();
        pageData.put("groupId", 6);
        mPresenter.bannerList(pageData);
    }

    /**
     * 跳转 - 搜索页
     */
    @Event(R.id.tv_keywords)
    private void tv_keywordsClick(View view) {
        Intent intent = new Intent(MonitorSiteListActivity.this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Resets paging to page 1 before loading, so the callback clears mList.
        super.initData();
        page = 1;
        initData(page, pageSize);
    }


    /**
     * 获取水文站列表记录
     */
    @Override
    public void initData(int page, int pageSize) {
        getMonitorSite(page, pageSize);
    }

    /**
     * 获取水文信息列表
     *
     * @param page
     * @param pageSize
     */
    private void getMonitorSite(int page, int pageSize) {
        // The wait dialog is shown before each request and hidden first thing in
        // getMonitorSiteListCallback.
        MessageBox.showWaitDialog(this, "正在加载");
        PageData pageData = new PageData();
        String latStr = CommFunAndroid.getSharedPreferences("lat");
        String lngStr = CommFunAndroid.getSharedPreferences("lng");
        // Coordinates are sent only when both stored values are non-empty; otherwise the request
        // carries no location.
        if (CommFun.notEmpty(latStr) && CommFun.notEmpty(lngStr)) {
            pageData.put("lng", lngStr);
            pageData.put("lat", latStr);
        }
        pageData.put("page", page);
        pageData.put("pageSize", pageSize);
        pageData.put("orderByClause", " view_count desc ");
        mPresenter.getMonitorSiteList(pageData);
    }

    /**
     * 回调：获取 水文站列表
     *
     * @param response
     */
    @Override
    public void getMonitorSiteListCallback(Response response) {
        MessageBox.hideWaitDialog();
        List<MonitorSite> list = getMonitorSiteList(response);
        // Page 1 is a refresh and clears the old rows. On later pages, a null or empty result
        // shows a message and stops the list's load-more state.
        if (page == 1) {
            mList.clear();
        } else {
            if (list == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else if (list.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if (list != null) {
            mList.addAll(list);
        }

        // The adapter is rebuilt on every callback over the whole accumulated list.
        mAdapter = new ListViewAdapter_MonitorSite(this, mList);
        bindListView(mAdapter);

        // page advances only after a non-empty result, so an empty page is asked for again next
        // time. For example, page 1 returning rows moves to 2, and an empty page 2 leaves page at
        // 2.
        if (list != null && !list.isEmpty()) {
            page++;
        }
    }

    /**
     * 获取水文站列表
     *
     * @param response
     * @return
     */
    private List<MonitorSite> getMonitorSiteList(Response response) {
        // Stays null when the response is null, the head status is not 100, or the body is null;
        // the callback treats null like no more rows.
        List<MonitorSite> list = null;
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            int response_status = head.getResponse_status();

            if (response_status == 100) {
                ResponseBody responseBody = response.getData(ResponseBody.class);
                if (responseBody != null) {
                    list = responseBody.getData(new TypeToken<List<MonitorSite>>() {
                    }.getType());
                }
            }
        }
        return list;
    }

    /**
     * 回调：获取轮播图列表
     *
     * @param data
     */
    @Override
    public void bannerListCallback(List<Banner> data) {
        if (data != null && data.size() > 0) {
            Banner banner = data.get(0);
            if (banner != null) {
                String url = banner.getUrl();
                mHolder.setImageURL(R.id.img_banner, url);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The instanceof check skips any row whose item is not a MonitorSite.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof MonitorSite) {
            MonitorSite monitorSite = (MonitorSite) object;
            Intent intent = new Intent(MonitorSiteListActivity.this, MonitorSiteDetailListActivity.class);
            intent.putExtra("id", monitorSite.getId());
            // The detail screen reads the "id" and "monitorSite" extras and binds the site from
            // this JSON directly.
            intent.putExtra("monitorSite", JsonConvertor.toJson(monitorSite));
            startActivity(intent);
        }
    }

}
