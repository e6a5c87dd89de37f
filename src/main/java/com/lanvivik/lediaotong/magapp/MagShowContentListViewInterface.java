/*
 * Callback through which the presenter hands a page of MagShowContent items, or null, to the list
 * activity.
 */
package com.lanvivik.lediaotong.magapp;

import api.model.magapp.MagShowContent;

import java.util.List;

public interface MagShowContentListViewInterface {
    void getMagShowContentListCallback(List<MagShowContent> List);

}
