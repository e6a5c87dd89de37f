/*
 * Shows a paged list of notices, filtered by a type read from the launching intent. loadData
 * resets page and calls getNoticeList, which sends the paging fields, the type and a descending id
 * sort to the presenter. The presenter parses the reply and calls noticeListCallback with a list,
 * which is merged into mList. page and mList are the shared state: page 1 replaces rows, later
 * pages append, and page advances only when a non-empty page arrives.
 */
package com.lanvivik.lediaotong.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import api.model.Notice;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Notice;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_notice_list)
public class NoticeListActivity extends MVPBaseListViewActivity<NoticeListViewInterface, NoticeListPresenter> implements NoticeListViewInterface {

    ListViewAdapter_Notice mAdapter;
    List<Notice> mList=new ArrayList<>();
    String status="";
    String isPrize="";
    /**
     * Notice type sent with each request. It comes from the intent extra "type", which defaults to
     * 0 when absent.
     */
    int mType=0;
    @Override
    protected NoticeListPresenter createPresenter() {
        return new NoticeListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        mType = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void initView(){
        super.initView();
        setFormHead("消息中心");

    }


    @Override
    public void loadData(){
        super.loadData();
        // Resetting page to 1 makes the next reply clear mList before adding rows.
        page=1;
        initData(page,pageSize);
    }

    @Override
    public void initData(int page, int pageSize){

        getNoticeList();
    }
    /**
     * Sorting by id with "desc" asks the server for the highest ids first.
     */
    private void getNoticeList(){
        MessageBox.showWaitDialog(this, "正在加载");
        PageData params = new PageData();
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        params.put("type",mType);
        params.put("orderByColumn", "id");
        params.put("isAsc", "desc");

        mPresenter.noticeList(params);
    }
    /**
     * Example: page 1 returns 20 notices, so mList holds 20 and page becomes 2. An empty page 2
     * shows the no-more message, stops load-more and leaves page at 2, so the same page is
     * requested again next time.
     */
    @Override
    public void noticeListCallback(List<Notice> list){
        MessageBox.hideWaitDialog();
        if (page==1){
            mList.clear();
        }else {
            if (list==null){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }else if (list.isEmpty()){
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }
        if(list!=null) {
            mList.addAll(list);
        }
        // A new adapter is bound over the full accumulated mList on each reply.
        mAdapter=new ListViewAdapter_Notice(this,mList);
        bindListView(mAdapter);
        if (list!=null&&!list.isEmpty()){
            page++;
        }
    }
    /**
     * Returns null when the response is null, the head status is not 100, or the body cannot be
     * read. Otherwise the TypeToken gives Gson the List<Notice> element type.
     */
    private List<Notice> getNoticeList(Response response){
        if (response!=null) {
            ResponseHead head = response.getHead();
            ResponseBody responseBody = response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody result = response.getData(ResponseBody.class);
                if(result!=null){
                    List<Notice> list = result.getData(new TypeToken<List<Notice>>(){}.getType());
                    return list;
                }
            }
        }
        return null;
    }
    /**
     * The base handler runs first; the row is then cast only when it is a Notice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        //取得被点击的内容
        Object object = parent.getItemAtPosition(position);
        if (object == null) return;
        if (object instanceof Notice) {
            final Notice item = (Notice) object;
        }
    }
}
