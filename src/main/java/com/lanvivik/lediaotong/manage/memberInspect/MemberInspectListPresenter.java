package com.lanvivik.lediaotong.manage.memberInspect;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.MemberInspect;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.List;

import model.PageData;

/**
 * Loads pages of on-site inspection records for MemberMemberInspectListActivity.
 */
public class MemberInspectListPresenter extends BasePresenter<MemberInspectListViewInterface> {

    public MemberInspectListPresenter(Context context) {
        super(context);
    }

    /**
     * GETs one page (filters as the screen puts them: memberId, or createBy and inspectorId;
     * pageNum, pageSize). The rows go to the view; an error answer shows its message and hands on
     * null.
     */
    public void memberInspectList(PageData pageData) {
        ApiUtils.getRequest(Const.memberInspectList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, ResponseList responseList) {
                super.onSuccess(isSuccess, responseList);
                // A null answer hands nothing to the view, so it gets no callback at all.
                if (responseList == null) {
                    return;
                }
                List<MemberInspect> list = null;
                if (responseList.getCode() == 200) {
                    // Rows are parsed as MemberInspect. An error code leaves list null.
                    list = responseList.getRows(new TypeToken<List<MemberInspect>>() {
                    }.getType());
                } else {
                    MessageBox.show(responseList.getMsg());
                }
                // The view may be gone by the time the answer arrives. The callback is dropped
                // then.
                if (isViewAttached()) {
                    mView.reportListCallback(list);
                }
            }
        });
    }
}
