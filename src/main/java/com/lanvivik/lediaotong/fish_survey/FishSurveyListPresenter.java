/*
 * Posts the list screen's paging parameters to the fishing-list endpoint and turns the JSON reply
 * into Fishing objects for the view. The reply is parsed as a ResponseList whose data section
 * holds the rows, and it is decoded through a Gson TypeToken so the element type survives erasure.
 */
package com.lanvivik.lediaotong.fish_survey;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Fishing;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

/*资源监测列表*/
public class FishSurveyListPresenter extends BasePresenter<FishSurveyListViewInterface> {

    public FishSurveyListPresenter(Context context) {
        super(context);
    }



    //资源监测列表
    public void fishingList(PageData data) {

        ApiUtils.postRequest(Const.fishingList, data, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String res) {
                super.onSuccess(isSuccess, res);

                // Only the success callback is handled here, so a failed request never reaches the
                // view.
                ResponseList responseList=JsonConvertor.fromJson(res,ResponseList.class);
                List<Fishing> list=null;
                if(responseList!=null)
                {
                    ResponseData data=responseList.getData();
                    if(data!=null)
                    {
                        // The anonymous TypeToken subclass captures List<Fishing>, so Gson builds
                        // Fishing objects instead of generic maps.
                        list= data.getList(new TypeToken<List<Fishing>>(){}.getType());
                    }
                }
                // A missing or unparsable list reaches the view as null, which it treats as the
                // end of the data.
                mView.fishingListCallback(list);
            }
        });
    }
}//End of class
