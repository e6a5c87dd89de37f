/*
 * Fetches the association screen's data over the API and hands each parsed list to the view,
 * keeping the menu list as cached JSON so bindData can draw it early. Each request posts its
 * PageData to one endpoint, and on success parses a ResponseList, takes a typed list from its data
 * and calls the matching view method. A null at any of those steps means the view is not called at
 * all. Card activation skips list parsing and passes the raw Response to the view.
 */
package com.lanvivik.lediaotong.association;

import android.content.Context;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.MemberCard;
import api.model.Response;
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

public class MainDetailPresenter extends BasePresenter<MainViewInterface> {
    /**
     * The key under which menus are stored; setAppMenuCache writes it and getAppMenuCache reads
     * it, so both must use the same key.
     */
    private static final String appMenuCacheKey = "appMenuListAssociation";
    public MainDetailPresenter(Context context) {
        super(context);
    }

    public void bannerList(PageData reqData) {
        ApiUtils.postRequest(Const.bannerList, reqData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean hasLogin, String resJson) {
                super.onSuccess(hasLogin, resJson);
                ResponseList responseList = JsonConvertor.fromJson(resJson, ResponseList.class);
                if (responseList != null) {
                    ResponseData respData = responseList.getData();
                    if (respData != null) {
                        // The list is read through a Gson TypeToken because the generic element
                        // type is erased at runtime.
                        List<Banner> banners = respData.getList(new TypeToken<List<Banner>>() {
                        }.getType());
                        if (banners != null) {
                            mView.bannerListCallback(banners);
                        }
                    }
                }
            }
        });
    }

    /**
     * The fresh menus are cached before they are bound, so the copy bindData reads on a later load
     * matches what was last shown.
     */
    public void appMenuList(PageData reqData) {
        ApiUtils.postRequest(Const.appMenuList, reqData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean hasLogin, String resJson) {
                super.onSuccess(hasLogin, resJson);
                ResponseList responseList = JsonConvertor.fromJson(resJson, ResponseList.class);
                if (responseList != null) {
                    ResponseData respData = responseList.getData();
                    if (respData != null) {
                        List<AppMenu> dataList = respData.getList(new TypeToken<List<AppMenu>>() {
                        }.getType());
                        if (dataList != null) {
                            setAppMenuCache(dataList);
                            mView.bindAppMenu(dataList);
                        }
                    }
                }
            }
        });
    }

    public void articleList(PageData reqData) {
        ApiUtils.postRequest(Const.articleList, reqData, new ApiCallBack() {

            @Override
            public void onSuccess(boolean hasLogin, String resJson) {
                super.onSuccess(hasLogin, resJson);
                ResponseList responseList = JsonConvertor.fromJson(resJson, ResponseList.class);
                if (responseList != null) {
                    ResponseData respData = responseList.getData();
                    if (respData != null) {
                        List<Article> articles = respData.getList(new TypeToken<List<Article>>() {
                        }.getType());
                        if (articles != null) {
                            mView.articleListCallback(articles);

                        }
                    }
                }
            }
        });
    }

    /**
     * Reads a JSON article list stored under the articleInfoList key, which is separate from the
     * menu key. A missing cache or an empty entry returns null.
     */
    public List<Article> getArticleCache() {
        ICache cache = ACache.get(mContext);
        if (cache != null) {
            String cacheData = cache.getAsString("articleInfoList");
            if (CommFun.notEmpty(cacheData)) {
                List<Article> articles = JsonConvertor.fromJson(cacheData, new TypeToken<List<Article>>() {
                }.getType());
                return articles;
            }
        }
        return null;
    }

    //获取会员卡信息
    public void memberCardList() {
        // Sends an empty request body; the view receives the card list only if every parsing step
        // gives a non-null result.
        PageData reqData = new PageData();
        ApiUtils.postRequest(Const.memberCardList, reqData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean hasLogin, String resJson) {
                super.onSuccess(hasLogin, resJson);
                ResponseList responseList = JsonConvertor.fromJson(resJson, ResponseList.class);
                if (responseList != null) {
                    ResponseData respData = responseList.getData();
                    if (respData != null) {
                        List<MemberCard> memberCards = respData.getList(new TypeToken<List<MemberCard>>() {
                        }.getType());
                        if (memberCards != null) {
                            mView.memberCardListCallback(memberCards);
                        }
                    }
                }
            }
        });
    }

    //激活会员卡
    public void getVVVIP(String inviteCode) {
        // The code typed into the activation dialog is sent as inviteCode. This callback uses the
        // Response overload, so nothing is parsed here and the view decides by the response code.
        PageData reqData = new PageData();
        reqData.put("inviteCode", inviteCode);
        ApiUtils.postRequest(Const.getVVVIP, reqData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean hasLogin, Response resp) {
                super.onSuccess(hasLogin, resp);
                mView.getVVVIPCallback(resp);
            }
        });
    }
    /**
     * 缓存
     *
     * @param appMenus
     */
    public void setAppMenuCache(List<AppMenu> appMenus) {
        // The whole list is serialized to one JSON string under appMenuCacheKey; nothing is stored
        // when the cache cannot be opened.
        ICache cache = ACache.get(mContext);
        if (cache != null) {
            String cacheJson = JsonConvertor.toJson(appMenus);
            cache.put(appMenuCacheKey, cacheJson);
        }
    }

    /**
     * 获取缓存
     */
    public List<AppMenu> getAppMenuCache() {
        // Returns null when there is no cache or the stored string is empty; bindAppMenu treats
        // null as nothing to draw.
        ICache cache = ACache.get(mContext);
        if (cache != null) {
            String cacheData = cache.getAsString(appMenuCacheKey);
            if (CommFun.notEmpty(cacheData)) {
                List<AppMenu> dataList = JsonConvertor.fromJson(cacheData, new TypeToken<List<AppMenu>>() {
                }.getType());
                return dataList;
            }
        }
        return null;
    }
}
