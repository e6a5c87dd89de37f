/*
 * Collects a complaint or suggestion and posts it to the server. initData caches the logged-in
 * member. bindData pre-fills the contact number from that member and, when a tip is stored in
 * shared preferences, uses it as the content hint. The submit handler checks member, content and
 * number in that order, then posts them to Const.feedbackAdd; other buttons open the feedback
 * history and a customer service mini program.
 */
package com.lanvivik.lediaotong.other;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import utils.CommFunAndroid;

@ContentView(R.layout.activity_feedback_add)
public class FeedbackAddActivity extends BaseActivity {
    private Member mMember;

    /**
     * 初始化界面显示
     */
    @Override
    public void initView() {
        super.initView(); // 调用父类方法
        setFormHead("投诉建议");
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        super.initData();

        mMember = AppData.getMember();
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData() {
        super.bindData(); // 调用父类方法

        // 用户信息
        if (mMember != null) {
            // The member's mobile is only a default; the number submitted is whatever the field
            // holds at submit time.
            mHolder.setText(R.id.et_mobile, mMember.getMobile()); // 联系方式
            
        }

        // An empty or missing "app.feedbackTip" keeps the layout's own hint.
        String feedbackTip = CommFunAndroid.getSharedPreferences("app.feedbackTip");
        if (CommFun.notEmpty(feedbackTip)) {
            // 反馈提示
            ((EditText)mHolder.getView(R.id.et_content)).setHint(feedbackTip);
        }
    }

    @Event(R.id.btn_feedbackList)
    private void btn_feedbackListClick(View v) {
        Intent intent = new Intent(this, FeedbackListActivity.class);
        startActivity(intent);
    }

    @Event(R.id.btn_customer)
    private void btn_customerClick(View v) {
        gotoWxMini("YOUR_MINI_PROGRAM_ID", "/pages/mod/service/index");
    }

    @Event(R.id.btn_submit)
    private void btn_submitClick(View v) {
        String content = mHolder.getViewText(R.id.et_content);
        String mobile = mHolder.getViewText(R.id.et_mobile);

        // Each check stops at the first failure with its own message, so empty content together
        // with an empty number reports only the content.
        if (mMember == null) {
            MessageBox.show("未获取到用户信息");
            return;
        }

        if (CommFun.isNullOrEmpty(content)) {
            MessageBox.show("请输入内容");
            return;
        }

        if (CommFun.isNullOrEmpty(mobile)) {
            MessageBox.show("请输入手机号");
            return;
        }

        // 数据提交包
        PageData postData = new PageData();
        postData.put("memberId", mMember.getId());
        postData.put("content", content);
        postData.put("mobile", mobile);

        ApiUtils.postRequest(Const.feedbackAdd, postData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isFresh, Response faResult) {
                super.onSuccess(isFresh, faResult); // 调用父类方法
                if (faResult != null) {
                    // Code 200 closes the screen; the server's message is shown for any non-null
                    // response, whether it succeeded or not.
                    if (200 == faResult.getCode()) {
                        finish(); // 关闭当前页
                    }

                    MessageBox.show(faResult.getMsg());
                }
            }
        });
    }

}
