/*
 * Shows a paged list of articles. loadData resets to page 1, getArticleList sends pageNum and
 * pageSize through the presenter, and getArticleListCallback merges the returned page into mList
 * and rebinds the list view. The inherited page counter advances only when a page brings items, so
 * a load-more after an empty page asks for the same page again. Tapping an article opens its
 * detail screen by id.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.model.Article;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Article;
import com.lanvivik.lediaotong.article.ArticleDetailActivity;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_violation_list)
public class ViolationListActivity extends MVPBaseListViewActivity<ViolationListViewInterface, ViolationListPresenter> implements ViolationListViewInterface {

    ListViewAdapter_Article mAdapter;
    List<Article> mList = new ArrayList<Article>();

    String status = "";
    String isPrize = "";

    @Override
    protected ViolationListPresenter createPresenter() {
        return new ViolationListPresenter(this);
    }

    @Override
    public void initView(){
        super.initView();
        setFormHead("资讯信息");
    }

    /**
     * 初始化调用
     */
    @Override
    public void loadData() {
        super.loadData();
        // Reset before fetching so the callback treats the response as a fresh first page and
        // clears mList.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int page, int pageSize) {
        // The parameters go unused, because getArticleList reads the inherited page and pageSize
        // fields directly.
        getArticleList();
    }

    /**
     * 获取资讯列表
     */
    private void getArticleList() {
        // The wait dialog is closed at the start of getArticleListCallback.
        MessageBox.showWaitDialog(ViolationListActivity.this, "正在加载");

        PageData pd = new PageData();
        pd.put("pageNum", page);
        pd.put("pageSize", pageSize);

        mPresenter.getArticleList(pd);
    }

    /**
     * 获取资讯列表回调
     */
    @Override
    public void getArticleListCallback(Response response) {
        MessageBox.hideWaitDialog();
        List<Article> list = getArticleList(response);
        // Example: page 1 returns 10 items, so mList is cleared and refilled, and page becomes 2.
        // If page 2 then returns an empty list, the no-more message shows, load-more stops and
        // page stays 2.
        if (page == 1) {
            mList.clear();

        } else {
            if (list == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else {
                if (list.isEmpty()) {
                    MessageBox.show("没有更多了");
                    xListView.stopLoadMore();
                }
            }
        }
        if (list != null) {
            mList.addAll(list);
        }

        // A new adapter is built over the whole of mList on each response.
        mAdapter = new ListViewAdapter_Article(ViolationListActivity.this, mList);
        bindListView(mAdapter);

        if (list != null && !list.isEmpty()) {
            page++;
        }
    }

    private List<Article> getArticleList(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            ResponseBody body = response.getBody();
            // A list is returned only when the head status is 100 and the data parses; otherwise
            // the method returns null, which the callback handles like an empty page.
            if (head.getResponse_status() == 100) {
                ResponseBody data = response.getData(ResponseBody.class);
                if (data != null) {
                    return data.getData(new TypeToken<List<Article>>() {
                    }.getType());
                }
            }
        }
        return null;
    }


    /**
     * ListView 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Items come from the parent's adapter, and any item that is null or not an Article is
        // ignored.
        Object obj = parent.getItemAtPosition(position);
        if (obj != null) {
            if (obj instanceof Article) {
                Article info = (Article) obj;
                if (info != null) {
                    int articleId = info.getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", articleId);
                    intent.setClass(ViolationListActivity.this, ArticleDetailActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
