/*
 * Tab fragment that reuses Tab2Presenter and Tab2ViewInterface. It sets its header title in
 * lazyLoad and passes bindData and loadData straight to the base class.
 */
package com.lanvivik.lediaotong.store.tabs;

import base.mvp.MVPBaseFragment;

import com.lanvivik.lediaotong.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main_tab1_v5)
public class Tab5Fragment extends MVPBaseFragment<Tab2ViewInterface, Tab2Presenter> implements Tab2ViewInterface {


    private static final String TAG = "Tab2Fragment";

    @Override
    public Tab2Presenter createPresenter() {
        // Each fragment instance gets its own Tab2Presenter, built with the host activity.
        return new Tab2Presenter(getActivity());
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
