/*
 * Loads the personal-center data: the app menu, member info, credits, member cards and a member's
 * thread count, each posted through ApiUtils with the reply unpacked into typed lists. Member info
 * and credits first hand the view whatever JSON is cached under a fixed key, then request fresh
 * data, cache it and call the same view method again. Views must therefore expect each of these
 * callbacks twice per call, and the first call may carry null. The app menu is cached only after
 * it is fetched and is read back through getAppMenuCache. A member-info reply also triggers the
 * push-token upload.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.content.Context;
import android.util.Log;

import api.ApiCallBack;
import api.ApiUtils;
import api.Const;
import api.model.AppMenu;
import api.model.Credit;
import api.model.MemberCard;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;

import base.mvp.BasePresenter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import model.PageData;

import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.cache.ACache;
import utils.cache.ICache;

/**
 * 个人中心
 */

public class MainTab5Presenter extends BasePresenter<MainTab5ViewInterface> {
    private static final String TAG = "MainTab5Presenter";
    private Context context;

    public MainTab5Presenter() {

    }

    public MainTab5Presenter(Context context) {
        super(context);
        this.context = context;
    }


    // -------------------- 应用菜单 ---------------------
    public void appMenuList(PageData pageData) {
        Log.d(TAG, "appMenuList: Tab5");
        // The menu is cached and bound only when the reply parses all the way to a non-null list,
        // so a failed parse leaves the earlier cache in place.
        ApiUtils.postRequest(Const.menuHomeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                super.onSuccess(isSuccess, content);
                ResponseList responseList = JsonConvertor.fromJson(content, ResponseList.class);
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if (responseData != null) {
                        Type type = new TypeToken<List<AppMenu>>() {
                        }.getType();
                        List<AppMenu> list = responseData.getList(type);
                        if (list != null) {
                            setAppMenuCache(list);
                            mView.bindAppMenuGridView(list);
                        }
                    }
                }
            }
        });
    }



    // 会员菜单本地缓存
    public List<AppMenu> getAppMenuCache() {
        // Returns null when the cache is unavailable or nothing is stored, so callers must handle
        // null before binding.
        List<AppMenu> listAppMenu = null;
        ICache _cache = ACache.get(context);
        if (_cache != null) {
            String cacheContent = _cache.getAsString("appTab5MenuList");
            if (CommFun.notEmpty(cacheContent)) {
                Type type = new TypeToken<List<AppMenu>>() {
                }.getType();
                // The TypeToken keeps the List<AppMenu> element type, so the cached JSON array
                // becomes AppMenu objects.
                listAppMenu = JsonConvertor.fromJson(cacheContent, type);
            }
        }
        return listAppMenu;
    }

    public void setAppMenuCache(List<AppMenu> listAppMenu) {
        ICache _cache = ACache.get(context);
        if (_cache != null) {
            // Overwrites the earlier menu under the same key that getAppMenuCache reads.
            _cache.put("appTab5MenuList", JsonConvertor.toJson(listAppMenu));
        }
    }


    // -------------------- 会员信息 ---------------------
    public void memberInfo() {
        // The cached response is passed to the view at once, and it is null when nothing has been
        // cached yet. The fresh response follows in the callback.
        final ICache cache = ACache.get(x.app());
        String cacheModelJson = cache.getAsString("memberModelJson");
        final Response responseC = JsonConvertor.fromJson(cacheModelJson, Response.class);

        mView.memberInfoCallback(responseC);

        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                super.onSuccess(isSuccess, content);
                final Response response = JsonConvertor.fromJson(content, Response.class);
                // Only code-200 replies are cached, so an error reply never replaces the last good
                // member data. The view still receives it, even when it is null. The push-token
                // upload runs on every success callback, whatever the code.
                if (response != null && 200 == response.getCode()) {
                    if (cache != null) {
                        cache.put("memberModelJson", content);
                    }
                }
                // 向服务器更新推送标识
                addPushToken();

                mView.memberInfoCallback(response);
            }
        });
    }

    public void creditList() {
        final ICache cache = ACache.get(x.app());
        // Uses the same cache-then-network order as memberInfo, so creditListCallback may run
        // twice.
        String cacheResult = cache.getAsString("creditListJson");
        bindCreditList(cacheResult);

        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.creditList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                super.onSuccess(isSuccess, content);
                // Unlike memberInfo, the raw body is cached without checking its code, and
                // bindCreditList then filters it.
                cache.put("creditListJson", content);
                bindCreditList(content);
            }
        });
    }
    private void bindCreditList(String content) {
        // Shared by the cached and network paths. Unparsable content, a missing data object or a
        // null list all return without calling the view, so it keeps its previous credits.
        ResponseList responseList = JsonConvertor.fromJson(content, ResponseList.class);
        if (responseList == null)
            return;
        ResponseData responseData = responseList.getData();
        if (responseData != null) {
            Type type = new TypeToken<List<Credit>>() {
            }.getType();
            List<Credit> list = responseData.getList(type);
            if (list != null) {
                mView.creditListCallback(list);
            }
        }
    }

    /**
     * Has no cache step, so the view is called back only after the request succeeds with a
     * non-null list.
     */
    public void memberCardList() {
        PageData pageData = new PageData();
        ApiUtils.postRequest(Const.memberCardList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                super.onSuccess(isSuccess, content);
                ResponseList responseList = JsonConvertor.fromJson(content, ResponseList.class);
                if (responseList != null) {
                    ResponseData responseData = responseList.getData();
                    if (responseData != null) {
                        Type type = new TypeToken<List<MemberCard>>() {
                        }.getType();
                        List<MemberCard> list = responseData.getList(type);
                        if (list != null) {
                            mView.memberCardListCallback(list);
                        }
                    }
                }
            }
        });
    }

    public void getMyMemberProfile(){
    }



    // 向服务器更新推送标识
    public void addPushToken() {
        // The device token is read from shared preferences; if it is missing or empty, the method
        // returns without a request.
        String token = CommFunAndroid.getSharedPreferences("uMengDeviceToken");
        if (!CommFun.notEmpty(token))
            return;

        PageData pageData = new PageData();
        pageData.put("token", token);
        ApiUtils.postRequest(Const.memberAddPushToken, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, Response response) {
                // The reply is not passed on; this call only updates the server.
                super.onSuccess(isSuccess, response);

            }
        });
    }



    // 统计会员发帖数量
    public void getForumThreadSum(int authorid, int year) {
        // An authorid of 0 is treated as having no member, and no request is made.
        if (authorid == 0)
            return;
        PageData pageData = new PageData();
        pageData.put("authorid", authorid);
        pageData.put("year", year);
        // digest_gt is always sent as 0, together with the author and year filters.
        pageData.put("digest_gt", 0);
        ApiUtils.postRequest(Const.getForumThreadSum, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isSuccess, String content) {
                super.onSuccess(isSuccess, content);
            }
        });
    }

}
