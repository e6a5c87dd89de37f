/*
 * Shows a paged list of content records, filtered to one member when a nonzero "memberId" comes in
 * the intent. The menu button opens the publish screen, or the login screen when no user is logged
 * in. loadData resets page to 1, and getContentList builds the query from the inherited page and
 * pageSize fields and hands it to the presenter. The presenter answers through
 * contentListCallback, which clears the list on page 1, appends new rows, rebinds a fresh adapter
 * and advances page only when rows arrived.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.model.Content;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Content;
import com.lanvivik.lediaotong.content.PublishContentV2Activity;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_content_list_manage)
public class ContentListActivity extends MVPBaseListViewActivity<ContentListViewInterface, ContentListPresenter> implements ContentListViewInterface{


    /**
     * Replaced with a new adapter on every callback, so it always wraps the full mList.
     */
    ListViewAdapter_Content mAdapter;
    /**
     * Accumulates rows across pages and is emptied only when a page-1 reply arrives.
     */
    List<Content> mList=new ArrayList<>();

    /**
     * 0 means no member filter, because getContentList only adds memberId when it is nonzero.
     */
    int memberId;
    String status="";
    String isPrize="";
    @Override
    protected ContentListPresenter createPresenter() {
        return new ContentListPresenter(this);
    }
    public void initView() {
        super.initView();
        setFormHead("打卡记录");
        // A missing extra yields 0, which leaves the query unfiltered.
        memberId=getIntent().getIntExtra("memberId",0);
    }
    public void loadData() {
        super.loadData();

        // Page 1 makes contentListCallback clear earlier rows instead of appending to them.
        page = 1;
        initData(page, pageSize);
    }
    @Override
    public void initData(int page, int pageSize) {

        // The parameters are ignored; getContentList reads the inherited page and pageSize fields
        // instead.
        getContentList();
    }
    @Event(value = {R.id.tv_menu, R.id.btn_menu})
    private void tv_menuClick(View view) {
        boolean isLogin = AppData.isLogin();
        // A user who is not logged in goes to the login screen and never reaches the publish
        // screen.
        if (!isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, PublishContentV2Activity.class);
        startActivity(intent);


    }
    private void getContentList(){


        // Hidden again in contentListCallback, which the presenter calls on every successful
        // reply.
        MessageBox.showWaitDialog(this,"正在加载");

        PageData pageData = new PageData();
        if (0!=memberId)
            pageData.put("memberId",memberId);


        pageData.put("pageNum",page);
        pageData.put("pageSize",pageSize);
        pageData.put("orderByColumn","id");
        // Together with orderByColumn this asks for the highest ids first.
        pageData.put("isAsc","desc");

        mPresenter.contentList(pageData);

    }

    @Override
    public void contentListCallback(List<Content> list) {
        MessageBox.hideWaitDialog();
        if (page==1){
            mList.clear();
            // On page 1 the list view is shown only for a non-empty reply; an empty or null reply
            // leaves the visibility as it was.
            if (null!=list&&list.size()>0){
                mHolder.setVisibility_VISIBLE(R.id.xListView);
                mHolder.setVisibility_GONE(R.id.ll_nodata);
            }
        }else{
            // On later pages a null or empty reply shows the no-more message and ends the
            // load-more state.
            if (null==list){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }else{
                if (list.isEmpty()){
                    MessageBox.show("没有更多了");
                    xListView.stopLoadMore();
                }

            }
        }
        if (null!=list)
            mList.addAll(list);
        mAdapter=new ListViewAdapter_Content(this,mList);
        bindListView(mAdapter);

        // page only moves on real rows: a page-1 reply of 10 rows sets page to 2, and an empty
        // page-2 reply leaves it at 2.
        if (null!=list&&!list.isEmpty()){
            page++;
        }
    }
    private List<Content> getContentList(Response response) {

        List<Content> list=null;
        if (null!=response){
            ResponseHead head = response.getHead();
            ResponseBody body = response.getBody();
            if (100==head.getResponse_status()){

                ResponseBody data = response.getData(ResponseBody.class);
                if (null!=data){
                    list=data.getData(new TypeToken<List<Content>>() {}.getType());

                }

            }
        }

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Object item = parent.getItemAtPosition(position);
        if (null!=item&&item instanceof Content){
            Content content = (Content) item;


        }
    }
}
