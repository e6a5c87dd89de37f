/*
 * Posts the caller's PageData to Const.fishingAreaList. The onSuccess override parses the raw JSON
 * string into ResponseList, extracts its list as FishingArea objects and hands that list to the
 * view.
 */
package com.lanvivik.lediaotong.fishing_area;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.FishingArea;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class FishingAreaListPresenter extends BasePresenter<FishingAreaListViewInterface> {

    public FishingAreaListPresenter(Context mContext) {
        super(mContext);
    }

    public void getFishingAreaList(PageData pageData) {
        ApiUtils.postRequest(Const.fishingAreaList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String data) {
                super.onSuccess(success, data);
                // If the JSON cannot be parsed into a ResponseList, responseList is null and the
                // view receives a null list.
                ResponseList responseList = JsonConvertor.fromJson(data, ResponseList.class);
                // A null body, null data or null list reaches the view as a null list.
                List<FishingArea> fishingAreaList = null;
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if (responseData != null) {
                        // The anonymous TypeToken subclass keeps List<FishingArea> available at
                        // runtime despite erasure, so the elements are built as FishingArea
                        // objects.
                        fishingAreaList = responseData.getList(new TypeToken<List<FishingArea>>(){}.getType());
                    }
                }
                mView.fishingAreaListCallback(fishingAreaList);
            }
        });
    }

}
