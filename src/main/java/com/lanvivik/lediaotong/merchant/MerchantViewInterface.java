/*
 * Callbacks MerchantPresenter uses: a raw Response for the area detail, one Merchant, and a
 * GoodsInfo list.
 */
package com.lanvivik.lediaotong.merchant;

import api.model.GoodsInfo;
import api.model.Merchant;
import api.model.Response;

import java.util.List;

public interface MerchantViewInterface {

    public void getFishingAreaDetailCallback(Response response);

    public void merchantInfoCallback(Merchant merchant);

    public void goodsListCallback(List<GoodsInfo> goodsInfoList);
}
