/*
 * Presenter for the diary screen; it only forwards the Context to BasePresenter.
 */
package com.lanvivik.lediaotong.note;

import android.content.Context;

import base.mvp.BasePresenter;

public class AddNotePresenter extends BasePresenter<AddNoteViewInterface> {

    private static final String TAG = AddNotePresenter.class.getSimpleName();

    public AddNotePresenter(Context context) {
        super(context);
    }
}
