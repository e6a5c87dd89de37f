/*
 * Single callback through which a presenter delivers one content page.
 */
package com.lanvivik.lediaotong.content;

import api.model.Content;

import java.util.List;

public interface ContentListViewInterface {

    public void contentListCallback(List<Content> list);
}
