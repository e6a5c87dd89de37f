/*
 * Shows a title and a message taken from the launching intent's "title" and "msg" extras.
 */
package com.lanvivik.lediaotong.other;

import android.content.Intent;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_tmp)
public class TmpActivity extends BaseActivity {

    private String mTitle;
    private String mMsg;

    @Override
    public void initView() {
        super.initView();

        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mMsg = intent.getStringExtra("msg");
        }
        // When the intent or an extra is absent, null is passed to the header and to the text
        // view.
        setFormHead(mTitle);

        mHolder.setText(R.id.tv_msg, mMsg);
    }

}
