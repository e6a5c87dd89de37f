package com.lanvivik.lediaotong.order;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;
import com.lanvivik.lediaotong.order.tabs.Tab1Fragment;

import org.xutils.view.annotation.ContentView;

/**
 * 我的订单, all statuses: the order list page of the tabs on its own (opened after a paid order).
 */
@ContentView(R.layout.activity_order_list)
public class OrderListActivity extends BaseActivity {

    @Override
    public void initView() {
        super.initView();
        setFormHead("我的订单");
        // After recreation the fragment manager restores Tab1Fragment itself. Adding it only when
        // absent avoids a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new Tab1Fragment())
                    .commit();
        }
    }
}
