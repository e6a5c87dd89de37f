/*
 * Empty view contract that AddNoteActivity implements for its presenter.
 */
package com.lanvivik.lediaotong.fish_note;

public interface AddNoteViewInterface {
}
