/*
 * Presenter for a main-screen tab that sends network requests and hands parsed results to the view
 * through the inherited mView. circleGet posts straight through the xUtils HTTP client to a fixed
 * endpoint with the app secret. merchantList, amapRegeo and merchantInfo go through
 * ApiUtils.postRequest instead. amapRegeo's RegeoInfo result can also be stored and reloaded as
 * JSON in ACache, keyed by the same literal in the setter and getter. Results arrive
 * asynchronously in callbacks, so the view methods run after each request completes, not when the
 * request method returns.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.ResponseMag;
import api.model.Merchant;
import api.model.Response;
import api.model.amap.RegeoInfo;
import api.model.magapp.CircleInfo;

import base.mvp.BasePresenter;

import com.lanvivik.lediaotong.magapp.Constants;

import custom_view.MessageBox;

import model.PageData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.CommFun;
import utils.JsonConvertor;
import utils.cache.ACache;
import utils.cache.ICache;

public class MainTab2Presenter extends BasePresenter<MainTab2ViewInterface> {
    private static final String TAG = "MainTab2Presenter";
    /**
     * Used only to open ACache in the cache methods; the no-argument constructor leaves it null.
     */
    private Context context;

    public MainTab2Presenter(){

    }
    public MainTab2Presenter(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Sends the form fields secret and circle_id. On a success flag with non-null data, it turns
     * the data into a CircleInfo by serialising it to JSON and parsing it back. On a failure flag
     * it shows the server message. An unparsable reply, null data, network errors and cancellation
     * produce no callback and no message.
     */
    public void circleGet(int circleId) {
        String url = Constants.domain + "mag/open/appApi/circleGet";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("secret",Constants.secret);
        params.addBodyParameter("circle_id",circleId);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "onSuccess: " + result);
                ResponseMag responseMag = JsonConvertor.fromJson(result, ResponseMag.class);
                if(responseMag != null){
                    if(responseMag.isSuccess()){
                        if(responseMag.getData() != null){
                            CircleInfo circleInfo = JsonConvertor.fromJson(JsonConvertor.toJson(responseMag.getData()), CircleInfo.class);
                            mView.getCircleNameByIdCallback(circleInfo);
                        }
                    }else{
                        MessageBox.show(responseMag.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Deprecated
    public void getMonitorSiteList(PageData map){
    }

    /**
     * The raw Response is passed on without any code check, so merchantListCallback must handle
     * error codes and a null response itself.
     */
    public void merchantList(PageData map){
        ApiUtils.postRequest(Const.merchantList, map, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                mView.merchantListCallback(response);
            }
        });
    }

    /**
     * Sends the location string as the single location parameter. Only a non-null response with
     * code 200 is converted to RegeoInfo and delivered; any other outcome reaches the view as
     * nothing.
     */
    public void amapRegeo(String location){
        PageData map = new PageData();
        map.put("location", location);
        ApiUtils.postRequest(Const.amapRegeo, map, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null ) {
                    if(200 == response.getCode()){
                        RegeoInfo regeoInfo = response.getDataVO(RegeoInfo.class);
                        mView.regeoCallback(regeoInfo);
                    }
                }
            }
        });
    }

    /**
     * Stores the value as JSON under "regeoInfo"; getRegeoInfoCache reads the same key, so the two
     * literals must stay equal.
     */
    public void setRegeoInfoCache(RegeoInfo v) {
        ICache acache = ACache.get(context);
        if (acache != null) {
            acache.put("regeoInfo", JsonConvertor.toJson(v));
        }
    }

    /**
     * Returns null when the cache cannot be opened or holds no non-empty string for the key;
     * otherwise it returns whatever the JSON parses to.
     */
    public RegeoInfo getRegeoInfoCache() {
        ICache acache = ACache.get(context);
        if (acache != null) {
            String json = acache.getAsString("regeoInfo");
            if (CommFun.notEmpty(json)) {
                RegeoInfo data = JsonConvertor.fromJson(json, RegeoInfo.class);
                return data;
            }
        }
        return null;
    }

    /**
     * Same code-200 filter as amapRegeo. The merchant id is sent as the id parameter and the data
     * is converted to a Merchant.
     */
    public void merchantInfo(int id){
        PageData map = new PageData();
        map.put("id",id);
        ApiUtils.postRequest(Const.merchantInfo, map, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, Response response) {
                super.onSuccess(success, response);
                if (response != null ) {
                    if(200 == response.getCode()){
                        Merchant merchant = response.getDataVO(Merchant.class);
                        mView.merchantInfoCallback(merchant);
                    }
                }
            }
        });
    }
}
