/*
 * Robolectric tests that run the extraction screen on real media files made by the test Media
 * helper, then run the finish screen. startExtract puts a VideoInfo for the file into
 * ExtractState.source before building the activity, because the screen reads its source from
 * there. waitForTask polls up to 600 times at 50 ms, idling the main looper each time, until
 * taskDone is set. The finish screen opens only once both the task and the screen's timer are
 * done, and it never opens after the screen is left.
 */
package com.raldator.audio_extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.raldator.audio_extract.extract.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.player.model.VideoInfo;
import lib.audio.extract.core.AudioPlayer;
import lib.audio.extract.core.ExtractState;
import testutil.Media;

@RunWith(RobolectricTestRunner.class)
public class ExtractActivityTest {

    private static ActivityController<ExtractActivity> startExtract(File video) {
        ExtractState.source = new VideoInfo(1, video.getPath(), video.getName(), "160x120", video.length(), 0, 1000);
        return Robolectric.buildActivity(ExtractActivity.class).setup();
    }

    private static void waitForTask(ExtractActivity activity) throws InterruptedException {
        // This caps the wait at about 30 seconds; idling inside the loop lets results posted back
        // to the main thread arrive.
        for (int i = 0; i < 600 && !activity.taskDone; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.taskDone);
    }

    @Test
    public void extractsTheAudioAndOpensTheFinishScreenAfterTimerAndTask() throws Exception {
        // The source name has two dots and the output is clip.mp3, so only the last extension is
        // dropped when naming the mp3.
        File video = Media.video(Files.createTempDirectory("src").toFile(), "clip.v2.mp4", true);
        File output = new File(Environment.getExternalStorageDirectory(), "AudioExtract/clip.mp3");
        output.getParentFile().mkdirs();
        // An older file already sits at the output path; the duration check below shows the
        // extracted audio replaced it.
        Files.write(output.toPath(), "old".getBytes());

        ExtractActivity activity = startExtract(video).get();
        // The output path is fixed at startup as the app folder under external storage plus the
        // source name with an .mp3 ending.
        assertEquals(output.getPath(), ExtractState.outputPath);
        assertNotNull(activity.progressIcon.getAnimation());
        TextView desc = activity.findViewById(R.id.tvDesc);
        // After one second the progress text shows the first step; the task finishing does not by
        // itself open the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("解析中…", desc.getText().toString());

        waitForTask(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(Media.durationMs(output) > 500);

        // Four more seconds let the timer run out: the text moves to the extracting step, the
        // finish screen starts, and this screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("正在提取音频文件…", desc.getText().toString());
        assertEquals(ExtractFinishActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSourceWithoutAudioStillEndsTheTaskAndMovesOn() throws Exception {
        File dir = Files.createTempDirectory("src").toFile();
        File video = Media.video(dir, "mute.mp4", false);
        // ffmpeg waits on the pipe until the timer has run out
        File pipe = new File(dir, "mute.pipe.mp4");
        // mkfifo makes a named pipe, so any read of the source blocks until the test writes into
        // it.
        Media.run("mkfifo", pipe.getPath());

        ExtractActivity activity = startExtract(pipe).get();
        // After five seconds the timer is done but the task is not, so no finish screen has
        // opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.timerDone);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Opening the pipe for writing releases the waiting reader, and the mute video's bytes are
        // copied into it.
        try (java.io.OutputStream out = new java.io.FileOutputStream(pipe)) {
            Files.copy(video.toPath(), out);
        } catch (java.io.IOException ignored) {
            // ffmpeg may close the pipe before it has read all
        }
        waitForTask(activity);
        // With no audio stream no mp3 is left at the output path, yet the finish screen still
        // opens.
        assertFalse(new File(ExtractState.outputPath).exists());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingTheScreenOpensNoFinishScreen() throws Exception {
        ActivityController<ExtractActivity> controller = startExtract(Media.video(Files.createTempDirectory("src").toFile(), "left.mp4", true));
        waitForTask(controller.get());
        controller.get().finish();
        // The screen is finished and taken through pause, stop and destroy before its timer runs
        // out; five seconds later no finish screen has started.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void finishScreenPlaysSharesAndStops() throws Exception {
        File mp3 = new File(Environment.getExternalStorageDirectory(), "AudioExtract/song.mp3");
        mp3.getParentFile().mkdirs();
        // An mp3 tone is written to the app folder and its path put into ExtractState.outputPath,
        // which the finish screen shows in tvPath.
        Media.decodable(Media.tone(mp3, "1"));
        ExtractState.outputPath = mp3.getPath();
        ActivityController<ExtractFinishActivity> controller = Robolectric.buildActivity(ExtractFinishActivity.class).setup();
        ExtractFinishActivity activity = controller.get();
        TextView play = activity.findViewById(R.id.tvPlay);
        assertEquals(mp3.getPath(), ((TextView) activity.findViewById(R.id.tvPath)).getText().toString());

        // lastClickTime is reset before a click so the screen's fast-click guard does not swallow
        // it.
        ExtractFinishActivity.lastClickTime = 0;
        play.performClick();
        assertEquals("暂停", play.getText().toString());
        assertTrue(AudioPlayer.player.isPlaying());
        // This second click comes without a reset, inside the fast-click window, and the label
        // stays 暂停.
        play.performClick();
        assertEquals("暂停", play.getText().toString());

        // Within two seconds playback has completed and the label is back to 播放.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("播放", play.getText().toString());

        ExtractFinishActivity.lastClickTime = 0;
        // Sharing releases the player first. It then starts a chooser wrapping an ACTION_SEND
        // whose stream is a content URI under the FileProvider authority, with read and write
        // grants.
        activity.findViewById(R.id.tvShare).performClick();
        assertNull(AudioPlayer.player);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.raldator.player.ui.fileprovider", uri.getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                send.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        ExtractFinishActivity.lastClickTime = 0;
        // Playback is started again, and destroying the screen releases the shared player.
        play.performClick();
        controller.destroy();
        assertNull(AudioPlayer.player);
    }

    @Test
    public void backFinishesTheFinishScreen() {
        // The output file does not have to exist for the finish screen to open, and its back
        // button finishes it.
        ExtractState.outputPath = "/sdcard/AudioExtract/none.mp3";
        ExtractFinishActivity activity = Robolectric.buildActivity(ExtractFinishActivity.class).setup().get();
        ExtractFinishActivity.lastClickTime = 0;
        activity.findViewById(R.id.tvBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
