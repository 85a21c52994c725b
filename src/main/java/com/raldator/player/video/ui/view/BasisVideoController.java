/*
 * Builds the standard control bar from player_video_controller and adds a prepare view and a
 * once-play view as control views. Its buttons drive the player. Each state change and each
 * finished seek refreshes the bar, which then refreshes itself once a second while playing. All
 * handlers use the player field, so the controller must be attached to a VideoPlayer before any of
 * them run.
 */
package com.raldator.player.video.ui.view;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldator.player.ui.R;
import com.raldator.player.video.controller.BaseVideoController;
import com.raldator.player.video.player.VideoPlayer;

import app.audio.PlayerUtils;
import butterknife.BindView;

/**
 * Title, play/pause, a seek bar with position and duration, and full screen; it holds the
 * mobile-data prompt and the once-play view.
 */
public class BasisVideoController extends BaseVideoController {
    @BindView(R.id.tv_title)
    TextView titleView;
    @BindView(R.id.tv_play)
    TextView playButton;
    @BindView(R.id.sb_progress)
    SeekBar seekBar;
    @BindView(R.id.tv_position)
    TextView positionView;
    @BindView(R.id.tv_duration)
    TextView durationView;
    @BindView(R.id.tv_full_screen)
    TextView fullScreenButton;

    public final CustomPrepareView prepareView;
    public final CustomOncePlayView oncePlayView;
    private final Runnable progressTask = this::updateProgress;

    public BasisVideoController(Context context) {
        super(context);
        prepareView = new CustomPrepareView(context);
        addControlView(prepareView);
        oncePlayView = new CustomOncePlayView(context);
        addControlView(oncePlayView);
        playButton.setOnClickListener(v -> {
            // A playing player pauses. Any other state goes through start, which resumes, prepares
            // or stops for mobile-data consent.
            if (player.isPlaying()) player.pause();
            else player.start();
        });
        fullScreenButton.setOnClickListener(v -> {
            player.toggleFullScreen();
            // The label follows player.fullScreen after the toggle, so a toggle that changed
            // nothing keeps the old label.
            fullScreenButton.setText(player.fullScreen ? "退出全屏" : "全屏");
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The progress is in the same units as the duration used as the bar's max, so it
                // goes to seekTo unchanged.
                player.seekTo(bar.getProgress());
                updateProgress();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.player_video_controller;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        playButton.setText(state == VideoPlayer.STATE_PLAYING ? "暂停" : "播放");
        updateProgress();
    }

    private void updateProgress() {
        // Removing any pending task first keeps at most one refresh queued when a state change and
        // the timer both call this.
        removeCallbacks(progressTask);
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        positionView.setText(PlayerUtils.formatDuration(position));
        durationView.setText(PlayerUtils.formatDuration(duration));
        // Before preparation the duration and position read 0, which leaves the bar empty, and no
        // further refresh is scheduled.
        if (player.state == VideoPlayer.STATE_PLAYING) postDelayed(progressTask, 1000);
    }
}
