/*
 * The callback the list presenter uses to hand one page of Fishing rows, or null, to the view.
 */
package com.lanvivik.lediaotong.fish_survey;

import api.model.Fishing;

import java.util.List;

public interface FishSurveyListViewInterface {

    /*资源监测列表*/
    void fishingListCallback(List<Fishing> fishingList);
}
