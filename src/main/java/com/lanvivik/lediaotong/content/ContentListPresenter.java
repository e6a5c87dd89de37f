/*
 * Posts caller-built paging and filter fields to the content query endpoint and turns the JSON
 * reply into a Content list for the view. Both list screens use it. Each onSuccess call ends in
 * exactly one contentListCallback, never with null.
 */
package com.lanvivik.lediaotong.content;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Content;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.JsonConvertor;

public class ContentListPresenter extends BasePresenter<ContentListViewInterface> {

    public ContentListPresenter(Context _context) {
        super(_context);
    }

    public void contentList(PageData postData){
        String url = Const.contentQueryList;
        ApiUtils.postRequest(url, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String data) {
                super.onSuccess(success, data);

                // The raw JSON is parsed here, and a null or unparsable list sends an empty list to
                // the view.
                ResponseList responseList = JsonConvertor.fromJson(data, ResponseList.class);
                if(responseList != null){
                    ResponseData rdata = responseList.getData();
                    if(rdata != null){
                        // TypeToken keeps the List<Content> element type for Gson.
                        Type type = new TypeToken<List<Content>>(){}.getType();

                        List<Content> list = rdata.getList(type);

                        if(list != null){
                            mView.contentListCallback(list);
                            // Returning here stops the empty-list fallback below from sending a
                            // second callback.
                            return;
                        }
                    }
                }
                mView.contentListCallback(new ArrayList<Content>());

            }
        });
    }
}
