/*
 * Feedback form that posts the current member's id, message text and contact mobile number. The
 * cached member is read in initData and its mobile prefills the mobile field in bindData. The
 * submit handler checks the input, sends the request and closes the screen when the server accepts
 * it.
 */
package com.lanvivik.lediaotong.other;

import android.view.View;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Member;
import api.model.Response;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

import utils.CommFun;

@ContentView(R.layout.activity_suggestion)
public class SuggestionActivity extends BaseActivity {

    /**
     * Stays null when AppData has no member; submission is then refused.
     */
    private Member mMember;//当前用户

    @Override
    public void initView() {
        super.initView();
        setFormHead("投诉建议");
    }

    @Override
    public void initData() {
        super.initData();
        mMember = AppData.getMember();
    }

    @Override
    public void bindData() {
        super.bindData();

        // Without a member the mobile field is left blank for manual entry.
        if(mMember!=null){
            mHolder.setText(R.id.et_mobile,mMember.getMobile());
        }
    }

    /**
     * 提交
     * @param view
     */
    @Event(R.id.btn_submit)
    private void btn_submitClick(View view){
        final String content = mHolder.getViewText(R.id.et_content);
        final String mobile = mHolder.getViewText(R.id.et_mobile);

        // The member is checked before the fields because the request body needs its id.
        if(mMember==null){
            MessageBox.show("未获取到用户信息");
            return;
        }

        if(CommFun.isNullOrEmpty(content)){
            MessageBox.show("请输入内容");
            return;
        }

        // The prefilled mobile can be edited or cleared, so it is checked again at submit time.
        if(CommFun.isNullOrEmpty(mobile)){
            MessageBox.show("请输入手机号");
            return;
        }

        PageData pageData = new PageData();
        pageData.put("memberId",mMember.getId());
        pageData.put("content",content);
        pageData.put("mobile",mobile);

        ApiUtils.postRequest(Const.feedbackAdd, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean result, Response response) {
                super.onSuccess(result, response);
                if(response!=null){
                    // Only code 200 closes the screen, but the server message is shown in every
                    // case, so the user sees both success and error text.
                    if (200 == response.getCode()){
                        finish();
                    }
                    MessageBox.show(response.getMsg());
                }
            }
        });
    }
}
