/*
 * Presenter for the search screen; it only passes the Context on to BasePresenter.
 */
package com.lanvivik.lediaotong.search;

import android.content.Context;

import base.mvp.BasePresenter;

public class SearchPresenter extends BasePresenter<SearchViewInterface> {
    public SearchPresenter(Context context) {
        super(context);
    }
}
