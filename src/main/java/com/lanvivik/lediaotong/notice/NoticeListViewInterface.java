/*
 * Single callback through which the presenter hands parsed notices to the screen.
 */
package com.lanvivik.lediaotong.notice;

import api.model.Notice;

import java.util.List;

public interface NoticeListViewInterface {

    void noticeListCallback(List<Notice> list);
}
