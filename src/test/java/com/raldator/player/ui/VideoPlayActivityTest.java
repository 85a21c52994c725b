/*
 * Runs VideoPlayActivity on a generated local clip and checks the title, the start prompt, the
 * play/pause button, the seek bar, pause and resume with the lifecycle, the full-screen toggle and
 * release on destroy, plus launching with no intent extras. The activity is built from an intent
 * carrying path and title extras, and its public player and views are read directly. The main
 * looper is advanced by hand so that posted work runs.
 */
package com.raldator.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldator.player.video.player.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.audio.PlayerRegistry;
import app.audio.TimeFormatUtils;
import testutil.Media;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsALocalVideoWithItsControls() throws Exception {
        // The registry is a shared singleton, so this flag is set before the activity is built.
        // With it cleared, the test expects a prompt before playback starts.
        PlayerRegistry.getInstance().playAllowed = false;
        File video = Media.video(Files.createTempDirectory("v").toFile(), "clip.mp4", true);
        Media.decodable(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("path", video.getPath()).putExtra("title", "clip.mp4");
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity activity = controller.get();
        VideoPlayer<?> player = activity.videoPlayer;
        assertEquals("clip.mp4", activity.titleView.getText().toString());
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        idle(300);
        View prompt = activity.findViewById(R.id.ll_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        activity.findViewById(R.id.tv_continue).performClick();
        idle(10);
        assertEquals(View.GONE, prompt.getVisibility());
        // After 300 ms the prompt is visible; tapping continue hides it and starts the player.
        assertTrue(player.isPlaying());

        TextView play = activity.findViewById(R.id.tv_play);
        assertEquals("暂停", play.getText().toString());
        play.performClick();
        assertFalse(player.isPlaying());
        // The play button toggles playback and swaps its label between the pause and play texts.
        assertEquals("播放", play.getText().toString());
        play.performClick();
        assertTrue(player.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.sb_progress);
        assertEquals(Media.durationMs(video), seekBar.getMax());
        seekBar.setProgress(600);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(10);
        // Releasing the seek bar at 600 seeks the player to about 600 ms, within 20 ms.
        assertEquals(600, player.getCurrentPosition(), 20);
        // The position label shows whole seconds, so 600 ms reads 00:00, while the clip's length
        // shows as 00:01.
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.tv_position)).getText().toString());
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tv_duration)).getText().toString());

        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        // Pausing the activity pauses playback, and resuming restarts it because it was playing
        // before.
        assertTrue(player.isPlaying());
        play.performClick();
        controller.pause();
        controller.resume();
        // After the user has paused with the button, a pause/resume cycle leaves playback paused.
        assertFalse(player.isPlaying());

        activity.findViewById(R.id.tv_full_screen).performClick();
        // Full screen sets FLAG_FULLSCREEN on the window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The first back clears the flag and keeps the activity open; the second back finishes it.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        controller.destroy();
        // Destroying the activity releases the player's kernel, leaving the field null.
        assertNull(player.kernel);
    }

    @Test
    public void opensWithAnEmptyTitleWithoutExtrasAndBackCloses() {
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        // Without extras the title is empty, and the back arrow still finishes the activity.
        assertEquals("", activity.titleView.getText().toString());
        TimeFormatUtils.lastClickTime = 0;
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
