/*
 * Runs the order screen's server calls through ApiUtils.postRequest. Each call builds a PageData
 * body and passes the parsed model to a view callback, but only when the response is non-null and
 * has code 200. goodsInfo and memberAddrDefault feed the display and drop non-200 answers
 * silently. orderSubmit sends the goods as a one-item JSON list and closes the activity's wait
 * dialog. orderSubmit and orderAdd show the server message on failure.
 */
package com.lanvivik.lediaotong.score_goods;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Address;
import api.model.GoodsInfo;
import api.model.Order;
import api.model.Response;

import base.mvp.BasePresenter;

import com.alibaba.fastjson.JSON;

import custom_view.MessageBox;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

public class ScoreOrderConfirmPresenter extends BasePresenter<ScoreOrderConfirmViewInterface>{
    private static final String TAG = "OrderConfirmPresenter";

    public ScoreOrderConfirmPresenter(Context Context) {
        super(Context);
    }

    public void goodsInfo(int goodsId) {
        PageData pd = new PageData();
        // The goods id goes under the key "id".
        pd.put("id", goodsId);
        ApiUtils.postRequest(Const.goodsInfo, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null){
                    if (200==response.getCode()) {
                        GoodsInfo area = response.getDataVO(GoodsInfo.class);
                        mView.goodsInfoCallback(area);
                    }
                }
            }
        });
    }

    public void memberAddrDefault(){
        PageData pd = new PageData();
        // Sends an empty body; the request itself carries nothing that identifies the member.
        ApiUtils.postRequest(Const.memberAddrDefault, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null){
                    if (200==response.getCode()) {
                        Address result = response.getDataVO(Address.class);
                        mView.memberAddrDefaultCallback(result);
                    }
                }
            }
        });
    }

    //提交订单
    public void orderSubmit(GoodsInfo goodsInfo,int deliveryType,int addrId,String idAddress,String inviteCode,int count,String remark){
        // With null goods it hides the dialog the activity just showed and returns without a request,
        // so no dialog remains.
        if(goodsInfo==null){MessageBox.hideWaitDialog();return;}

        // This mutates the activity's own mGoodsInfo object: its count is set and its content
        // emptied, and both stay changed after submission.
        goodsInfo.setCount(count);
        List<GoodsInfo> list = new ArrayList<>();
        // 清空描述后再序列化
        goodsInfo.setContent("");
        list.add(goodsInfo);
        // fastjson turns the list into a JSON array string holding one object, which is sent as a
        // single form value.
        String goodsListJson = JSON.toJSONString(list);
        PageData pd = new PageData();
        pd.put("deliveryType", deliveryType);
        pd.put("addrId", addrId);
        pd.put("merchantId", goodsInfo.getMerchantId());
        pd.put("merchantName", goodsInfo.getMerchantName());
        pd.put("idAddress",idAddress);
        pd.put("inviteCode",inviteCode);
        // The pay type and credit code are fixed at submission; pay in the activity picks the real
        // ones in its later request.
        pd.put("payType", 1);//支付类型（1微信）
        pd.put("creditCode","JL");
        pd.put("goodsList",goodsListJson);
        pd.put("remark",remark);
        ApiUtils.postRequest(Const.orderSubmit, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                // Runs before the response checks, so the dialog also closes on a null or failed
                // response.
                MessageBox.hideWaitDialog();
                if (response != null) {
                    if (200==response.getCode()) {
                        Order order = response.getDataVO(Order.class);
                        // A null order sends no callback, so the screen stays with no message.
                        if(order !=null) {
                            mView.orderSubmitCallback(order);
                        }
                    } else {
                        MessageBox.show(response.getMsg());
                    }
                }
            }
        });
    }
    public void orderAdd(int goodsId,String ticketDate){
        PageData pd = new PageData();
        pd.put("goodsId", goodsId);
        pd.put("ticketDate",ticketDate);
        ApiUtils.postRequest(Const.orderAdd, pd, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null) {
                    if (200==response.getCode()) {
                        // Passes the raw response rather than a parsed model.
                        mView.orderAddCallback(response);
                    } else {
                        MessageBox.show(response.getMsg());
                    }
                }
            }
        });
    }
}
