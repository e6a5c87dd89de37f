/*
 * Binds ProtocolViewInterface to BasePresenter and forwards the context; it adds no requests or
 * state of its own.
 */
package com.lanvivik.lediaotong.protocol;

import android.content.Context;

import base.mvp.BasePresenter;

public class ProtocolPresenter extends BasePresenter<ProtocolViewInterface> {

    private static final String TAG = "ProtocolPresenter";
    public ProtocolPresenter(Context context) {
        super(context);
    }

}
