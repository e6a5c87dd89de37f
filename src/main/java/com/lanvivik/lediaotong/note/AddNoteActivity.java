/*
 * Screen for writing a diary entry. createPresenter supplies the AddNotePresenter, and initView
 * sets the header title; the base activity drives both.
 */
package com.lanvivik.lediaotong.note;

import base.mvp.MVPBaseActivity;

import com.lanvivik.lediaotong.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_add_note)
public class AddNoteActivity extends MVPBaseActivity<AddNoteViewInterface,AddNotePresenter> implements AddNoteViewInterface{

    private static final String TAG = AddNoteActivity.class.getSimpleName();

    @Override
    protected AddNotePresenter createPresenter() {
        // The activity passes itself as the Context the presenter's constructor needs.
        return new AddNotePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        setFormHead("写日记");
    }
}
