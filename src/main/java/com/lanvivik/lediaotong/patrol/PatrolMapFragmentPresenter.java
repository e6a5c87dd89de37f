/*
 * Presenter for PatroMapFragmentViewInterface that only stores the Context it receives and defines
 * no requests.
 */
package com.lanvivik.lediaotong.patrol;

import android.content.Context;

import base.mvp.BasePresenter;

public class PatrolMapFragmentPresenter extends BasePresenter<PatroMapFragmentViewInterface> {
    private static final String TAG = "MainTab1Presenter";
    private Context context;

    /**
     * Leaves context null and implicitly calls BasePresenter's no-argument constructor.
     */
    public PatrolMapFragmentPresenter() {
    }

    public PatrolMapFragmentPresenter(Context context) {
        super(context);
        this.context = context;
    }


}
