/*
 * Loads one article from the server by id and shows it. initData reads the id, and loadData posts
 * it to the article-info endpoint behind a wait dialog. The callback either reports a failure or
 * passes the article to bindArticle, which fills the header fields, the like icon and the body.
 * The body goes through Html.fromHtml with MImageGetter for pictures and CustomTagHandler for the
 * tags the platform leaves unhandled.
 */
package com.lanvivik.lediaotong.article;

import android.text.Html;
import android.widget.TextView;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Article;
import api.model.Response;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.MImageGetter;

import custom_view.MessageBox;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

/**
 * One article: title, author, time, view and like counts, and its HTML body with the pictures in
 * it. Extras: "id" (the article), optional "title" for the title bar.
 */
@ContentView(R.layout.activity_article_detail)
public class ArticleDetailActivity extends BaseActivity {

    private int mId;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @Override
    public void initView() {
        super.initView();
        String title = getIntent().getStringExtra("title");
        if (CommFun.notEmpty(title)) {
            setFormHead(title);
        } else {
            setFormHead("文章详情");
        }
    }

    @Override
    public void initData() {
        super.initData();
        // 0 when the extra is absent; getArticle posts whatever value is here unchanged.
        mId = getIntent().getIntExtra("id", 0);
    }

    @Override
    public void loadData() {
        super.loadData();
        getArticle();
    }

    private void getArticle() {
        MessageBox.showWaitDialog(this, "正在加载");
        PageData postData = new PageData();
        postData.put("id", mId);
        ApiUtils.postRequest(Const.articleInfo, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                super.onSuccess(isSuccess, response);
                // The dialog is hidden before any branch, so it closes on every answer that
                // reaches this callback.
                MessageBox.hideWaitDialog();
                if (response == null) {
                    MessageBox.show("加载失败");
                    return;
                }
                // Only code 200 counts as success; any other code shows the server's own message.
                if (200 == response.getCode()) {
                    Article article = response.getDataVO(Article.class);
                    if (article != null) {
                        bindArticle(article);
                    } else {
                        MessageBox.show("文章不存在");
                    }
                } else {
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }

    private void bindArticle(Article article) {
        String time = article.getPublishTime();
        // An empty publish time falls back to the creation time.
        if (CommFun.isNullOrEmpty(time)) {
            time = article.getCreateTime();
        }
        // Shown counts add the virtual offsets, as in the article list.
        int viewCount = article.getViewCount() + article.getViewCountVirtual();
        // For example, 120 real views plus 30 virtual give a shown count of 150.
        int upCount = article.getUpCount() + article.getUpCountVirtual();
        mHolder.setText(R.id.tv_title, article.getTitle())
                .setText(R.id.tv_author, article.getAuthor())
                .setText(R.id.tv_createTime, time)
                .setText(R.id.tv_viewCount, "" + viewCount)
                .setText(R.id.tv_upCount, "" + upCount);
        // The like icon reflects whether the current user has liked the article.
        if (article.isUp()) {
            mHolder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan_1);
        } else {
            mHolder.setImageResource(R.id.icon_zan, R.mipmap.icon_zan);
        }

        String content = article.getContent();
        if (CommFun.isNullOrEmpty(content)) {
            // Without a body the summary is shown.
            tv_content.setText(article.getDescription());
        } else {
            // The handler gets the view's own text colours, so its bold, monospace and rule spans
            // match the surrounding text.
            CustomTagHandler tagHandler = new CustomTagHandler(this, tv_content.getTextColors());
            tv_content.setText(Html.fromHtml(content, new MImageGetter(tv_content, this), tagHandler));
        }
    }
}
