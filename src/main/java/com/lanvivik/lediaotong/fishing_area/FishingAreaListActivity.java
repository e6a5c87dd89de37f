/*
 * Shows recommended fishing areas near the location stored in shared preferences, one page at a
 * time. loadData resets page to 1, and initData builds a request from latitude, longitude, type 1,
 * page and pageSize, then passes it to the presenter. The presenter answers through one of two
 * callbacks: one with a raw Response that is parsed here, one with a list that is already parsed.
 * Both callbacks apply the same paging rules to mList and rebind the list view. Tapping an item
 * opens its detail screen with the area id, and the map button opens the map list.
 */
package com.lanvivik.lediaotong.fishing_area;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.model.FishingArea;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;
import api.model.amap.RegeoInfo;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_FishingArea;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFunAndroid;

@ContentView(value = R.layout.activity_fishing_area_list)
public class FishingAreaListActivity extends MVPBaseListViewActivity<FishingAreaListViewInterface, FishingAreaListPresenter>
implements FishingAreaListViewInterface{

    @Override
    protected FishingAreaListPresenter createPresenter() {
        // The presenter gets this activity as its view, and its results come back through the
        // callback methods.
        return new FishingAreaListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("推荐钓场");
    }

    @Override
    public void regeoCallback(RegeoInfo regeoInfo) {

    }

    @Override
    public void loadData() {
        super.loadData();
        // Setting page to 1 makes the next callback clear mList before adding rows, so a reload
        // replaces the list instead of appending to it.
        page = 1;
        initData(page, pageSize);
    }

    ListViewAdapter_FishingArea mAdapter;
    List<FishingArea> mList = new ArrayList<>();

    @Override
    public void initData(int page, int pageSize) {
        // The request reads the page and pageSize fields, not these arguments. loadData sets page
        // before calling, so the two match.
        getFishingAreaList();
    }

    String status = "";
    String isPrize = "";
    private void getFishingAreaList() {
        // The wait dialog opened here is closed in whichever callback the presenter uses.
        MessageBox.showWaitDialog(this, "正在加载");
        // The coordinates are read as stored strings under the keys "lat" and "lng" and sent
        // unchanged.
        String strLat = CommFunAndroid.getSharedPreferences("lat");
        String strLng = CommFunAndroid.getSharedPreferences("lng");
        PageData pageData = new PageData();
        pageData.put("longitude", strLng);
        pageData.put("latitude", strLat);
        pageData.put("type", 1);
        pageData.put("pageNum", page);
        pageData.put("pageNum", page);
        pageData.put("pageSize", pageSize);
        mPresenter.getFishingAreaList(pageData);
    }

    @Override
    public void getFishingAreaListCallback(Response response) {
        MessageBox.hideWaitDialog();
        List<FishingArea> ls = getFishingAreaList(response);

        // Page 1 clears the old rows. On later pages, a null or empty result shows "no more" and
        // stops the load-more spinner, for example page 3 coming back empty.
        if (1 == page) {
            mList.clear();
        } else {
            if (null == ls) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else {
                if (ls.isEmpty()) {
                    MessageBox.show("没有更多了");
                    xListView.stopLoadMore();
                }
            }
        }
        
        if (null != ls)
            mList.addAll(ls);

        // A new adapter over the whole mList is bound each time, so the view always shows every
        // page collected so far.
        mAdapter = new ListViewAdapter_FishingArea(this, mList);
        bindListView(mAdapter);
        
        // The page number advances only after a non-empty result. For example, page 1 with 10 rows
        // moves to page 2, and an empty page 2 stays at 2, so the next load-more asks for page 2
        // again.
        if (null != ls) {
            if (!ls.isEmpty())
                page++;
        }
    }

    @Override
    public void fishingAreaListCallback(List<FishingArea> list) {
        // Same paging and rebinding rules as getFishingAreaListCallback, for a list the presenter
        // has already parsed.
        MessageBox.hideWaitDialog();
        if (1 == page) {
            mList.clear();
        } else {
            if (null == list) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            } else {
                if (list.isEmpty()) {
                    MessageBox.show("没有更多了");
                    xListView.stopLoadMore();
                }
            }
        }

        if (null != list)
            mList.addAll(list);

        mAdapter = new ListViewAdapter_FishingArea(this, mList);
        bindListView(mAdapter);

        if (null != list) {
            if (!list.isEmpty())
                page++;
        }
    }

    /**
     * Returns rows only when the response header status is 100 and a body is present. Every other
     * case returns null, which the callback treats as "no more".
     */
    private List<FishingArea> getFishingAreaList(Response response) {
        if (null != response) {
            ResponseHead head = response.getHead();
            response.getBody();
            if (head.getResponse_status() == 100) {
                ResponseBody responseBody = response.getData(ResponseBody.class);

                if (null != responseBody ) {
                    // The Gson TypeToken carries the generic List<FishingArea> type so the body
                    // data deserializes into FishingArea objects.
                    List<FishingArea> ls = responseBody.getData(new TypeToken<List<FishingArea>>(){}.getType());
                    return ls;
                }
            }
        }
        return null;
    }

    // ListView 项的点击事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        super.onItemClick(adapterView, view, i, l);
        // The item is taken from the adapter view rather than from mList by index, and anything
        // that is not a FishingArea is ignored.
        Object obj = adapterView.getItemAtPosition(i);
        if (null != obj && obj instanceof FishingArea) {
            FishingArea fishingArea = (FishingArea)obj;
            if (null != fishingArea) {
                int fishingAreaId = fishingArea.getId();
                Intent intent = new Intent();
                // FishingAreaDetailActivity receives the area id as the int extra "id".
                intent.putExtra("id", fishingAreaId);
                intent.setClass(this, FishingAreaDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    @Event(value = R.id.ll_map)
    private void ll_mapClick(View view) {
        // Opens the map view of fishing areas. This list is left on the back stack.
        Intent intent = new Intent();
        intent.setClass(this, FishingAreaMapListActivity.class);
        startActivity(intent);
    }
}
