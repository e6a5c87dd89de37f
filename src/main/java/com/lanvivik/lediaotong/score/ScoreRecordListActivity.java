/*
 * Shows the user's credit records as a paged list backed by ScoreRecordListPresenter. loadData
 * resets to page 1 and requests that page behind a wait dialog. The presenter posts the query and
 * returns the records through creditRecordListCallback, which merges them into mList, rebuilds the
 * adapter and moves to the next page only when records came back.
 */
package com.lanvivik.lediaotong.score;

import android.view.View;
import android.widget.AdapterView;

import api.model.CreditRecord;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_CreditRecord;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_credit_record_list)
public class ScoreRecordListActivity extends MVPBaseListViewActivity<ScoreRecordListViewInterface, ScoreRecordListPresenter> implements ScoreRecordListViewInterface{

    ListViewAdapter_CreditRecord mAdapter;
    /**
     * Holds the records of every page loaded so far; it is cleared only when page 1 arrives.
     */
    List<CreditRecord> mList = new ArrayList<>();

    String status = "";
    String isPrize = "";

    @Override
    protected ScoreRecordListPresenter createPresenter() {
        return new ScoreRecordListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("积分记录");
    }

    @Override
    public void loadData() {
        super.loadData();
        // Resetting to 1 makes the next callback clear the old rows instead of appending to them.
        page = 1;
        this.initData(this.page, this.pageSize);
    }

    @Override
    public void initData(int pageNum, int size) {
        // The request reads the page and pageSize fields rather than these arguments.
        getCreditRecordList();
    }

    private void getCreditRecordList(){
        MessageBox.showWaitDialog(this,"正在加载");
        PageData pageData = new PageData();
        pageData.put("pageNum",page);
        pageData.put("pageSize",pageSize);
        // Asks for the newest records first, sorted by id in descending order.
        pageData.put("orderByColumn","id");
        pageData.put("isAsc","desc");
        mPresenter.creditRecordList(pageData);
    }

    @Override
    public void creditRecordListCallback(List<CreditRecord> list) {
        // The wait dialog opened before the request is closed only here, so each request has to
        // end in this callback.
        MessageBox.hideWaitDialog();

        // A later page that brings no records shows the no-more message and stops the load-more
        // indicator. Page 1 never does this, so an empty first page just shows an empty list.
        if(this.page == 1) {
            this.mList.clear();
        } else if(list == null) {
            MessageBox.show("没有更多了");
            this.xListView.stopLoadMore();
        } else if(list.isEmpty()) {
            MessageBox.show("没有更多了");
            this.xListView.stopLoadMore();
        }

        if(list != null) {
            this.mList.addAll(list);
        }

        // A new adapter is built over the whole accumulated list on every reply instead of
        // updating the old one.
        this.mAdapter = new ListViewAdapter_CreditRecord(this,this.mList);
        this.bindListView(this.mAdapter);

        // Example: page 1 returns 10 records, so page becomes 2. If page 2 then returns none, page
        // stays at 2 and the next load-more asks for it again.
        if(list != null && !list.isEmpty()) {
            this.page++;
        }
    }

    private List<CreditRecord> getCreditRecordList(Response response){
        if (response != null){
            ResponseHead head = response.getHead();
            ResponseBody body = response.getBody();
            if (head.getResponse_status() == 100){
                ResponseBody data = response.getData(ResponseBody.class);
                if (data != null){
                    List<CreditRecord> list = data.getData(new TypeToken<List<CreditRecord>>(){}.getType());
                    return list;
                }
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Object itemAtPosition = parent.getItemAtPosition(position);
        if (itemAtPosition != null && itemAtPosition instanceof CreditRecord){
            CreditRecord creditRecord = (CreditRecord) itemAtPosition;
        }
    }

}
