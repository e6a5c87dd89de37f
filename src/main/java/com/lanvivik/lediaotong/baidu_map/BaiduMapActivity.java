/*
 * Empty screen that only inflates the Baidu map layout through BaseActivity.
 */
package com.lanvivik.lediaotong.baidu_map;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

import org.xutils.view.annotation.ContentView;

@ContentView(value = R.layout.activity_baidu_map)
public class BaiduMapActivity extends BaseActivity {
    private final static String TAG = "BaiduMapActivity";

}
