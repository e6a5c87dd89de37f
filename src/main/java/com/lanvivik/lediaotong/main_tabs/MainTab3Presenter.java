/*
 * Presenter for the association tab that requests banner, menu and article lists and passes each
 * non-null typed list to the view. Every reply is parsed as ResponseList, then as ResponseData,
 * then as a list whose element type is fixed by a Gson TypeToken. A null at any layer drops the
 * result with no callback. The menu list is also saved as JSON in ACache before it is bound, and
 * getAppMenuCache reads it back so bindData can show something before the network answers.
 * getArticleCache reads its list from a separate cache key.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.PageData;

import utils.CommFun;
import utils.JsonConvertor;
import utils.cache.ACache;
import utils.cache.ICache;

public class MainTab3Presenter extends BasePresenter<MainTab3ViewInterface> {

    private static final String TAG = "MainTab3Presenter";
    private Context context;
    /**
     * The key must be the same in setAppMenuCache and getAppMenuCache.
     */
    private static final String appMenuCacheKey = "appMenuListAssociation";
    public MainTab3Presenter(){

    }
    public MainTab3Presenter(Context context){
        super(context);
        this.context = context;
    }
    /**
     * Parses the raw result string whatever the success flag is. An empty list is still delivered,
     * and bannerListCallback then ignores it.
     */
    public void bannerList(PageData map){
        ApiUtils.postRequest(Const.bannerList,map,new ApiCallBack(){
            @Override
            public void onSuccess(boolean success, String result) {
                super.onSuccess(success, result);
                ResponseList responseList = JsonConvertor.fromJson(result, ResponseList.class);
                if(responseList != null){
                    ResponseData responseData = responseList.getData();
                    if(responseData != null){
                        // The anonymous TypeToken subclass keeps the generic element type at
                        // runtime, so Gson builds Banner objects rather than generic maps.
                        List<Banner> list = responseData.getList(new TypeToken<List<Banner>>(){}.getType());
                        if(list != null){
                            mView.bannerListCallback(list);
                        }
                    }
                }
            }
        });
    }

    public void appMenuList(PageData map){
        ApiUtils.postRequest(Const.appMenuList,map,new ApiCallBack(){
            @Override
            public void onSuccess(boolean success, String result) {
                super.onSuccess(success, result);
                ResponseList responseList = JsonConvertor.fromJson(result, ResponseList.class);
                if(responseList != null){
                    ResponseData responseData = responseList.getData();
                    if(responseData != null){
                        List<AppMenu> list = responseData.getList(new TypeToken<List<AppMenu>>(){}.getType());
                        if(list != null){
                            // The cache is written before the view is updated, so the next
                            // getAppMenuCache returns this list.
                            setAppMenuCache(list);
                            mView.bindAppMenu(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same parsing chain as bannerList; the article list is delivered but not cached here.
     */
    public void articleList(PageData map){
        ApiUtils.postRequest(Const.articleList,map,new ApiCallBack(){
            @Override
            public void onSuccess(boolean success, String result) {
                super.onSuccess(success, result);
                ResponseList responseList = JsonConvertor.fromJson(result, ResponseList.class);
                if(responseList != null){
                    ResponseData responseData = responseList.getData();
                    if(responseData != null){
                        List<Article> list = responseData.getList(new TypeToken<List<Article>>(){}.getType());
                        if(list != null){
                            mView.articleListCallback(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * The whole list is stored as one JSON string, replacing the previous value.
     */
    public void setAppMenuCache(List<AppMenu> list) {
        ICache acache = ACache.get(context);
        if (acache != null) {
            acache.put(appMenuCacheKey, JsonConvertor.toJson(list));
        }
    }

    /**
     * Returns null when the cache cannot be opened or the key holds no non-empty string.
     */
    public List<AppMenu> getAppMenuCache() {
        ICache acache = ACache.get(context);
        if (acache != null) {
            String json = acache.getAsString(appMenuCacheKey);
            if (CommFun.notEmpty(json)) {
                List<AppMenu> data = JsonConvertor.fromJson(json, new TypeToken<List<AppMenu>>(){}.getType());
                return data;
            }
        }
        return null;
    }

    /**
     * Reads "articleInfoList" and returns null when it is absent or empty.
     */
    public List<Article> getArticleCache() {
        ICache acache = ACache.get(context);
        if (acache != null) {
            String json = acache.getAsString("articleInfoList");
            if (CommFun.notEmpty(json)) {
                List<Article> data = JsonConvertor.fromJson(json, new TypeToken<List<Article>>(){}.getType());
                return data;
            }
        }
        return null;
    }
}
