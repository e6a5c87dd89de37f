/*
 * Paged app-centre screen that lists articles of type 1, newest id first, through
 * MenuListPresenter, and opens ArticleDetailActivity for a tapped article. The inherited page and
 * pageSize fields drive each request. loadData resets page to 1, and every non-empty result moves
 * it forward. Each callback rebuilds the adapter over the accumulated mList.
 */
package com.lanvivik.lediaotong.menu;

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

@ContentView(R.layout.activity_article_list)
public class MenuListActivity extends MVPBaseListViewActivity<MenuListViewInterface,MenuListPresenter>implements MenuListViewInterface {
    ListViewAdapter_Article mAdapter;
    List<Article> mList = new ArrayList<>();
    String status = "";
    String isPrize = "";


    @Override
    protected MenuListPresenter createPresenter() {
        return new MenuListPresenter(this);
    }
    @Override
    public void initView() {
        super.initView();
        setFormHead("应用中心");

    }

    @Override
    public void loadData() {
        super.loadData();
        // Resetting to 1 makes articleListCallback clear mList before adding new items, so a
        // reload replaces the list rather than appending to it.
        page = 1;
        initData(page, pageSize);
    }

    @Override
    public void initData(int p, int s) {
        getArticleList();
    }


    private void getArticleList(){
        // The wait dialog is closed at the start of articleListCallback.
        MessageBox.showWaitDialog(this, "正在加载");
        PageData data = new PageData();
                data.put("pageNum",page);
                data.put("pageSize",pageSize);
                data.put("type", 1);
                data.put("orderByColumn","id");
                data.put("isAsc", "desc");
        mPresenter.articleList(data);
    }

    @Override
    public void articleListCallback(List<Article> list) {
        MessageBox.hideWaitDialog();
        // Page 1 clears old items. On later pages, a null or empty result shows the no-more
        // message and stops load-more, leaving mList as it was.
        if (page == 1) {
            mList.clear();
        } else {
            if (list==null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
            else if (list.isEmpty()){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }
        if (list != null) {
            mList.addAll(list);
        }

        // A fresh adapter is built over the whole list on every callback, not only the new page.
        mAdapter = new ListViewAdapter_Article(this, mList);
        bindListView(mAdapter);
        // page moves forward only on a non-empty result. For example, after page 1 returns items
        // page becomes 2, and an empty page 2 keeps it at 2, so the next load-more asks for page 2
        // again.
        if (list != null && !list.isEmpty()) {
            page++;
        }
    }
    private List<Article> getArticleList(Response response) {
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody _body = response.getData(ResponseBody.class);
                if (_body != null) {
                    List<Article> list = _body.getData(new TypeToken<List<Article>>() {
                    }.getType());
                    return list;
                }
            }
        }
        return null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Resolving the item through the parent keeps positions correct when the list view has
        // header or footer rows. Those rows yield null or a non-Article and are ignored.
        Object obj = parent.getItemAtPosition(position);
        if (obj == null) {
            return;
        }
        if (obj instanceof Article) {
            Article item = (Article) obj;
            if (item != null) {
                int aid=   item.getId();
                Intent i = new Intent();
                // The article id is passed under the extra key "id".
                i.putExtra("id",aid);
                i.setClass(this, ArticleDetailActivity.class);
                startActivity(i);

            }
        }
    }
}
