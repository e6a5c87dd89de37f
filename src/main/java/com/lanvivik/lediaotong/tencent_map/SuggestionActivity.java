/*
 * Searches the map place-suggestion service by keyword within a region and lists the hits in a
 * paged list view. The keyword comes from a preset chip, the search box or the default field
 * value. Each source sets page to 1 before calling suggestion(). suggestion() sends a GET request
 * with region, keyword, page index and size. suggestionCallback merges the returned page into
 * mList, rebinds the adapter and advances page. Tapping a hit that has a location opens
 * TencentMapActivity with its title, address and coordinates.
 */
package com.lanvivik.lediaotong.tencent_map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Response;
import api.model.tencent_map.Location;
import api.model.tencent_map.Suggestion;

import base.BaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Suggestion;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;
import custom_view.flow_layout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

@ContentView(R.layout.activity_search_tencent_suggestion)
public class SuggestionActivity extends BaseListViewActivity{

    private static final String TAG = SuggestionActivity.class.getSimpleName();

    /**
     * Sent as the region parameter; a non-empty "province" extra replaces this default in
     * onCreate.
     */
    String mProvince = "重庆";//地图显示的范围
    /**
     * Shared by the chips, the search box and suggestion(); whichever set it last decides the next
     * query.
     */
    String keywords = "农家乐";//关键字
    double lat;
    double lng;
    ListViewAdapter_Suggestion mAdapter;
    /**
     * Holds every page loaded so far for the current keyword; cleared only when a page-1 result
     * arrives.
     */
    List<Suggestion> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //省份
        String province = getIntent().getStringExtra("province");
        // An absent or empty extra keeps the default region.
        if(CommFun.notEmpty(province)){
            this.mProvince = province;
        }

        // Runs after super.onCreate so that findViewById can find fl_keyword in the content view.
        initFlowLayout();//初始化搜索关键字
    }

    /**
     * 初始化搜索关键字
     */
    private void initFlowLayout(){
        FlowLayout fl_keyword = findViewById(R.id.fl_keyword);
        List<String> keywords = new ArrayList<>();
        keywords.add("农家乐");
        keywords.add("渔具店");
        keywords.add("菜市场");
        fl_keyword.setTextSize(15);
        fl_keyword.setTextColor(Color.BLACK);
        fl_keyword.setBackgroundResource(R.drawable.bg_frame);
        fl_keyword.setHorizontalSpacing(15);
        fl_keyword.setVerticalSpacing(15);
        fl_keyword.setTextPaddingH(15);
        fl_keyword.setTextPaddingH(8);
        fl_keyword.setViews(keywords, new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // A new keyword starts from the first page, so the next callback clears the old
                // results.
                page = 1;
                SuggestionActivity.this.keywords = item;
                suggestion();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The first load uses the default keyword and region.
        page = 1;
        initData(page,pageSize);
    }

    @Event(R.id.btn_search)
    private void btn_searchClick(View view){
        page = 1;
        String keywords = mHolder.getViewText(R.id.et_keywords);
        this.keywords = keywords;
        if(CommFun.isNullOrEmpty(keywords)){
            MessageBox.show("请输入关键词");
            return;
        }

        suggestion();
    }

    /**
     * URL地址 GET Const.placeSuggestion (the place suggestion service, ws/place/v1/suggestion)
     */
    public void suggestion(){
        PageData pageData = new PageData();
        pageData.put("key","YOUR_TENCENT_MAP_KEY");
        pageData.put("region",mProvince);
        pageData.put("keyword",keywords);
        // page is advanced only in suggestionCallback, so a load-more repeats a page index until
        // that page returns rows.
        pageData.put("page_index",page);
        pageData.put("page_size",pageSize);
        // Location biasing is sent only when lat is positive; while lat keeps its initial 0 the
        // parameter is left out.
        if (lat > 0){
            pageData.put("location",lat+","+lng);
        }

        // Every branch of onSuccess hides this dialog, either directly or through
        // suggestionCallback.
        MessageBox.showWaitDialog(this,"查询中...");
        ApiUtils.getRequest(Const.placeSuggestion, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, Response response) {
                super.onSuccess(result, response);
                if(response!=null){
                    // A status of 0 is treated as success; any other status shows the service
                    // message instead of touching the list.
                    if(response.getStatus()==0){
                        response.getCount();
                        List<Suggestion> apiList = (List<Suggestion>) response.getDataVO(new TypeToken<List<Suggestion>>(){}.getType());
                        suggestionCallback(apiList);
                    }else{
                        // suggestionCallback is not reached on an error status, so the wait dialog
                        // is hidden here.
                        MessageBox.hideWaitDialog();
                        MessageBox.show(response.getMessage());
                    }
                }else{
                    MessageBox.hideWaitDialog();
                }
            }
        });
    }

    public void suggestionCallback(List<Suggestion> list){
        MessageBox.hideWaitDialog();
        // A page-1 result replaces the list. On later pages a null or empty result tells the user
        // there is no more data and ends the list's load-more state.
        if(page == 1){
            mList.clear();
        }else{
            if(list == null){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }else if(list.isEmpty()){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if(list!=null){
            mList.addAll(list);
        }
        // A new adapter is built over the whole accumulated list on every response.
        mAdapter = new ListViewAdapter_Suggestion(this,mList);
        bindListView(mAdapter);

        // Example: page 1 returns 10 rows, so page becomes 2. If page 2 comes back empty, page
        // stays 2 and the next load-more asks for page 2 again.
        if(list!=null && !list.isEmpty()){
            page++;//设置页码
        }
    }

    @Override
    public void initData(int page, int pageSize) {
        // The arguments are ignored; suggestion() reads the page and pageSize fields instead.
        suggestion();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Object obj = parent.getItemAtPosition(position);
        // The tapped row's adapter item is used only when it is a Suggestion.
        if(obj!=null && obj instanceof Suggestion){
            Suggestion vo = (Suggestion)obj;
            if(vo!=null){
                String title = vo.getTitle();
                String address = vo.getAddress();
                Location location = vo.getLocation();
                // Hits without a location are ignored, because the map screen needs coordinates.
                if(location!=null){
                    Intent intent = new Intent();
                    intent.putExtra("title",title);
                    intent.putExtra("address",address);
                    intent.putExtra("lat",location.getLat());
                    intent.putExtra("lng",location.getLng());
                    intent.setClass(this,TencentMapActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
