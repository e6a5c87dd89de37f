/*
 * Runs the three requests behind the goods list screen and turns each response into a list for the
 * view. bannerList parses the raw JSON string itself, writes the parsed list to ACache under
 * "scoreBannerList" and then passes it on; getBannerCache reads the same key back.
 * goodsCategoryList and goodsList receive an already parsed ResponseList. Categories are passed on
 * only when a list is present, while goodsList always calls back, using an empty list when none is
 * parsed, so the screen can close its wait dialog.
 */
package com.lanvivik.lediaotong.score_goods;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.Banner;
import api.model.GoodsInfo;
import api.model.ResponseData;
import api.model.ResponseList;
import api.model.mall.GoodsCategory;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import model.PageData;

import utils.CommFun;
import utils.JsonConvertor;
import utils.cache.ACache;
import utils.cache.ICache;

public class ScoreGoodsListPresenter extends BasePresenter<ScoreGoodsListViewInterface>
{
    /**
     * Kept so the cache methods can look up ACache.
     */
    private Context context;
    public ScoreGoodsListPresenter(Context context) {
        super(context);
        this.context = context;
    }



    public void bannerList(PageData pageData) {
        ApiUtils.postRequest(Const.bannerList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, String result) {
                super.onSuccess(success, result);

                ResponseList responseList = JsonConvertor.fromJson(result, ResponseList.class);
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if(responseData != null) {
                        List<Banner> bannerList = responseData.getList(new TypeToken<List<Banner>>(){}.getType());
                        if (bannerList != null) {
                            setBannerCache(bannerList);
                            mView.bannerListCallback(bannerList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Overwrites any earlier value under the same key that getBannerCache reads.
     */
    public void setBannerCache(List<Banner> bannerList){
        ICache cache = ACache.get(context);
        if(cache != null) {
            String json = JsonConvertor.toJson(bannerList);
            cache.put("scoreBannerList", json);
        }
    }
    /**
     * Returns null when there is no cache or the stored string is empty; otherwise returns the
     * list parsed back from JSON.
     */
    public List<Banner> getBannerCache(){
        ICache cache = ACache.get(context);
        if(cache != null) {
            String json = cache.getAsString("scoreBannerList");
            if(CommFun.notEmpty(json)){
                List<Banner> bannerList = JsonConvertor.fromJson(json, new TypeToken<List<Banner>>() {}.getType());
                return bannerList;
            }
        }
        return null;
    }


    public void goodsCategoryList() {
        // Sent with no parameters, so all categories are requested.
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.goodsCategoryList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, ResponseList responseList) {
                super.onSuccess(success, responseList);
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if(responseData != null) {
                        List<GoodsCategory> goodsCategoryList = responseData.getList(new TypeToken<List<GoodsCategory>>() {
                        }.getType());
                        // When no list is parsed, the view is not called, and the list screen then
                        // makes no goods request.
                        if (goodsCategoryList != null) {
                            mView.goodsCategoryList(goodsCategoryList);
                        }
                    }
                }
            }
        });
    }
    public void goodsList(PageData pageData) {
        ApiUtils.postRequest(Const.goodsList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean success, ResponseList responseList) {
                super.onSuccess(success, responseList);
                List<GoodsInfo> goodsInfoList = null;
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if(responseData != null) {
                        goodsInfoList = responseData.getList(new TypeToken<List<GoodsInfo>>() {
                        }.getType());
                    }
                }
                // Always calls back, with an empty list instead of null.
                mView.goodsListCallback(goodsInfoList != null ? goodsInfoList : new ArrayList<GoodsInfo>());
            }
        });
    }
}
