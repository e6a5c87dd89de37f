/*
 * Shows one locally stored API log record: its url as the title, plus its header, parameter and
 * response text. initData reads the "id" and "type" extras, loads the record from ApiLogDao and
 * hides the bottom bar when type is 1.
 */
package com.lanvivik.lediaotong.other;

import android.content.Intent;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

import dao.ApiLogDao;

import model.ApiLog;
import model.PageData;

import org.xutils.view.annotation.ContentView;

import utils.CommFun;

@ContentView(R.layout.activity_api_log_detail)
public class ApiLogDetailActivity extends BaseActivity {
    private int mId;
    private ApiLog mApiLog;
    private int mType;



    /**
     * 初始化显示界面
     */
    @Override
    public void initView() {
        super.initView(); // 调用父类方法

        // A caller-supplied "title" extra wins; otherwise the default "资讯详情" heading is used.
        String title = getIntent().getStringExtra("title");
        if (CommFun.notEmpty(title)) {
            setFormHead(title, true); // 设置标题
        } else {
            setFormHead("资讯详情", true); // 设置标题
        }
    }

    /**
     * 初始化加载数据
     */
    @Override
    public void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // Missing extras default to 0, so the bottom bar stays visible unless type is exactly
            // 1.
            mId = intent.getIntExtra("id", 0);
            mType = intent.getIntExtra("type", 0);
        }

        this.apiLogInfo(mId);
        if (1 == mType) {
            mHolder.setVisibility_GONE(R.id.ll_bottom);
        } else {
            mHolder.setVisibility_VISIBLE(R.id.ll_bottom);
        }
    }

    /**
     * 接口日志详情
     */
    public void apiLogInfo(int id) {
        PageData data = new PageData();
        data.put("id", id);

        ApiLogDao dao = ApiLogDao.getInstance();
        try {
            // A null record leaves the fields untouched, and a failing lookup is only printed.
            ApiLog article = dao.getEntity(id); // 从本地查询日志
            bindApiLog(article); // 日志详情展示到界面
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示接口日志
     */
    private void bindApiLog(ApiLog article) {
        if (article != null) {
            mHolder.setText(R.id.tv_title, article.getUrl())
                    .setText(R.id.tv_header, article.getHeaderStr())
                    .setText(R.id.tv_param, article.getParamStr())
                    .setText(R.id.tv_content, article.getResponseStr());
        }
    }
}
