package com.raldator.player.video.old.controller;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.raldator.player.video.old.player.OldVideoPlayer;

import app.audio.SeekBarListener;

/**
 * The old player's controls: a seek bar in percent of the duration.
 */
@Deprecated
public class VideoPlayerController extends FrameLayout {
    public OldVideoPlayer videoPlayer;
    public final SeekBar seekBar;

    public VideoPlayerController(Context context, OldVideoPlayer videoPlayer) {
        super(context);
        this.videoPlayer = videoPlayer;
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        addView(seekBar);
    }

    /**
     * After a seek the bar shows where the player now is.
     */
    public static void onSeekFinished(VideoPlayerController controller) {
        long duration = controller.videoPlayer.getDuration();
        controller.seekBar.setProgress(duration == 0 ? 0 : (int) (100 * controller.videoPlayer.getCurrentPosition() / duration));
    }
}
