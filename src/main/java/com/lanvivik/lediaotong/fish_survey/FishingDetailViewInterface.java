/*
 * The calls the detail presenter makes on its view: first the record itself, then its images, its
 * videos and its catch items, in that order.
 */
package com.lanvivik.lediaotong.fish_survey;

import api.model.Album;
import api.model.Fishing;
import api.model.FishingItem;

import java.util.List;

import model.VideoInfo;

public interface FishingDetailViewInterface {
    //渔获详情
    void getFishingCallback(Fishing data);

    //绑定图片
    void bindAlbum(List<Album> dataList);

    //绑定视频
    void bindVideoList(List<VideoInfo> dataList);

    //绑定渔获种类
    void bindFishingItems(List<FishingItem> dataList);

}
