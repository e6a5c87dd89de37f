/*
 * Shows the member's saved addresses as a paged list, using a presenter for the network call.
 * loadData resets to page 1, getAddressList posts the page, and the presenter answers through
 * addressListCallback. That callback appends the rows, rebuilds the adapter and moves page
 * forward. A row tap returns the chosen address to the caller as a result, the adapter's own click
 * opens it for editing, and the add button opens an empty form.
 */
package com.lanvivik.lediaotong.address;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import api.model.Address;
import api.model.Response;
import api.model.ResponseBody;
import api.model.ResponseHead;

import base.mvp.MVPBaseListViewActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.adapters.ListViewAdapter_Address;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.JsonConvertor;

@ContentView(R.layout.activity_address_list)
public class AddressListActivity extends MVPBaseListViewActivity<AddressListViewInterface, AddressListPresenter> implements AddressListViewInterface {
    ListViewAdapter_Address mAdapter;
    /**
     * Rows from every page loaded so far. It is cleared only when a page-1 answer arrives.
     */
    List<Address> mList = new ArrayList<>();

    String status="";
    String isPrize="";

    @Override
    protected AddressListPresenter createPresenter() {
        return new AddressListPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        this.setFormHead("地址列表");
    }

    @Override
    public void loadData() {
        super.loadData();

        // Resetting page to 1 makes the callback clear the old rows and re-check the empty state.
        page = 1;
        initData(page, pageSize);
    }

    /**
     * Its parameters are not used. getAddressList reads the inherited page and pageSize fields.
     */
    @Override
    public void initData(int page, int pageSize) {
        getAddressList();
    }

    private void getAddressList() {
        PageData data = new PageData();
        data.put("pageNum", page);
        data.put("pageSize", pageSize);
        data.put("orderByColumn", "addrId");
        // Sorted by addrId in descending order.
        data.put("isAsc", "desc");

        mPresenter.addressList(data);
    }

    private List<Address> getAddressList(Response response) {
        List<Address> list = null;
        ResponseHead head = null;

        if (response != null) {
            head = response.getHead();
            ResponseBody body = (ResponseBody) response.getBody();
            if (head.getResponse_status() == 100) {
                body = (ResponseBody) response.getData(ResponseBody.class);
                if (body != null) {
                    list = body.getData(new TypeToken<List<Address>>() {
                    }.getType());
                }
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Only an Address item gives a result. Anything else at that position is ignored.
        Object o = parent.getItemAtPosition(position);
        if (o != null && o instanceof Address) {
            Address dataVO = (Address) o;
            if (dataVO != null) {
                // The launching intent is reused to carry addrId and the address as JSON back to
                // the caller, with result code 1.
                Intent intent = getIntent();
                intent.putExtra("addrId",dataVO.getAddrId());
                intent.putExtra("addressJson", JsonConvertor.toJson(dataVO));
                setResult(1, intent);
                finish();
            }
        }
    }

    @Event(R.id.btn_add)
    private void btn_addClick(View view) {
        Intent intent = new Intent(AddressListActivity.this, AddressDetailActivity.class);
        intent.putExtra("action","add");
        startActivity(intent);
    }

    @Override
    public void addressListCallback(List<Address> list) {
        // On page 1 the old rows are dropped, and a null or empty list switches to the "暂无收货地址"
        // panel.
        if (page == 1) {
            mList.clear();
            if (list == null || list.size() <= 0) {
                mHolder.setVisibility_VISIBLE(R.id.ll_nodata)
                        .setVisibility_GONE(R.id.xListView)
                        .setText(R.id.tv_msg, "暂无收货地址");
            }else{
                mHolder.setVisibility_GONE(R.id.ll_nodata)
                        .setVisibility_VISIBLE(R.id.xListView);
            }
        } else {
            // On a later page, null and empty both end loading more. Page is not advanced, so the
            // next load-more asks for the same page again.
            if (list == null) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }else if(list.isEmpty()) {
                MessageBox.show("没有更多了");
                xListView.stopLoadMore();
            }
        }

        if (list != null) {
            mList.addAll(list);
        }

        // adapter
        mAdapter = new ListViewAdapter_Address(AddressListActivity.this, mList);
        mAdapter.setOnItemClickListener(new ListViewAdapter_Address.OnItemClickListener() {
            @Override
            public void onClick(Address dataVO) {
                if(dataVO != null) {
                    Intent intent = new Intent(AddressListActivity.this, AddressDetailActivity.class);
                    intent.putExtra("id",dataVO.getAddrId());
                    startActivity(intent);
                }
            }});

        bindListView(mAdapter);
        // Page advances only after rows arrive. For example, a non-empty first page moves page
        // from 1 to 2.
        if (list != null&&!list.isEmpty()) {
            page++;
        }
    }
}
