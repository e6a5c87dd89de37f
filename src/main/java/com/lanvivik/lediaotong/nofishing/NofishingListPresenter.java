/*
 * Sends the two fish requests through ApiHelper.requestSystem and passes each raw Response
 * unchanged to the matching view callback. All parsing and status checks are left to the activity.
 */
package com.lanvivik.lediaotong.nofishing;

import android.content.Context;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.model.Response;

import base.mvp.BasePresenter;

import model.PageData;

public class NofishingListPresenter extends BasePresenter<NofishingListViewInterface> {
    public NofishingListPresenter(Context conttext) {
        super(conttext);
    }

    /**
     * Only onSuccess is overridden, and isSuccessful is not checked, so the view gets the response
     * in both cases.
     */
    public void getFishTypeList(PageData params) {
        ApiHelper.requestSystem(ApiUrl.getFishTypeList, params, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccessful, Response rs) {
                super.onSuccess(isSuccessful, rs );
                mView.getFishTypeListCallback(rs);
            }
        });
    }
    /**
     * Takes type, pageNum and pageSize from the caller and forwards the reply to
     * getFishListCallback.
     */
    public void getFishList(PageData params) {
        ApiHelper.requestSystem(ApiUrl.getFishList, params, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccessful, Response rs) {
                super.onSuccess(isSuccessful, rs );
                mView.getFishListCallback(rs);
            }
        });
    }
}
