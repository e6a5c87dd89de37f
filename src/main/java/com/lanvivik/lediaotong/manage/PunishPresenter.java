/*
 * Presenter for the punish view type, holding only a constructor that passes the context to
 * BasePresenter.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;

import base.mvp.BasePresenter;

public class PunishPresenter extends BasePresenter<PunishViewInterface> {
    public PunishPresenter(Context context) {
        super(context);
    }

}
