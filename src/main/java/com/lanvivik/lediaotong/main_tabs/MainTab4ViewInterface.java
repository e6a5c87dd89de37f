/*
 * Callback through which the notice presenter hands a fetched page to its view.
 */
package com.lanvivik.lediaotong.main_tabs;

import api.model.Notice;

import java.util.List;

public interface MainTab4ViewInterface {

    void noticeList(List<Notice> list);
}
