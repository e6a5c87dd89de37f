/*
 * Presenter for the Tab3 view contract; it only stores the context given to its constructor.
 */
package com.lanvivik.lediaotong.store.tabs;

import android.content.Context;

import base.mvp.BasePresenter;

public class Tab3Presenter extends BasePresenter<Tab3ViewInterface> {

    private static final String TAG = "Tab1Presenter";
    private Context context;

    /**
     * Leaves the context null.
     */
    public Tab3Presenter() {

    }

    public Tab3Presenter(Context context) {
        super(context);
        this.context = context;
    }

}
