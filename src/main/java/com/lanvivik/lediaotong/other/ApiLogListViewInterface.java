/*
 * Callback the API log list view receives with each loaded page.
 */
package com.lanvivik.lediaotong.other;

import java.util.List;

import model.ApiLog;

public interface ApiLogListViewInterface {

    public void apiLogListCallback(List<ApiLog> list);
}
