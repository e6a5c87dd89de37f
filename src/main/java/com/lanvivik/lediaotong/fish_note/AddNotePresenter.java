/*
 * Presenter for the diary-writing screen; it only passes the context to BasePresenter and adds no
 * requests.
 */
package com.lanvivik.lediaotong.fish_note;

import android.content.Context;

import base.mvp.BasePresenter;

public class AddNotePresenter extends BasePresenter<AddNoteViewInterface> {
    private final static String TAG = AddNotePresenter.class.getSimpleName();
    public AddNotePresenter(Context mCtx) {
        super(mCtx);
    }
}
