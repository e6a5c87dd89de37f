/*
 * Fetches one page of credit records for the record list screen. creditRecordList posts the
 * caller's PageData to the record list endpoint and parses the reply into a ResponseList. It then
 * pulls out the CreditRecord list and, on success, hands a non-null list back through the view's
 * callback.
 */
package com.lanvivik.lediaotong.score;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.CreditRecord;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class ScoreRecordListPresenter extends BasePresenter<com.lanvivik.lediaotong.score.ScoreRecordListViewInterface> {
    public ScoreRecordListPresenter(Context context) {
        super(context);
    }

    //积分记录
    public void creditRecordList(PageData pageData){
        ApiUtils.postRequest(Const.creditRecordList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean flag,String body) {
                super.onSuccess(flag,body);
                ResponseList responseList = JsonConvertor.fromJson(body, ResponseList.class);
                List<CreditRecord> list = null;
                if (responseList != null){
                    ResponseData responseData = responseList.getData();
                    if (responseData != null){
                        // The TypeToken subclass keeps the List<CreditRecord> type at runtime, so
                        // each element is read as a CreditRecord.
                        list = responseData.getList(new TypeToken<List<CreditRecord>>(){}.getType());
                    }
                }
                // A missing list reaches the view as an empty one,
                // because the view hides the wait dialog only in the callback.
                mView.creditRecordListCallback(list != null ? list : new ArrayList<CreditRecord>());
            }
        });
    }
}
