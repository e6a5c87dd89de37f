/*
 * Presenter for PatrolViewInterface that only forwards its Context to BasePresenter.
 */
package com.lanvivik.lediaotong.patrol;

import android.content.Context;

import base.mvp.BasePresenter;

public class PatrolPresenter extends BasePresenter<PatrolViewInterface> {

    public PatrolPresenter(Context context) {
        super(context);
    }
}
