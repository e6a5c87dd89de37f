/*
 * Callbacks through which GuidePresenter returns request results to the splash screen;
 * GuideActivity implements all four.
 */
package com.lanvivik.lediaotong;

import api.model.Banner;
import api.model.Response;

import java.util.List;

public interface GuideViewInterface {
    void bannerListCallback(List<Banner> bannerList);

    /**
     * 用来处理获取服务器时间接口的回调函数
     */
    void getSystemTimeCallback(Response response);

    void activateCallback(Response response);

    void refreshTokenCallback(Response response);
}
