/*
 * Contract through which the list screen receives one parsed page of Content.
 */
package com.lanvivik.lediaotong.manage;

import api.model.Content;

import java.util.List;

public interface ContentListViewInterface
{
    void contentListCallback(List<Content> list);
}
