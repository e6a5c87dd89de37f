/*
 * Fetches the data for a main screen (menus, banners, notices, member info, articles, content
 * items and address lookups) and hands each result to MainViewInterface. Every method fires one
 * request through ApiUtils or ApiHelper and replies only from its onSuccess callback, so results
 * arrive asynchronously and in no fixed order. Some methods forward the raw Response for the view
 * to inspect. Others parse a JSON string into ResponseList and forward a typed list. Article lists
 * are also cached for five minutes in ACache under the key articleList, and getArticleCache reads
 * them back.
 */
package com.lanvivik.lediaotong.manage;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.Content;
import api.model.Notice;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;
import api.model.SysMenu;
import api.model.amap.RegeoInfo;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import model.PageData;

import utils.CommFun;
import utils.JsonConvertor;
import utils.cache.ACache;
import utils.cache.ICache;

public class MainPresenter extends BasePresenter<MainViewInterface> {
    private static final String TAG = "MainPresenter";
    /**
     * Kept so the article cache can be opened with ACache.get.
     */
    private Context context;

    public MainPresenter(Context context) {
        super(context);
        this.context = context;
    }

    public void getMenus() {
        PageData pageData = new PageData();
        ApiUtils.getRequest(Const.getMenus, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, Response response) {
                super.onSuccess(status, response);
                // Only code 200 reaches the view, and the parsed menu list is forwarded even when
                // it is null.
                if (200 == response.getCode()) {
                    List<SysMenu> sysMenuList = response.getDataVO(new com.google.gson.reflect.TypeToken<List<SysMenu>>() {
                    }.getType());
                    if(sysMenuList!=null){
                        Log.d(TAG, "onSuccess: sysMenuList size " + sysMenuList.size());
                    }
                    mView.getMenusCallback(sysMenuList);
                }
            }
        });
    }

    public void getIndexBannerList() {
        PageData pageData = new PageData();
        // platform is fixed at 1 for this request. The raw Response goes to the view, which must
        // check it itself.
        pageData.put("platform", 1);
        ApiHelper.requestSystem(ApiUrl.getIndexBannerList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, Response response) {
                super.onSuccess(status, response);
                mView.getIndexBannerListCallback(response);
            }
        });
    }

    public void bannerList(PageData pageData) {
        ApiUtils.postRequest(Const.bannerList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, String response) {
                super.onSuccess(status, response);
                // The body arrives as a string and is parsed here; a failed parse, missing data or
                // null list ends the call without notifying the view.
                ResponseList responseList = JsonConvertor.fromJson(response, ResponseList.class);
                if (responseList != null) {
                    ResponseData data = responseList.getData();
                    if (data != null) {
                        List<Banner> bannerList = data.getList(new com.google.gson.reflect.TypeToken<List<Banner>>() {
                        }.getType());
                        if (bannerList != null) {
                            mView.bannerListCallback(bannerList);
                        }
                    }
                }
            }
        });
    }

    public void noticeList(PageData pageData) {
        ApiUtils.postRequest(Const.noticeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, String response) {
                // Unlike the other string handlers, this one does not call super.onSuccess. It
                // forwards the notice list even if getList returns null, as long as data was
                // present.
                ResponseList responseList = JsonConvertor.fromJson(response, ResponseList.class);
                if (responseList != null) {
                    ResponseData data = responseList.getData();
                    if (data != null) {
                        List<Notice> noticeList = data.getList(new com.google.gson.reflect.TypeToken<List<Notice>>() {
                        }.getType());
                        mView.noticeList(noticeList);

                    }
                }
            }
        });
    }


    public void memberInfo() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, Response response) {
                super.onSuccess(status, response);
                // The view receives the raw response, including non-success codes.
                mView.memberInfoCallback(response);
            }
        });
    }

    public void appMenuList(PageData pageData) {
        ApiUtils.postRequest(Const.appMenuList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, String response) {
                super.onSuccess(status, response);
                ResponseList responseList = JsonConvertor.fromJson(response, ResponseList.class);
                if (responseList != null) {
                    ResponseData data = responseList.getData();
                    if (data != null) {
                        List<AppMenu> appMenuList = data.getList(new com.google.gson.reflect.TypeToken<List<AppMenu>>() {
                        }.getType());
                        if (appMenuList != null) {
                            mView.bindAppMenu(appMenuList);
                        }
                    }
                }
            }
        });
    }

    public void articleList(PageData pageData) {
        ApiUtils.postRequest(Const.articleList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, String response) {
                super.onSuccess(status, response);
                ResponseList responseList = JsonConvertor.fromJson(response, ResponseList.class);
                if (responseList != null) {
                    ResponseData data = responseList.getData();
                    if (data != null) {
                        List<Article> articleList = data.getList(new com.google.gson.reflect.TypeToken<List<Article>>() {
                        }.getType());
                        if (articleList != null) {
                            // The cache is written before the view is notified, so getArticleCache
                            // already returns this list inside the callback.
                            setArticleCache(articleList);
                            mView.articleListCallback(articleList);
                        }
                    }
                }
            }
        });

    }

    public void amapRegeo(String location) {
        PageData pageData = new PageData();
        // location is passed through unchanged as the request parameter.
        pageData.put("location",location);
        ApiUtils.postRequest(Const.amapRegeo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, Response response) {
                super.onSuccess(status, response);
                if (response != null ) {
                    if(200==response.getCode()){
                        // Only a non-null response with code 200 reaches the view, but the
                        // converted RegeoInfo may still be null.
                        RegeoInfo regeoInfo = (RegeoInfo) response.getDataVO(RegeoInfo.class);
                        mView.regeoCallback(regeoInfo);
                    }
                }
            }
        });
    }

    public void geocoder(String location) {
        PageData pageData = new PageData();
        pageData.put("location", location);
        ApiUtils.postRequest(Const.geocoder, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, Response response) {
                super.onSuccess(status, response);
                // The raw response is forwarded, and the view interprets success and content.
                mView.geocoderCallback(response);
            }
        });
    }

    public void showContentList(PageData pageData) {
        ApiUtils.getRequest(Const.systemShowContentList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean status, String response) {
                super.onSuccess(status, response);
                // A response that fails to parse is dropped without notifying the view.
                ResponseList responseList = JsonConvertor.fromJson(response, ResponseList.class);
                if (responseList == null) {
                    return;
                }
                // Rows come from getRows rather than getData().getList, and the list is forwarded
                // even when it is null.
                List<Content> list = responseList.getRows(new TypeToken<List<Content>>() {
                }.getType());
                mView.systemShowContentListCallback(list);
            }
        });
    }
    //缓存文章列表
    public void setArticleCache(List<Article> data) {

        ICache aCache = ACache.get(context);
        if (aCache != null) {
            // 5 * 60 = 300 is the entry lifetime in seconds; after that the entry expires and
            // getArticleCache returns null.
            aCache.put("articleList", JsonConvertor.toJson(data), 5 * 60);
        }

    }
    //获取文章列表缓存
    public List<Article> getArticleCache() {
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            String data = aCache.getAsString("articleList");
            // An absent, expired or empty entry falls through to return null, so callers must
            // handle a missing cache.
            if (CommFun.notEmpty(data)) {
                Type type = new TypeToken<List<Article>>() {
                }.getType();
                List<Article> articleList = JsonConvertor.fromJson(data, type);
                return articleList;
            }
        }
        return null;
    }

}
