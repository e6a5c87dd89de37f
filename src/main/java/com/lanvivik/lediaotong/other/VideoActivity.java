/*
 * Plays the video whose address arrives in the "url" extra, in a VideoView with standard playback
 * controls. It sets its layout directly in onCreate rather than through a layout annotation.
 */
package com.lanvivik.lediaotong.other;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import base.BaseActivity;

import com.lanvivik.lediaotong.R;

/**
 * @des: 播放传入地址的视频
 */
public class VideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView videoView = findViewById(R.id.videoView);

        // The "url" extra must be present, because the string is parsed straight into a Uri.
        String url = getIntent().getStringExtra("url");
        //视频文件的URL地址
        Uri videoUri = Uri.parse(url);
        videoView.setVideoURI(videoUri);

        //显示视频控制条
        MediaController mediaController = new MediaController(this);
        // The MediaController supplies play, pause and seek controls attached to the video view.
        videoView.setMediaController(mediaController);
        //让VideoView获取焦点
        videoView.requestFocus();

    }
}
