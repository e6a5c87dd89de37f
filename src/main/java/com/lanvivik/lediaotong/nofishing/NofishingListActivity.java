/*
 * Shows fish categories beside a paged list of fish, both loaded through the presenter. loadData
 * requests the categories and the first fish page. The presenter hands each raw Response back to
 * getFishTypeListCallback or getFishListCallback, which unpack it and fill the list views. Tapping
 * a category stores its id in mType, resets page to 1 and fetches again, so mType and page are the
 * state every fish request reads. A fish reply on page 1 replaces mList, a later page appends to
 * it, and page only advances when rows arrive.
 */
package com.lanvivik.lediaotong.nofishing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import api.model.FishInfo;
import api.model.FishType;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Fish;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_FishType;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_nofishing_list)
public class NofishingListActivity extends MVPBaseListViewActivity<NofishingListViewInterface, NofishingListPresenter> implements NofishingListViewInterface {

    /**
     * Rebuilt on every fish reply over the same mList, so it always shows every page loaded so
     * far.
     */
    ListViewAdapter_Fish mAdapter;
    /**
     * Holds rows from all loaded pages of the current category; cleared only when a page-1 reply
     * arrives.
     */
    List<FishInfo> mList=new ArrayList<>();
    String status="";
    String isPrize="";
    /**
     * Category id sent as "type" with each fish request; starts at 1 until a category row is
     * tapped.
     */
    private int mType=1;
    @Override
    protected NofishingListPresenter createPresenter() {
        return new NofishingListPresenter(this);
    }

    @Override
    public void initView(){
        super.initView();
        setFormHead("禁钓鱼种");

    }


    /**
     * The category request takes no filters, so an empty PageData is sent. page is reset before
     * the fish request so that its reply clears the old rows instead of appending to them.
     */
    @Override
    public void loadData(){
        super.loadData();
        PageData params = new PageData();
        mPresenter.getFishTypeList(params);

        page=1;
        initData(page,pageSize);
    }

    /**
     * The arguments are not passed on: getFishList reads the page and pageSize fields directly.
     */
    @Override
    public void initData(int page, int pageSize){

        getFishList();
    }
    @ViewInject(R.id.lv_fishType)
    private ListView lv_fishType;
    /**
     * Both callbacks hide the wait dialog, so whichever reply arrives first closes it.
     */
    private void getFishList(){
        MessageBox.showWaitDialog(this, "正在加载");
        PageData params = new PageData();
        params.put("type", mType);
        params.put("pageNum", page);
        params.put("pageSize", pageSize);
        mPresenter.getFishList(params);
    }
    /**
     * Runs on every category reply, so a new adapter and click listener replace the earlier ones.
     * If parsing fails, the adapter is built with null.
     */
    @Override
    public void getFishTypeListCallback(Response rs){
        MessageBox.hideWaitDialog();

        List<FishType> list = getFishTypeList(rs);

        //设置显示内容
        ListViewAdapter_FishType adapter = new ListViewAdapter_FishType(this, list);
        lv_fishType.setAdapter(adapter);
        //列表点击事件
        lv_fishType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //取得被点击的内容
                Object object = parent.getItemAtPosition(position);

                // Only rows that are FishType objects change the category; anything else the
                // adapter returns is ignored.
                if (object == null) return;
                if (object instanceof FishType) {
                    final FishType item = (FishType) object;
                    if (item != null){
                        int type=item.getId();
                        // Setting page back to 1 makes the reply clear mList, so rows from the
                        // previous category are not kept.
                        mType=type;
                        page=1;
                        getFishList();
                    }
                }
            }
        });
    }
    /**
     * Example: a page-1 reply with 10 rows clears mList, adds the 10 rows and moves page to 2. A
     * page-2 reply that is null or empty shows the no-more message, stops load-more and leaves
     * page at 2.
     */
    @Override
    public void getFishListCallback(Response rs){
        MessageBox.hideWaitDialog();
        List<FishInfo> list=getFishList(rs);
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
        // bindListView receives the whole accumulated list, not just the new page.
        mAdapter=new ListViewAdapter_Fish(this,mList);
        bindListView(mAdapter);
        if (list!=null&&!list.isEmpty()){
            page++;
        }
    }
    /**
     * Returns null when the response is null, when the head status is not 100, or when the body
     * cannot be read as ResponseBody. The anonymous TypeToken subclass carries List<FishType> at
     * runtime, so Gson can build typed elements despite erasure.
     */
    private List<FishType> getFishTypeList(Response response){
        if (response!=null) {
            ResponseHead head = response.getHead();
            ResponseBody responseBody = response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody result = response.getData(ResponseBody.class);
                if(result!=null){
                    List<FishType> list = result.getData(new TypeToken<List<FishType>>(){}.getType());
                    return list;
                }
            }
        }
        return null;
    }
    /**
     * Same parse path as getFishTypeList but builds FishInfo elements; the same null cases apply.
     */
    private List<FishInfo> getFishList(Response response){
        if (response!=null) {
            ResponseHead head = response.getHead();
            ResponseBody responseBody = response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody result = response.getData(ResponseBody.class);
                if(result!=null){
                    List<FishInfo> list = result.getData(new TypeToken<List<FishInfo>>(){}.getType());
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * The base handler runs first; the tapped row is then cast only if it is a FishInfo.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        //取得被点击的内容
        Object object = parent.getItemAtPosition(position);
        if (object == null) return;
        if (object instanceof FishInfo) {
            final FishInfo item = (FishInfo) object;
        }
    }
}
