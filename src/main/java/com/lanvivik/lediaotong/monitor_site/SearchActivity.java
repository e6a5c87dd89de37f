/*
 * Searches monitoring sites by keyword, typed into et_keywords or picked from keyword chips in a
 * FlowLayout. Every path ends in getMonitorSiteList(String), which shows a wait dialog and posts
 * the search. On success it hides the dialog and replaces myListView's adapter with the sites that
 * getMonitorSiteList(Response) parses from the reply.
 */
package com.lanvivik.lediaotong.monitor_site;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.model.MonitorSite;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_MonitorSite;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.flow_layout.FlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.CommFun;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";

    @ViewInject(R.id.myListView)
    private ListView myListView;

    @Override
    public void initView() {
        super.initView();

        initFlowLayout();
    }

    private void initFlowLayout() {
        // Three preset keywords go in through setViews and a fourth through addView; clicking a
        // chip searches with its text.
        FlowLayout flowLayout = findViewById(R.id.fl_keyword);
        List<String> names = new ArrayList<>();
        names.add("狮子滩");
        names.add("大洪河");
        names.add("北碚");

        flowLayout.setTextSize(15);
        flowLayout.setTextColor(Color.BLACK);

        flowLayout.setBackgroundResource(R.drawable.bg_frame);

        flowLayout.setHorizontalSpacing(15);
        flowLayout.setVerticalSpacing(15);
        flowLayout.setTextPaddingH(15);
        flowLayout.setTextPaddingH(8);
        flowLayout.setViews(names, new FlowLayout.OnItemClickListener() {

            @Override
            public void onItemClick(String value) {
                getMonitorSiteList(value);
            }
        });

        flowLayout.addView("长寿", new FlowLayout.OnItemClickListener() {

            @Override
            public void onItemClick(String value) {
                getMonitorSiteList(value);
            }
        });
    }

    @Event(R.id.btn_search)
    private void btn_searchClick(View view) {
        String value = mHolder.getViewText(R.id.et_keywords);
        // An empty keyword sends no request.
        if (CommFun.notEmpty(value)) {
            getMonitorSiteList(value);
        }
    }

    /**
     * Searches one page of up to 100 stations, ordered by view_count in descending order, and lists them.
     */
    private void getMonitorSiteList(String value) {
        MessageBox.showWaitDialog(this, "正在搜索");
        PageData para = new PageData();
        para.put("page", 1);
        para.put("pageSize", 100);
        para.put("keywords", value);
        para.put("orderByClause", " view_count desc ");
        ApiHelper.requestSystem(ApiUrl.getMonitorSiteList, para, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                MessageBox.hideWaitDialog();
                // The adapter is replaced on each reply, so the list shows only the latest result.
                myListView.setAdapter(new ListViewAdapter_MonitorSite(SearchActivity.this, getMonitorSiteList(response)));
            }
        });
    }

    /**
     * 列表数据
     * @param response
     * @return
     */
    private List<MonitorSite> getMonitorSiteList(Response response) {
        // Returns null when the response is null, the head status is not 100 or the body is
        // missing. Otherwise it returns the body data parsed as a MonitorSite list, using a
        // TypeToken to keep the element type.
        if (response != null) {
            ResponseHead head = response.getHead();
            response.getBody();
            int response_status = head.getResponse_status();
            if (response_status == 100) {
                ResponseBody result = (ResponseBody) response.getData(ResponseBody.class);
                if (result != null) {
                    Type typeToken = new TypeToken<List<MonitorSite>>(){}.getType();
                    List<MonitorSite> list = (List<MonitorSite>) result.getData(typeToken);
                    return list;
                }
            }
        }
        return null;
    }
}
