/*
 * Fetches one page of content for the diary list and hands the parsed items to the view.
 * contentList posts the PageData to the content query endpoint and parses the raw JSON string into
 * a ResponseList. It then pulls the items out of the data section with a Gson TypeToken for
 * List<Content>.
 */
package com.lanvivik.lediaotong.fish_note;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Content;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class FishNoteListPresenter extends BasePresenter<FishNoteListViewInterface> {
    public FishNoteListPresenter(Context mCtx) {
        super(mCtx);
    }

    public void contentList(PageData param){
        ApiUtils.postRequest(Const.contentQueryList, param, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, String result) {
                super.onSuccess(isOk, result);
                // The parsed response and its data section are each null-checked, and a missing
                // one leaves list null.
                ResponseList response = (ResponseList) JsonConvertor.fromJson(result, ResponseList.class);
                List<Content> list = null;
                if (response != null) {
                    ResponseData responseData = response.getData();
                    if (responseData != null) {
                        list = (List<Content>) responseData.getList(new TypeToken<List<Content>>() { }.getType());
                    }
                }
                // A failed load reaches the view as an empty list, so the load-more spinner stops.
                mView.contentListCallback(list != null ? list : new ArrayList<Content>());
            }
        });
    }
}
