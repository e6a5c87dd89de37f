/*
 * Sends notice-list requests and turns the reply into a typed Notice list for the view. The reply
 * is unwrapped in steps: the body, then its data object, then the list. A separate send method
 * posts an assistant message for one member, and its result goes only to the caller's callback.
 * That method does not touch the view.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.RequestOptions;
import api.model.Notice;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.PageData;

import utils.JsonConvertor;
import utils.api.HttpServiceImpl;

public class MainTab4Presenter extends BasePresenter<MainTab4ViewInterface> {
    private static final String TAG = "MainTab4Presenter";
    private Context context;

    public MainTab4Presenter() {

    }

    public MainTab4Presenter(Context context) {
        super(context);
        this.context = context;
    }


    public void noticeList(PageData pageData) {
        ApiUtils.postRequest(Const.noticeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                // If the body cannot be parsed or has no data object, the view is not called back
                // for this request.
                ResponseList responseList = JsonConvertor.fromJson(content, ResponseList.class);
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if (responseData != null) {
                        // The anonymous TypeToken subclass keeps the generic List<Notice> type,
                        // which erasure would otherwise lose, so the list items deserialize as
                        // Notice.
                        Type type = new TypeToken<List<Notice>>() {
                        }.getType();
                        List<Notice> list = responseData.getList(type);
                        mView.noticeList(list);
                    }
                }
            }
        });
    }


    // 向会员推送事务助手通知
    public void send(int member_id, String tag, String title, String link, List<Map<String, String>> extra_info, final ApiCallBack callBack) {
        // The query string sets the push flag and the fixed message type and adds the target
        // member id. The message fields go in the body instead.
        String url2 = "http://app.community.example/mag/operative/v1/assistant/sendAssistantMsg"
                + "?secret=" + "ASSISTANT_SECRET_PLACEHOLDER"
                + "&is_push=1"
                + "&user_id=" + member_id
                + "&type=texttemp";

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("tag", tag);
        map2.put("title", title);
        map2.put("link", link);
        map2.put("extra_info", extra_info);

        // tag, title, link and extra_info are serialized together, with extra_info nested as a
        // JSON array of objects, and sent as one "content" body parameter.
        String content = JsonConvertor.toJson(map2);
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", content);

        RequestOptions.Builder builder = new RequestOptions.Builder();
        builder.setRequestMapping(url2);
        for (String field : map.keySet()) {
            builder.addBodyParameter(field, map.get(field));
        }
        RequestOptions options = builder.build();
        new HttpServiceImpl().requestPost(options, callBack);
    }

}
