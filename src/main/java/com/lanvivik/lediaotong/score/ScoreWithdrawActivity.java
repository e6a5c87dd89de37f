/*
 * Shows the withdrawable credit and the account's binding state before a withdrawal. Each load or
 * pull-to-refresh starts two independent requests, member info and the credit list. Their
 * callbacks fill mMember and creditZY, which the click handlers read later, and until a reply
 * arrives the matching buttons do nothing. The withdraw button itself only shows a message.
 */
package com.lanvivik.lediaotong.score;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Credit;
import api.model.Member;
import api.model.MemberModel;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;

import base.BaseActivity;

import com.lanvivik.lediaotong.LoginActivity;
import com.lanvivik.lediaotong.R;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.math.BigDecimal;
import java.util.List;

import model.AppData;
import model.PageData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import utils.JsonConvertor;

@ContentView(R.layout.activity_score_withdraw)
public class ScoreWithdrawActivity extends BaseActivity {

    private static final String TAG = "ScoreWithdrawActivity";

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

    /**
     * The ZY entry from the latest credit list reply, read by the withdraw-all button.
     */
    Credit creditZY;
    /**
     * The member from the latest member info reply; it decides whether a tap on the bind row
     * starts binding.
     */
    private Member mMember;

    @Override
    public void initView() {
        super.initView();

        if (srl != null){
            srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Log.d(TAG, "onRefresh: ");
                    apiRequest();
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        apiRequest();
    }

    private void apiRequest(){
        // The two requests run with no order between their replies, and whichever callback runs
        // first stops the refresh spinner.
        memberInfo();
        creditList();
    }

    @Event(value = R.id.btn_withdraw)
    private void btn_withdrawClick(View view){
        MessageBox.show("功能开发中");
    }

    @Event(value = R.id.ll_invitation_code)
    private void ll_invitation_codeClick(View view){
        if (AppData.isLogin()){
            startActivity(new Intent(this,ScoreRecordListActivity.class));
        }
    }

    @Event(value = R.id.btn_withdraw_all)
    private void btn_withdraw_allClick(View view){
        if (creditZY != null){
            // Fills the input with the whole-number part of the ZY amount, truncating toward zero,
            // so 12.75 becomes "12".
            mHolder.setText(R.id.et_credit,"" + creditZY.getAmount().intValue());
        }
    }

    @Event(value = R.id.ll_isBindWx)
    private void ll_isBindWxClick(View view){
        // A logged-out user is sent to login. A logged-in user gets no action if the member info
        // has not arrived yet or isBindWx is already true.
        if (!AppData.isLogin()){
            MessageBox.show("您未登录");
            startActivity(new Intent(this,LoginActivity.class));
        }else if (mMember != null && !mMember.isBindWx()){
            //绑定微信
            bindingWeChat();
        }
    }

    //绑定微信,这里可跳转到登录页面登录时绑定微信
    private void bindingWeChat() {
        MessageBox.show("请在登录页面使用微信登录");
        startActivity(new Intent(this,LoginActivity.class));
        // Finishing this screen means that going back from the login screen does not return here.
        finish();
    }

    //会员信息
    public void memberInfo() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean flag, Response response) {
                super.onSuccess(flag, response);
                srl.setRefreshing(false);
                // Only a response code of 200 carrying a MemberModel updates the field and the
                // labels.
                if (response != null && 200 == response.getCode()){
                    MemberModel memberModel = response.getDataVO(MemberModel.class);
                    if (memberModel != null){
                        Member member = memberModel.getMember();
                        // The member is stored before binding, so the bind row click sees the same
                        // member that is shown.
                        mMember = member;
                        bindMember(member);
                    }
                }
            }
        });
    }

    //绑定会员数据
    private void bindMember(Member member){
        // A null member leaves both labels as they were.
        if (member == null){
            return;
        }
        boolean bindWx = member.isBindWx();
        boolean bindDy = member.isBindDy();
        // Each label defaults to the unbound text and switches only when its flag is true.
        String isBindWxStr = "未绑定";
        String isBindDyStr = "未绑定";
        if (bindWx){
            isBindWxStr = "已绑定";
        }
        if (bindDy){
            isBindDyStr = "已绑定";
        }

        mHolder.setText(R.id.tv_isBindWx,isBindWxStr).setText(R.id.tv_isBindDy,isBindDyStr);
    }

    //存在额度列表
    public void creditList() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.creditList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean flag,String body) {
                super.onSuccess(flag,body);
                srl.setRefreshing(false);
                ResponseList responseList = JsonConvertor.fromJson(body, ResponseList.class);
                if (responseList != null){
                    ResponseData responseData = responseList.getData();
                    if (responseData != null){
                        List<Credit> list = responseData.getList(new TypeToken<List<Credit>>(){}.getType());
                        bindCredit(list);
                    }
                }
            }
        });
    }

    //绑定存在额度数据
    private void bindCredit(List<Credit> list){
        if (list != null){
            // Each balance starts at zero, so a code missing from the reply shows as 0; if a code
            // repeats, the later entry wins.
            BigDecimal scoreJL = new BigDecimal(0);
            BigDecimal scoreZY = new BigDecimal(0);
            BigDecimal scoreJY = new BigDecimal(0);
            for (int i = 0; i < list.size(); i++) {
                Credit credit = list.get(i);
                if (credit != null){
                    String code = credit.getCode();//编码
                    BigDecimal amount = credit.getAmount();//金额或积分
                    if ("JL".equals(code)){
                        scoreJL = amount;
                    }else if ("ZY".equals(code)){
                        // The whole Credit is kept, not just its amount, for the withdraw-all
                        // button. If a refresh brings no ZY entry, the earlier creditZY stays in
                        // place.
                        creditZY = credit;
                        scoreZY = amount;
                    }else if ("JY".equals(code)){
                        scoreJY = amount;
                    }
                }
            }
            // Only the JL and ZY totals are written to the layout.
            if (mHolder != null){
                mHolder.setText(R.id.tv_scoreJL,scoreJL + "").setText(R.id.tv_scoreZY,scoreZY + "");
            }
        }
    }

}
