/*
 * Shows activity_douyin_test through its ContentView annotation and adds no behavior.
 */
package com.lanvivik.lediaotong.douyin;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_douyin_test)
public class DouyinTestActivity extends BaseActivity {
}
