/*
 * Loads the data behind the home tab and passes each result to the view, cast to
 * MainTab1ViewInterface. Most loaders post a PageData through ApiUtils, parse the reply as a
 * ResponseList and pull a typed list out of its data. For menus, banners, bonus members, bonus
 * tasks and articles, that list is also saved as JSON in ACache under a fixed key, which the
 * matching get...Cache method reads back. configList copies server settings into shared
 * preferences instead. circleGet and infoListByCatId call the Mag API, and the two deprecated
 * methods use ApiHelper.requestSystem and return the raw Response.
 */
package com.lanvivik.lediaotong.main_tabs;

import android.content.Context;

import api.ApiCallBack;
import api.ApiHelper;
import api.ApiUrl;
import api.ApiUtils;
import api.Const;
import api.MagApiCallback;
import api.MagApiUtils;
import api.ResponseMag;
import api.model.AppMenu;
import api.model.Article;
import api.model.Banner;
import api.model.BonusMember;
import api.model.BonusTask;
import api.model.ConfigInfo;
import api.model.Content;
import api.model.Notice;
import api.model.Response;
import api.model.ResponseData;
import api.model.ResponseList;
import api.model.magapp.CircleInfo;
import api.model.magapp.info.Info;

import base.mvp.BasePresenter;

import com.lanvivik.lediaotong.magapp.Constants;
import com.google.gson.reflect.TypeToken;

import custom_view.MessageBox;

import java.util.List;

import model.PageData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import utils.CommFun;
import utils.CommFunAndroid;
import utils.JsonConvertor;
import utils.cache.ACache;
import utils.cache.ICache;

public class MainTab1Presenter extends BasePresenter<MainTab1ViewInterface> {
    private static final String TAG = "MainTab1Presenter";
    /**
     * Set only by the Context constructor; every cache getter and setter passes it to ACache.get.
     */
    private Context context;

    public MainTab1Presenter() {
    }

    public MainTab1Presenter(Context context) {
        super(context);
        this.context = context;
    }

