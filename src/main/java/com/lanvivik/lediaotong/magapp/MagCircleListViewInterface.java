/*
 * Callback contract that a circle list screen implements, so the presenter can push parsed
 * circles, circle groups and show-content lists back to it.
 */
package com.lanvivik.lediaotong.magapp;

import api.model.magapp.CircleGroup;
import api.model.magapp.CircleInfo;
import api.model.magapp.MagShowContent;

import java.util.List;

public interface MagCircleListViewInterface {
    void circleListCallback(List<CircleInfo> circleGroupList);

    void circleGroupCallback(List<CircleGroup> circleGroupList);

    void getMagShowContentListCallback(List<MagShowContent> magShowContentList);
}
