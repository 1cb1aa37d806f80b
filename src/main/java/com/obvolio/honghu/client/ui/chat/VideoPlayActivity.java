package com.obvolio.honghu.client.ui.chat;

import android.widget.MediaController;
import android.widget.VideoView;

import com.obvolio.honghu.client.R;
import com.obvolio.honghu.client.ui.base.BaseActivity;

/**
 * Plays a chat video. ChatAdapter passes its address (a remote uri or a local path) as the extra
 * "filePath".
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
    }

    @Override
    protected void initData() {
        videoView.setVideoPath(getIntent().getStringExtra("filePath"));
        videoView.start();
    }

    @Override
    protected void initListener() {
    }
}