    public void configList() {
        PageData pageData = new PageData();
        // Asks without a token for page 1 of up to 200 entries of config type N, so every entry of
        // that type arrives in one call as long as there are no more than 200.
        pageData.put("configType", "N");
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 200);
        pageData.put("isToken", false);//false表示不需要传递token
        ApiUtils.postRequest(Const.configList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, String respStr) {
                ResponseList responses = JsonConvertor.fromJson(respStr, ResponseList.class);
                if (responses != null) {
                    ResponseData responseData = responses.getData();
                    if (responseData != null) {
                        List<ConfigInfo> configInfos = responseData.getList(new TypeToken<List<ConfigInfo>>() {
                        }.getType());
                        // The view is told even when the list is null, but not when the response
                        // or its data is missing.
                        if (configInfos != null) {
                            // Each non-null entry is stored in shared preferences under its
                            // configKey, replacing any earlier value; null entries are skipped.
                            for (ConfigInfo configInfo : configInfos) {
                                if (configInfo != null) {
                                    String configKey = configInfo.getConfigKey();
                                    String configName = configInfo.getConfigName();
                                    String configValue = configInfo.getConfigValue();
                                    CommFunAndroid.setSharedPreferences(configKey, configValue);
                                }
                            }
                        }
                        ((MainTab1ViewInterface) mView).configListCallback(configInfos);
                    }
                }
            }
        });
    }

    @Deprecated
    public void getIndexBannerList() {
        PageData pageData = new PageData();
        pageData.put("platform", 1);
        pageData.put("isToken", false);
        ApiHelper.requestSystem(ApiUrl.getIndexBannerList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, Response response) {
                super.onSuccess(isOk, response);
                ((MainTab1ViewInterface) mView).getIndexBannerListCallback(response);

            }
        });
    }

    /**
     * 获取首页菜单
     */
    public void appMenuList(PageData pageData) {
        // Writes isToken into the caller's PageData, so the caller's object is changed.
        pageData.put("isToken", false);
        ApiUtils.postRequest(Const.menuHomeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, String respStr) {
                super.onSuccess(isOk, respStr);
                ResponseList responses = JsonConvertor.fromJson(respStr, ResponseList.class);
                if (responses != null) {
                    ResponseData responseData = responses.getData();
                    if (responseData != null) {
                        List<AppMenu> appMenus = responseData.getList(new TypeToken<List<AppMenu>>() {
                        }.getType());
                        // Menus are cached before the view binds them. A null list reaches
                        // neither, so the cache keeps the earlier menus.
                        if (appMenus != null) {
                            setAppMenuCache(appMenus);
                            ((MainTab1ViewInterface) mView).bindAppMenu(appMenus);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取首页轮播图
     */
    public void bannerList(PageData pageData) {
        pageData.put("isToken", false);
        ApiUtils.postRequest(Const.bannerHomeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, String respStr) {
                super.onSuccess(isOk, respStr);
                ResponseList responses = JsonConvertor.fromJson(respStr, ResponseList.class);
                if (responses != null) {
                    ResponseData responseData = responses.getData();
                    if (responseData != null) {
                        List<Banner> bannerInfos = responseData.getList(new TypeToken<List<Banner>>() {
                        }.getType());
                        // Same order as the menu call: cache first, then the view, and only for a
                        // non-null list.
                        if (bannerInfos != null) {
                            setBannerCache(bannerInfos);
                            ((MainTab1ViewInterface) mView).bannerListCallback(bannerInfos);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取首页公告列表
     */
    public void noticeList(int noticeType) {
        // Asks for the first 10 notices of the given type with status 1; the PageData overload
        // sets isToken again.
        PageData pageData = new PageData();
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 10);
        pageData.put("type", noticeType);
        pageData.put("status", 1);
        pageData.put("isToken", false);
        noticeList(pageData);
    }

    public void noticeList(PageData pageData) {
        pageData.put("isToken", false);
        ApiUtils.postRequest(Const.noticeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, String respStr) {
                ResponseList responses = JsonConvertor.fromJson(respStr, ResponseList.class);
                if (responses != null) {
                    ResponseData responseData = responses.getData();
                    if (responseData != null) {
                        // The request's own PageData goes back with the list, so the view can tell
                        // which notice type answered; the list may be null.
                        List<Notice> noticeInfoList = responseData.getList(new TypeToken<List<Notice>>() {
                        }.getType());
                        ((MainTab1ViewInterface) mView).noticeList(pageData, noticeInfoList);
                    }
                }
            }
        });
    }

    /**
     * 获取首页用户榜单
     */
    public void bonusMemberList() {
        PageData pageData = new PageData();
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 4);
        // Top 4 members, sorted by sumAmount in descending order.
        pageData.put("orderByColumn", "sumAmount");//排序的字段
        pageData.put("isAsc", "desc");//排序方式：asc或者desc
        pageData.put("isToken", false);
        ApiUtils.postRequest(Const.bonusMemberHomeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, String respStr) {
                ResponseList responses = JsonConvertor.fromJson(respStr, ResponseList.class);
                if (responses != null) {
                    ResponseData responseData = responses.getData();
                    if (responseData != null) {
                        List<BonusMember> bonusMemberInfoList = responseData.getList(new TypeToken<List<BonusMember>>() {
                        }.getType());
                        ((MainTab1ViewInterface) mView).bonusMemberList(bonusMemberInfoList);
                        // The view gets the list before it is cached, and gets null lists too;
                        // only a non-null list replaces the cache.
                        if (bonusMemberInfoList != null) {
                            setBonusMemberCache(bonusMemberInfoList);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取首页任务
     */
    public void bonusTaskList() {
        PageData pageData = new PageData();
        pageData.put("pageNum", 1);
        pageData.put("pageSize", 5);
        pageData.put("isToken", false);
        ApiUtils.postRequest(Const.bonusTaskHomeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, String respStr) {
                ResponseList responses = JsonConvertor.fromJson(respStr, ResponseList.class);

                if (responses != null) {
                    ResponseData responseData = responses.getData();
                    if (responseData != null) {
                        List<BonusTask> bonusTaskInfoList = responseData.getList(new TypeToken<List<BonusTask>>() {
                        }.getType());
                        // Unlike the member list, the cache is written before the view is called;
                        // the view still receives null lists.
                        if (bonusTaskInfoList != null) {
                            setBonusTaskCache(bonusTaskInfoList);
                        }

                        ((MainTab1ViewInterface) mView).bonusTaskList(bonusTaskInfoList);
                    }
                }
            }
        });
    }

    public void contentList(PageData pageData) {
        pageData.put("isToken", false);
        ApiUtils.postRequest(Const.contentIndexList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, String respStr) {
                super.onSuccess(isOk, respStr);
                ResponseList responses = JsonConvertor.fromJson(respStr, ResponseList.class);
                if (responses != null) {
                    ResponseData responseData = responses.getData();
                    if (responseData != null) {
                        List<Content> contentList = responseData.getList(new TypeToken<List<Content>>() {
                        }.getType());
                        // Content is not cached, and the view hears nothing when the list is null.
                        if (contentList != null) {
                            ((MainTab1ViewInterface) mView).contentListCallback(contentList);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置首页菜单
     */
    public void setAppMenuCache(List<AppMenu> appMenuList) {
        // Stored as JSON text under appMenuList, the key getAppMenuCache reads.
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            aCache.put("appMenuList", JsonConvertor.toJson(appMenuList));
        }
    }

    /**
     * 获取首页菜单
     */
    public List<AppMenu> getAppMenuCache() {
        // Returns null when no cache is available or nothing non-empty is stored under
        // appMenuList; otherwise returns the parsed list.
        List<AppMenu> appMenuList = null;
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            String jsonString = aCache.getAsString("appMenuList");
            if (CommFun.notEmpty(jsonString)) {
                appMenuList = JsonConvertor.fromJson(jsonString, new TypeToken<List<AppMenu>>() {
                }.getType());
            }
        }
        return appMenuList;
    }

    /**
     * 获取首页用户排行榜
     */
    public List<BonusMember> getBonusMemberCache() {
        // Reads the bonusMemberList key written by setBonusMemberCache; null when the cache or the
        // stored text is missing.
        List<BonusMember> bonusMemberInfoList = null;
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            String jsonString = aCache.getAsString("bonusMemberList");
            if (CommFun.notEmpty(jsonString)) {
                bonusMemberInfoList = JsonConvertor.fromJson(jsonString, new TypeToken<List<BonusMember>>() {
                }.getType());
            }
        }
        return bonusMemberInfoList;
    }

    /**
     * 设置首页用户排行榜
     */
    public void setBonusMemberCache(List<BonusMember> bonusMemberInfoList) {
        // Replaces the whole stored member list, the one the member loader writes after notifying
        // the view.
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            aCache.put("bonusMemberList", JsonConvertor.toJson(bonusMemberInfoList));
        }
    }

    /**
     * 获取首页热门任务
     */
    public List<BonusTask> getBonusTaskCache() {
        // Reads the bonusTaskList key written by setBonusTaskCache; null when the cache or the
        // stored text is missing.
        List<BonusTask> bonusTaskInfoList = null;
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            String jsonString = aCache.getAsString("bonusTaskList");
            if (CommFun.notEmpty(jsonString)) {
                bonusTaskInfoList = JsonConvertor.fromJson(jsonString, new TypeToken<List<BonusTask>>() {
                }.getType());
            }
        }
        return bonusTaskInfoList;
    }

    /**
     * 设置首页热门任务
     *
     * @param bonusTaskInfoList
     */
    public void setBonusTaskCache(List<BonusTask> bonusTaskInfoList) {
        // Called by bonusTaskList before the view is notified.
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            aCache.put("bonusTaskList", JsonConvertor.toJson(bonusTaskInfoList));
        }
    }

    /**
     * 设置轮播图
     *
     * @param bannerInfoList
     */
    public void setBannerCache(List<Banner> bannerInfoList) {
        // Written under bannerInfoList, the key getBannerCache reads.
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            aCache.put("bannerInfoList", JsonConvertor.toJson(bannerInfoList));
        }
    }

    /**
     * 获取轮播图
     */
    public List<Banner> getBannerCache() {
        // Null when no cache is available or nothing non-empty is stored; otherwise the banners
        // from the last bannerList call that got a list.
        List<Banner> bannerInfoList = null;
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            String jsonString = aCache.getAsString("bannerInfoList");
            if (CommFun.notEmpty(jsonString)) {
                bannerInfoList = JsonConvertor.fromJson(jsonString, new TypeToken<List<Banner>>() {
                }.getType());
            }
        }
        return bannerInfoList;
    }

    /**
     * 设置首页资讯
     *
     * @param articleInfoList
     */
    public void setArticleCache(List<Article> articleInfoList) {
        // Written under articleInfoList, the key getArticleCache reads.
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            aCache.put("articleInfoList", JsonConvertor.toJson(articleInfoList));
        }
    }

    /**
     * 获取首页资讯
     */
    public List<Article> getArticleCache() {
        // Null when no cache is available or nothing non-empty is stored under articleInfoList.
        List<Article> articleInfoList = null;
        ICache aCache = ACache.get(context);
        if (aCache != null) {
            String jsonString = aCache.getAsString("articleInfoList");
            if (CommFun.notEmpty(jsonString)) {
                articleInfoList = JsonConvertor.fromJson(jsonString, new TypeToken<List<Article>>() {
                }.getType());
            }
        }
        return articleInfoList;
    }

    /**
     * 获取首页资讯列表
     */
    public void articleList(PageData pageData) {
        // Unlike the other list calls, no isToken entry is added, so pageData is sent as the
        // caller built it. Articles are cached and then shown, and only when the list is non-null.
        ApiUtils.postRequest(Const.articleHomeList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, String respStr) {
                super.onSuccess(isOk, respStr);
                ResponseList responses = JsonConvertor.fromJson(respStr, ResponseList.class);
                if (responses != null) {
                    ResponseData responseData = responses.getData();
                    if (responseData != null) {
                        List<Article> articleInfoList = responseData.getList(new TypeToken<List<Article>>() {
                        }.getType());
                        if (articleInfoList != null) {
                            setArticleCache(articleInfoList);
                            ((MainTab1ViewInterface) mView).articleListCallback(articleInfoList);
                        }
                    }
                }
            }
        });
    }

    @Deprecated
    public void getIndexArticleList() {
        PageData pageData = new PageData();
        pageData.put("platform", 1);
        ApiHelper.requestSystem(ApiUrl.getIndexArticleList, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, Response response) {
                super.onSuccess(isOk, response);
                ((MainTab1ViewInterface) mView).getIndexArticleListCallback(response);
            }
        });
    }


    public void memberInfo() {
        PageData pageData = new PageData();
        // Sends an empty PageData, so no isToken entry is set; the view gets the raw Response.
        ApiUtils.postRequest(Const.memberInfo, pageData, new ApiCallBack() {
            @Override
            public void onSuccess(boolean isOk, Response response) {
                super.onSuccess(isOk, response);
                ((MainTab1ViewInterface) mView).memberInfoCallback(response);
            }
        });
    }

    /**
     * 获取圈子信息
     *
     * @param circleId
     */
    public void circleGet(int circleId) {
        // Posts only circle_id through MagApiUtils. On success the data object is written back to
        // JSON and parsed as CircleInfo for the view; on failure the server's message is shown and
        // the view is not called.
        String url = Constants.domain + "mag/open/appApi/circleGet";
        PageData pageData = new PageData();
        pageData.put("circle_id", circleId);
        MagApiUtils.postRequest(url, pageData, new MagApiCallback() {
            @Override
            public void onSuccess(boolean isOk, ResponseMag respObj) {
                super.onSuccess(isOk, respObj);
                // A successful reply with no data calls nothing.
                if (respObj.isSuccess()) {
                    if (respObj.getData() != null) {
                        String dataString = JsonConvertor.toJson(respObj.getData());
                        CircleInfo circleInfo = JsonConvertor.fromJson(dataString, CircleInfo.class);
                        ((MainTab1ViewInterface) mView).getCircleNameByIdCallback(circleInfo);
                    }
                } else {
                    MessageBox.show(respObj.getMsg());
                }
            }
        });
    }

    /**
     * 分类查询列表
     */
    public void infoListByCatId() {
        String url = Constants.domain + "mag/info/v3/info/infoListByCatId";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("secret", Constants.secret);
        // The category is fixed at 118; callers cannot choose it.
        params.addBodyParameter("cat_id", 118);//分类编号 118
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ResponseMag responseMag = JsonConvertor.fromJson(response, ResponseMag.class);
                if (responseMag != null) {
                    // Only code 100 with a non-null list reaches the view. Other codes, a reply
                    // that fails to parse and network errors (onError is empty) leave the view
                    // uncalled.
                    if (100 == responseMag.getCode()) {
                        Object objList = responseMag.getList();
                        if (objList != null) {
                            String json = JsonConvertor.toJson(objList);
                            List<Info> List = JsonConvertor.fromJson(json, new TypeToken<List<Info>>() {
                            }.getType());
                            ((MainTab1ViewInterface) mView).infoListByCatIdCallback(List);
                        }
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
}
