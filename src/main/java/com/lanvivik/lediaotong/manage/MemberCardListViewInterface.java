package com.lanvivik.lediaotong.manage;

import api.model.MemberCard;
import api.model.ResponseList;

import java.util.List;

import utils.api.Response;

/**
 * Three overloads receive member cards as a typed list, a raw ResponseList or a generic Response;
 * the screen unpacks the last two into the list form.
 */
public interface MemberCardListViewInterface {
    void memberListCallback(List<MemberCard> list);
    void memberListCallback(ResponseList list);
    void memberListCallback(Response<List<MemberCard>> list);
}
