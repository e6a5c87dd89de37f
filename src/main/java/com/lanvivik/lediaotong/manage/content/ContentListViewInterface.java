/*
 * Receives each page of Content from the presenter, null when unreadable.
 */
package com.lanvivik.lediaotong.manage.content;

import api.model.Content;

import java.util.List;

public interface ContentListViewInterface {

  void contentListCallback(List<Content> contentList);

}
