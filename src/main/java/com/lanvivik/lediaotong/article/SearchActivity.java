/*
 * Searches articles by a typed keyword or by tapping one of the preset keyword tags. initView
 * builds the tag layout, and every tag tap and the search button lead into getArticleList.
 * getArticleList posts one request for the first page of matching articles. The reply's list
 * replaces the list view's adapter, so each search shows only its own results.
 */
package com.lanvivik.lediaotong.article;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Article;
import api.model.ResponseData;
import api.model.ResponseList;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Article;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.flow_layout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;
import utils.JsonConvertor;

@ContentView(R.layout.activity_search)
//搜索
public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";

    @Override
    public void initView() {
        super.initView();
        initFlowLayout();
    }

    private void initFlowLayout() {
        //流式布局
        FlowLayout en = findViewById(R.id.fl_keyword);

        //data
        List<String> data = new ArrayList<>();
        data.add("入会指南");
        data.add("休闲垂钓协会");
        data.add("组织机构");

        //setting
        en.setTextSize(15);
        en.setTextColor(Color.BLACK);
        en.setBackgroundResource(R.drawable.bg_frame);
        en.setHorizontalSpacing(15);
        en.setVerticalSpacing(15);
        en.setTextPaddingH(15);
        en.setTextPaddingH(8);

        // The three preset keywords become tags, and tapping one searches with that tag's own
        // text.
        en.setViews(data, new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                getArticleList(title);
            }
        });

        // A fourth tag is added on its own through addView and wired to the same search as the
        // preset ones.
        en.addView("协会章程", new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                getArticleList(title);
            }
        });
    }


    @ViewInject(R.id.myListView)
    private ListView myListView;

    @Event(R.id.btn_search)
    private void btn_searchClick(View view) {
        String keywords = mHolder.getViewText(R.id.et_keywords);
        // When notEmpty rejects the typed text, no request is sent and the current results stay on
        // screen.
        if (CommFun.notEmpty(keywords)) {
            getArticleList(keywords);
        }
    }

    //获取文章列表
    private void getArticleList(String keywords) {
        // This dialog is hidden only inside onSuccess, after the request returns.
        MessageBox.showWaitDialog(this,"正在搜索");
        PageData params = new PageData();
        // Always asks for page 1 with a page size of 100, so at most 100 matches can show and
        // there is no paging.
        params.put("pageNum", 1);
        params.put("pageSize", 100);
        params.put("type", 1);
        params.put("keyword",keywords);
        params.put("orderByColumn", "id");
        params.put("isAsc", "desc");

        ApiUtils.postRequest(Const.articleList, params, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOK, String message) {
                super.onSuccess(isOK, message);
                MessageBox.hideWaitDialog();

                ResponseList result = JsonConvertor.fromJson(message, ResponseList.class);
                // Starts as an empty list, so a missing result or data field still yields an
                // adapter that clears the previous results.
                List<Article> data = new ArrayList<>();
                if (result != null) {
                    ResponseData resultData = result.getData();
                    if (resultData != null) {
                        data = resultData.getList(new TypeToken<List<Article>>() {
                        }.getType());
                    }
                }
                ListViewAdapter_Article adapter = new ListViewAdapter_Article(SearchActivity.this, data);
                myListView.setAdapter(adapter);
            }
        });
    }
}
