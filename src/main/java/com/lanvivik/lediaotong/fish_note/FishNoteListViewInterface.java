/*
 * Single callback through which the presenter delivers one page of diary content.
 */
package com.lanvivik.lediaotong.fish_note;

import api.model.Content;

import java.util.List;

public interface FishNoteListViewInterface {
    void contentListCallback(List<Content> contentList);
}
