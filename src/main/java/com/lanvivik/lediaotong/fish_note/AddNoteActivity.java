/*
 * Shows the diary-writing screen laid out by activity_add_note, titles it 写日记, and pairs it with
 * an AddNotePresenter built with this activity as its context.
 */
package com.lanvivik.lediaotong.fish_note;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_add_note)
public class AddNoteActivity extends MVPBaseActivity<AddNoteViewInterface, AddNotePresenter> implements AddNoteViewInterface {
    private final static String TAG = AddNoteActivity.class.getSimpleName();

    @Override
    protected AddNotePresenter createPresenter() {
        return new AddNotePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("写日记");
    }
}
