/*
 * Callbacks MerchantListPresenter uses to deliver parsed lists; the presenter shown calls three of
 * them, each only with a non-null list.
 */
package com.lanvivik.lediaotong.merchant;

import api.model.Banner;
import api.model.Merchant;
import api.model.MerchantGroup;
import api.model.Response;

import java.util.List;

public interface MerchantListViewInterface {

    public void bannerListCallback(List<Banner> bannerList);

    public void merchantGroupListCallback(List<MerchantGroup> merchantGroupList);

    public void getMerchantListCallback(Response response);

    public void merchantListCallback(List<Merchant> merchantList);
}
