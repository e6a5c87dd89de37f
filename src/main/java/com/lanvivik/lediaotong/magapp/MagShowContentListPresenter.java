/*
 * Fetches one page of posts for a circle and hands the result to the list view.
 * getMagShowContentList turns the circle_id, p and step values from PageData into a form POST that
 * carries the shared secret. It parses the JSON reply and calls getMagShowContentListCallback on
 * success or error, with a typed list or null.
 */
package com.lanvivik.lediaotong.magapp;

import android.content.Context;
import android.util.Log;

import api.ResponseMag;
import api.model.magapp.MagShowContent;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.JsonConvertor;

public class MagShowContentListPresenter extends BasePresenter<MagShowContentListViewInterface> {
    private static final String TAG = "MagShowContentListPrese";

    public MagShowContentListPresenter(Context context) {
        super(context);
    }

    /**
     * Posts the circle_id with the page (p) and page size (step).
     */
    public void getMagShowContentList(PageData pageData) {
        String url = Constants.domain + "mag/open/appApi/pageShow";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("secret", Constants.secret);
        params.addBodyParameter("circle_id", pageData.getInt("circle_id"));
        params.addBodyParameter("p", pageData.getInt("p"));
        params.addBodyParameter("step", pageData.getInt("step"));
        // The post is asynchronous: the method returns before any of these callbacks run.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "onSuccess: " + response);
                ResponseMag responseMag = JsonConvertor.fromJson(response, ResponseMag.class);
                if (responseMag != null) {
                    // Code 100 is treated as success. Any other code, a parse failure, a missing
                    // list or a network error gives the view a null list.
                    if (100 == responseMag.getCode()) {
                        // getList yields an untyped object, so it is written back to JSON and read
                        // again with a TypeToken to get MagShowContent items.
                        Object objList = responseMag.getList();
                        if (objList != null) {
                            String json = JsonConvertor.toJson(objList);
                            Log.d(TAG, "onSuccess: " + json);
                            List<MagShowContent> List = JsonConvertor.fromJson(json, new TypeToken<List<MagShowContent>>() {
                            }.getType());
                            ((MagShowContentListViewInterface) mView).getMagShowContentListCallback(List);
                            return;
                        }
                    }
                }
                ((MagShowContentListViewInterface) mView).getMagShowContentListCallback(null);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors still reach the view as null, which on a page after the first shows the
                // no-more message.
                Log.e(TAG, "onError: ", ex);
                ((MagShowContentListViewInterface) mView).getMagShowContentListCallback(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getCircleList(PageData pageDate) {
    }

}
