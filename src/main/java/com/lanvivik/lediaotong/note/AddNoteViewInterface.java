/*
 * Marker type binding the diary activity and presenter.
 */
package com.lanvivik.lediaotong.note;

public interface AddNoteViewInterface {
}
