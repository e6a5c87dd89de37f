/*
 * Tab fragment that sets its header title through lazyLoad and passes bindData and loadData
 * straight to the base class. It uses Tab3Presenter as its presenter and adds nothing beyond the
 * base fragment.
 */
package com.lanvivik.lediaotong.store.tabs;

import base.mvp.MVPBaseFragment;

import com.lanvivik.lediaotong.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main_tab1_v5)
public class Tab3Fragment extends MVPBaseFragment<Tab3ViewInterface, Tab3Presenter> implements Tab3ViewInterface {


    private static final String TAG = "Tab1Fragment";

    @Override
    public Tab3Presenter createPresenter() {
        // The presenter is built with the host activity as its context.
        return new Tab3Presenter(getActivity());
    }


    @Override
    protected void lazyLoad() {
        setFormHead("首页");
    }

    @Override
    public void bindData() {
        super.bindData();

    }

    @Override
    public void loadData() {
        super.loadData();

    }
}
