/*
 * Callbacks through which a view receives raw merchant-detail API responses.
 */
package com.lanvivik.lediaotong.merchant;

import api.model.Response;

public interface MerchantDetailViewInterface{
    void getMerchantDetailCallback(Response obj);
    void merchantInfoCallback(Response obj);
}
