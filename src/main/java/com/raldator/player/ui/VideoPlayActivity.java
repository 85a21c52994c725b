/*
 * Full-screen video playback. initBaseView passes the "path" and "title" extras to a VideoPlayer
 * driven by a BasisVideoController, then starts playback after a 300 ms post. wasPlaying carries
 * playback across pause and resume, and onDestroy releases the player.
 */
package com.raldator.player.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.raldator.player.video.player.VideoPlayer;
import com.raldator.player.video.ui.view.BasisVideoController;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.audio.TimeFormatUtils;

public class VideoPlayActivity extends BFYBaseActivity {
    /**
     * These defaults last only when there is no intent; an intent without these extras sets them
     * to null.
     */
    public String path = "";
    public String title = "";
    public TextView titleView;
    public ImageView backButton;
    public VideoPlayer videoPlayer;
    /**
     * True when onPause interrupted playback or when the delayed start found the screen not
     * resumed; onResume starts the player only then.
     */
    public boolean wasPlaying;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_video_play_player;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        TimeFormatUtils.applyStatusBarHeight(this, findViewById(R.id.iv_screen));
        setBarForBlack();

        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("path");
            title = intent.getStringExtra("title");
        }
        backButton = findViewById(R.id.iv_back);
        TimeFormatUtils.addTouchScaleEffect(backButton);
        backButton.setOnClickListener(this::onBackClick);
        titleView = findViewById(R.id.tv_name);
        titleView.setText(title);
        videoPlayer = findViewById(R.id.video_player);
        BasisVideoController controller = new BasisVideoController(this);
        controller.setTitle(title);
        // The controller and URL are both in place before the delayed start can run.
        videoPlayer.setController(controller);
        videoPlayer.setUrl(path);

        // Start is posted 300 ms after setup rather than called directly. A screen that is no
        // longer resumed by then leaves the start to onResume.
        videoPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoPlayer == null) {
                    return;
                }
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    videoPlayer.start();
                } else {
                    wasPlaying = true;
                }
            }
        }, 300);
    }

    private void onBackClick(View view) {
        // Rapid repeat taps on the back icon are dropped.
        if (TimeFormatUtils.isFastClick()) return;
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press itself, the activity stays open; otherwise it
        // closes normally.
        if (videoPlayer.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released here, when the activity is destroyed.
        videoPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playback that this pause interrupts is resumed by onResume.
        wasPlaying = videoPlayer.isPlaying();
        if (wasPlaying) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // start resumes a paused playback, or prepares one whose delayed start was left to here.
        if (wasPlaying) {
            videoPlayer.start();
        }
    }

}
