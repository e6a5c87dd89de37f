/*
 * Callbacks the presenter uses to push parsed server replies into the member-benefits screen, one
 * per presenter request; MemberBenefitsActivity implements all seven.
 */
package com.lanvivik.lediaotong.association;

import api.model.Article;
import api.model.MemberCard;
import api.model.MemberCardVipCode;
import api.model.Response;
import api.model.Task;

import java.util.List;

public interface MemberBenefitsViewInterface {


    /**
     * The presenter passes only non-null lists here, while the Response-based callbacks may
     * receive error codes.
     */
    void memberCardListCallback(List<MemberCard> list) ;

    void memberInfoCallback(Response response);

    void taskvipTaskInfoCallback(Task task);

    void taskVipTakeCallback(Response response);

    void bindArticle(Article article);

    void memberCardVipCodeListCallback(List<MemberCardVipCode> list);

    void receiveVipCodeCallback(Response response);


}
