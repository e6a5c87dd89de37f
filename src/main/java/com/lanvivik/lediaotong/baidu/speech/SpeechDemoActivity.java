package com.lanvivik.lediaotong.baidu.speech;

import android.view.View;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

import custom_view.MessageBox;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 语音识别 demo (opened from the company name on the about page). Speech recognition is a service
 * of the device and an outside vendor, which this build does not have: the screen says so.
 */
@ContentView(R.layout.activity_speech_demo)
public class SpeechDemoActivity extends BaseActivity {

    private static final String NOT_AVAILABLE = "语音识别服务不可用";

    @Override
    public void initView() {
        super.initView();
        setFormHead("语音识别");
        // The screen says the service is unavailable from the start.
        mHolder.setText(R.id.tv_result, NOT_AVAILABLE);
    }

    @Event(R.id.btn_start)
    private void btn_startClick(View view) {
        // The button only repeats that message; no recording starts.
        MessageBox.show(NOT_AVAILABLE);
    }
}
