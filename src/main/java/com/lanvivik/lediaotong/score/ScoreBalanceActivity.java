/*
 * Shows the user's credit balances and links to the record list and withdraw screens. The first
 * load and each pull-to-refresh both call apiRequest, which posts to the credit list endpoint. The
 * reply is parsed into Credit entries, and bindCredit picks their amounts by code and writes the
 * JL and ZY ones into the layout. The withdraw button opens the withdraw screen only when a saved
 * switch allows it.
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
import api.model.ResponseData;
import api.model.ResponseList;

import base.BaseActivity;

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

import utils.CommFunAndroid;
import utils.JsonConvertor;

@ContentView(R.layout.activity_score_balance)
public class ScoreBalanceActivity extends BaseActivity {

    private static final String TAG = "ScoreBalanceActivity";

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout srl;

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

        // Balances are fetched once here on start; later reloads come only from the refresh
        // listener.
        apiRequest();
    }

    @Event(value = R.id.ll_invitation_code)
    private void ll_invitation_codeClick(View view){
        // When the user is not logged in, the tap does nothing.
        if (AppData.isLogin()){
            startActivity(new Intent(this,ScoreRecordListActivity.class));
        }
    }

    @Event(value = R.id.btn_recharge)
    private void btn_rechargeClick(View view){
        MessageBox.show("功能开发中");
    }

    @Event(value = R.id.btn_withdraw)
    private void btn_withdrawClick(View view){
        if (AppData.isLogin()){
            // The switch is read from shared preferences. Only the exact string "1" enables
            // withdrawing; a missing value or any other text shows the message instead.
            String scoreZYWithdrawOnOff = CommFunAndroid.getSharedPreferences("app.scoreZYWithdrawOnOff");
            if ("1".equals(scoreZYWithdrawOnOff)){
                startActivity(new Intent(this,ScoreWithdrawActivity.class));
            }else {
                MessageBox.show("暂未开启提现功能");
            }
        }
    }

    private void apiRequest(){
        creditList();
    }

    //存在额度列表
    public void creditList() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.creditList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean flag,String body) {
                super.onSuccess(flag,body);
                // The spinner is stopped before parsing, so it ends whether or not the body yields
                // a list.
                srl.setRefreshing(false);
                ResponseList responseList = JsonConvertor.fromJson(body, ResponseList.class);
                if (responseList != null){
                    ResponseData responseData = responseList.getData();
                    if (responseData != null){
                        // The anonymous TypeToken subclass keeps the generic List<Credit> type at
                        // runtime, which erasure would otherwise drop, so each element is read as
                        // a Credit.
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
            // Each balance starts at zero, so a code missing from the reply shows as 0.
            BigDecimal scoreJL = new BigDecimal(0);
            BigDecimal scoreZY = new BigDecimal(0);
            BigDecimal scoreJY = new BigDecimal(0);
            for (int i = 0; i < list.size(); i++) {
                Credit credit = list.get(i);
                if (credit != null){
                    String code = credit.getCode();//编码
                    BigDecimal amount = credit.getAmount();//金额或积分
                    // Codes are matched exactly and any other code is ignored; if a code repeats,
                    // the later entry wins. Example: entries JL 5 and ZY 12.50 give tv_scoreJL "5"
                    // and tv_scoreZY "12.50", since BigDecimal text keeps its scale.
                    if ("JL".equals(code)){
                        scoreJL = amount;
                    }else if ("ZY".equals(code)){
                        scoreZY = amount;
                    }else if ("JY".equals(code)){
                        scoreJY = amount;
                    }
                }
            }
            // Only the JL and ZY totals are drawn, and only when a view holder exists.
            if (mHolder != null){
                mHolder.setText(R.id.tv_scoreJL,scoreJL + "").setText(R.id.tv_scoreZY,scoreZY + "");
            }
        }
    }

}
