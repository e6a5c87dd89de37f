/*
 * Presenter for the Tab2 view contract, which Tab2Fragment, Tab4Fragment and Tab5Fragment all use;
 * it only stores its context.
 */
package com.lanvivik.lediaotong.store.tabs;

import android.content.Context;

import base.mvp.BasePresenter;

public class Tab2Presenter extends BasePresenter<Tab2ViewInterface> {

    private static final String TAG = "Tab2Presenter";
    private Context context;

    /**
     * Leaves the context null.
     */
    public Tab2Presenter() {

    }

    public Tab2Presenter(Context context) {
        super(context);
        this.context = context;
    }
}
