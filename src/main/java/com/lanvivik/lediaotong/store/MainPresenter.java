/*
 * Presenter for the store main screen; it only passes the Context to BasePresenter.
 */
package com.lanvivik.lediaotong.store;

import android.content.Context;

import base.mvp.BasePresenter;

public class MainPresenter extends BasePresenter<MainViewInterface> {
    private static final String TAG = "MainPresenter";

    public MainPresenter(Context context) {
        super(context);
    }


}
