/*
 * Fetches circle data from the server for a list screen and hands the results to the attached
 * MagCircleListViewInterface view. Each public method builds a POST request from Constants.domain
 * plus an endpoint path, with a secret body parameter. Each handles the reply in onSuccess through
 * the same chain: parse a ResponseMag, require code 100 and a non-null list, then convert that
 * list into typed model objects. circleGroup delivers groups through circleGroupCallback, and
 * circleList delivers circles through circleListCallback. The view is reached through the mView
 * field inherited from BasePresenter.
 */
package com.lanvivik.lediaotong.magapp;

import android.content.Context;
import android.util.Log;

import api.ResponseMag;
import api.model.magapp.CircleGroup;
import api.model.magapp.CircleInfo;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.JsonConvertor;

public class MagCircleListPresenter extends BasePresenter<MagCircleListViewInterface> {

    private static final String TAG = "MagCircleListPresenter";

    /**
     * Only forwards the context; mView, used in every success path, comes from BasePresenter.
     */
    public MagCircleListPresenter(Context context) {
        super(context);
    }

    /**
     * 获取圈子分类列表
     */
    public void circleGroup() {

        String url = Constants.domain + "mag/circle/v1/circle/circleGroup";

        RequestParams params = new RequestParams(url);
        params.addBodyParameter("secret", Constants.secret);

        // Only onSuccess acts; errors, cancellation and completion are ignored, so the view gets
        // no callback when the request fails or the reply is rejected.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);

                ResponseMag rsp = JsonConvertor.fromJson(result, ResponseMag.class);
                if (rsp != null) {
                    // 100 is the accepted success code here; any other code, an unparseable body
                    // (null rsp) or a missing list ends handling without notifying the view.
                    if (100 == rsp.getCode()) {
                        Object list = rsp.getList();
                        if (list != null) {
                            // getList returns an untyped Object, so it is serialized back to JSON
                            // and parsed again with a TypeToken to obtain a typed
                            // List<CircleGroup>.
                            String listStr = JsonConvertor.toJson(list);
                            Log.d(TAG, "onSuccess: " + listStr);
                            List<CircleGroup> circleGroupList = JsonConvertor.fromJson(listStr, new TypeToken<List<CircleGroup>>() {
                            }.getType());

                            // If the server sends an empty array, the view receives an empty list
                            // rather than no call.
                            mView.circleGroupCallback(circleGroupList);

                        }

                    }

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //如果不想知道错误详情的话直接用这个方法就好了
            }

            @Override
            public void onFinished() {
                //不管成功失败都会走的
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //这里添加主动取消网络任务之后，要做的事，不是断网的情况哦
            }
        });


    }

    /**
     * 获取圈子列表
     */
    public void circleList(CircleGroup cg) {
        // cg must be non-null, because its id and type are read without a check; the id is sent as
        // group_id and the type only chooses the endpoint.
        int group_id = cg.getId();
        String type = cg.getType();

        String url = Constants.domain + "mag/circle/v1/circle/circleList";
        // Endpoint choice: type "new" uses circleNewList, "hot" uses circleHotList, and anything
        // else keeps circleList, including null, since equals is called on the literal. For
        // example, a group with type "hot" and id 5 posts group_id=5 to circleHotList.
        if ("new".equals(type)) {
            url = Constants.domain + "mag/circle/v1/circle/circleNewList";

        } else {
            if ("hot".equals(type)) {
                url = Constants.domain + "mag/circle/v1/circle/circleHotList";

            }

        }
        RequestParams params = new RequestParams(url);

        params.addBodyParameter("secret", Constants.secret);
        params.addBodyParameter("group_id", group_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);

                ResponseMag rsp = JsonConvertor.fromJson(result, ResponseMag.class);
                if (rsp != null) {
                    // Same acceptance rule as circleGroup: code 100 plus a non-null list,
                    // otherwise nothing reaches the view.
                    if (100 == rsp.getCode()) {
                        Object list = rsp.getList();
                        if (list != null) {
                            String listStr = JsonConvertor.toJson(list);
                            Log.d(TAG, "onSuccess: " + listStr);

                            // Re-parse through JSON to get typed CircleInfo items before handing
                            // them to circleListCallback.
                            List<CircleInfo> list1 = JsonConvertor.fromJson(listStr, new TypeToken<List<CircleInfo>>() {
                            }.getType());

                            mView.circleListCallback(list1);

                        }

                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });

    }

    /**
     * Posts to getCircleList with a fixed type value of 1 and no group_id, then parses the reply
     * into CircleInfo items the same way circleList does.
     */
    public void getCircleList() {
        String url = Constants.domain + "mag/open/appApi/getCircleList";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("secret", Constants.secret);
        params.addBodyParameter("type", 1);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);

                ResponseMag rsp = JsonConvertor.fromJson(result, ResponseMag.class);
                if (rsp != null) {
                    if (100 == rsp.getCode()) {
                        Object list = rsp.getList();
                        if (list != null) {
                            String listStr = JsonConvertor.toJson(list);
                            Log.d(TAG, "onSuccess: " + listStr);

                            List<CircleInfo> list1 = JsonConvertor.fromJson(listStr, new TypeToken<List<CircleInfo>>() {
                            }.getType());

                        }

                    }

                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });

    }

}
