/*
 * Shows articles page by page from the server's article-list endpoint. loadData calls onRefresh.
 * initData, the paging hook of the base list screen, ignores its arguments and posts the page and
 * pageSize fields instead. The callback pulls the list out of the response, and bindArticleList
 * merges it into mList, which one adapter shows; page advances only when rows came back. A row tap
 * opens ArticleDetailActivity with the article's id.
 */
package com.lanvivik.lediaotong.article;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Article;
import api.model.ResponseData;
import api.model.ResponseList;

import base.BaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Article;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

import utils.CommFun;

/**
 * Paged article list, newest first; a tap opens the article. Extras: "type" (article category;
 * without it every category is listed), "title" for the title bar.
 */
@ContentView(R.layout.activity_article_list)
public class ArticleListActivity extends BaseListViewActivity {

    ListViewAdapter_Article mAdapter;
    List<Article> mList = new ArrayList<>();
    /**
     * 0 means no category filter; the type parameter is sent only when this is above 0.
     */
    private int mType = 0;

    @Override
    public void initView() {
        super.initView();
        String title = getIntent().getStringExtra("title");
        if (CommFun.notEmpty(title)) {
            setFormHead(title);
        } else {
            setFormHead("文章列表");
        }
        mType = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void loadData() {
        super.loadData();
        onRefresh();
    }

    @Override
    public void initData(int p, int s) {
        getArticleList();
    }

    private void getArticleList() {
        MessageBox.showWaitDialog(this, "正在加载");
        PageData params = new PageData();
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        if (mType > 0) {
            params.put("type", mType);
        }
        // Sorting by id descending puts the highest ids first.
        params.put("orderByColumn", "id");
        params.put("isAsc", "desc");
        ApiUtils.postRequest(Const.articleList, params, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList rl) {
                super.onSuccess(isSuccess, rl);
                MessageBox.hideWaitDialog();
                // A null response or null data leaves list null, which bindArticleList treats like
                // an empty page.
                List<Article> list = null;
                if (rl != null) {
                    ResponseData data = rl.getData();
                    if (data != null) {
                        list = data.getList(new TypeToken<List<Article>>() {
                        }.getType());
                    }
                }
                bindArticleList(list);
            }
        });
    }

    private void bindArticleList(List<Article> list) {
        // Page 1 replaces the rows; a later page that brings nothing ends load-more.
        if (page == 1) {
            mList.clear();
        } else if (list == null || list.isEmpty()) {
            MessageBox.show("没有更多了");
        }
        if (list != null) {
            mList.addAll(list);
        }
        // One adapter over mList; later pages only notify it.
        if (mAdapter == null) {
            mAdapter = new ListViewAdapter_Article(this, mList);
        }
        bindListView(mAdapter);
        // When the first page brings no rows, the empty-list message is set instead.
        if (page == 1 && mList.isEmpty()) {
            mHolder.setText(R.id.tv_msg, "暂无文章");
        }
        if (list != null && !list.isEmpty()) {
            // For example, page 1 returns 10 rows and page becomes 2; if page 2 then comes back
            // empty, page stays 2, so the next load-more asks for page 2 again.
            page++;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Object obj = parent.getItemAtPosition(position);
        // The instanceof check skips any position whose item is not an Article.
        if (obj instanceof Article) {
            Article article = (Article) obj;
            Intent intent = new Intent(this, ArticleDetailActivity.class);
            intent.putExtra("id", article.getId());
            startActivity(intent);
        }
    }
}
