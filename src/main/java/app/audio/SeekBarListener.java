/*
 * Acts on seek bar gestures for a video player controller only when a drag ends. It resumes a
 * paused or buffering-paused player, seeks to the matching position and calls the controller's
 * seek-finished hook.
 */
package app.audio;

import android.widget.SeekBar;

import com.raldator.player.video.old.controller.VideoPlayerController;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final VideoPlayerController controller;

    public SeekBarListener(VideoPlayerController controller) {
        this.controller = controller;

    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        if (controller.videoPlayer.isPaused() || controller.videoPlayer.isBufferingPaused()) {
            controller.videoPlayer.restart();
        }
        // Progress is read as a percentage of the duration: a duration of 200000 at progress 25
        // gives 50000.
        long position = (long) (controller.videoPlayer.getDuration() * sb.getProgress() / 100f);
        controller.videoPlayer.seekTo(position);
        VideoPlayerController.onSeekFinished(controller);
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {

    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {

    }
}
