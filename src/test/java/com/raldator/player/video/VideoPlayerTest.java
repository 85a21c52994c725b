/*
 * Exercises the video player stack directly, without the activity screens. It covers config
 * building and the event listener, audio focus handling, render view sizing, the older player with
 * its seek-bar controller and surface listener, and the picture-in-picture singleton with the
 * once-play view. Every test runs in a plain Robolectric activity. setUp gives ShadowMediaPlayer a
 * 2000 ms clip for one file URL so that preparing it succeeds. It also resets the shared
 * PlayerRegistry config to defaults, because one test replaces it and the registry outlives each
 * test.
 */
package com.raldator.player.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raldator.player.ui.R;
import com.raldator.player.video.old.controller.VideoPlayerController;
import com.raldator.player.video.old.player.OldVideoPlayer;
import com.raldator.player.video.player.VideoPlayer;
import com.raldator.player.video.surface.RenderTextureView;
import com.raldator.player.video.ui.view.BasisVideoController;
import com.yc.kernel.impl.media.AndroidMediaPlayer;
import com.yc.kernel.impl.media.MediaPlayerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.audio.PipManager;
import app.audio.PlayerListener;
import app.audio.PlayerRegistry;
import app.audio.RenderTextureViewFactory;
import app.audio.TextureSurfaceListener;
import app.audio.VideoPlayerConfig;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private static final String URL = "file:///sdcard/clip.mp4";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MediaInfo(2000, 0) means a 2000 ms duration and no preparation delay; the seek test
        // below scales against this duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(2000, 0));
        PlayerRegistry.getInstance().config = VideoPlayerConfig.builder().build();
    }

    private static String toastText() {
        // These toasts carry a custom view, so the text is read from the toastTextView inside it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The controller is attached and the player placed in the activity before the URL is set and
     * start is called. 10 ms of looper time then lets the posted prepare callbacks run.
     */
    private VideoPlayer<AndroidMediaPlayer> playing() {
        VideoPlayer<AndroidMediaPlayer> player = new VideoPlayer<>(activity);
        player.setController(new BasisVideoController(activity));
        activity.setContentView(player);
        player.setUrl(URL);
        player.start();
        idle(10);
        return player;
    }

    @Test
    public void configReachesThePlayerAndItsListenerHearsTheEvents() {
        VideoPlayerConfig.VideoPlayerBuilder builder = VideoPlayerConfig.builder();
        // looping and mute are set straight on the builder; the other options keep their defaults,
        // which the asserts below check.
        builder.looping = true;
        builder.mute = true;
        VideoPlayerConfig config = builder.build();
        assertTrue(config.mute);
        assertFalse(config.autoReplay);
        assertTrue(config.playerFactory instanceof MediaPlayerFactory);
        assertTrue(config.renderViewFactory instanceof RenderTextureViewFactory);
        List<String> events = new ArrayList<>();
        config.eventListener = new PlayerListener() {
            public void onPrepared(String path) { events.add("prepared " + path); }
            public void onSpeedChanged(String path, float speed) { }
            public void onProgress(String path, long currentPosition, long duration) { }
            public void onBufferingChanged(String path, boolean isBuffering) { events.add("buffering " + isBuffering); }
            public void onCompletion(String path) { events.add("completion"); }
            public void onError(String path) { events.add("error"); }
        };
        // Registered before playing() so that the player built there picks up this config and
        // listener.
        PlayerRegistry.getInstance().config = config;

        VideoPlayer<AndroidMediaPlayer> player = playing();
        assertTrue(player.isMute());
        assertTrue(player.kernel.mediaPlayer.isLooping());
        // Mute reaches the underlying MediaPlayer as a left volume of 0, and looping reaches it as
        // well.
        assertEquals(0f, shadowOf(player.kernel.mediaPlayer).getLeftVolume(), 0f);
        assertTrue(player.renderView instanceof RenderTextureView);
        shadowOf(player.kernel.mediaPlayer).invokeInfoListener(android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        shadowOf(player.kernel.mediaPlayer).invokeCompletionListener();
        shadowOf(player.kernel.mediaPlayer).invokeErrorListener(1, 0);

        // Driving the shadow's info, completion and error callbacks reaches the listener in that
        // order after the prepared event, which carries the URL.
        assertEquals(List.of("prepared " + URL, "buffering true", "completion", "error"), events);
    }

    @Test
    public void audioFocusPausesResumesAndDucks() {
        VideoPlayer<AndroidMediaPlayer> player = playing();
        AudioManager.OnAudioFocusChangeListener focus = player.audioFocusHelper;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle(1);
        // A transient loss pauses playback, and a later gain resumes it.
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(1);
        assertTrue(player.isPlaying());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        idle(1);
        // A duckable loss lowers the volume to 0.1 instead of pausing, and gain restores it to 1.
        assertEquals(0.1f, shadowOf(player.kernel.mediaPlayer).getLeftVolume(), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(1);
        assertEquals(1f, shadowOf(player.kernel.mediaPlayer).getLeftVolume(), 0f);

        player.pause();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(1);
        // After a pause by the caller, a loss followed by a gain does not resume playback.
        assertFalse(player.isPlaying());

        AudioManager audio = (AudioManager) activity.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        Object held = shadowOf(audio).getLastAudioFocusRequest();
        player.release();
        player.start();
        idle(10);
        // Releasing and starting again makes a new audio focus request instead of reusing the one
        // held before.
        assertNotSame(held, shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void renderViewSizesTheVideoByScaleTypeAndRotation() {
        RenderTextureView view = new RenderTextureView(activity);
        view.setVideoSize(1920, 1080);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // The default scale fits a 1920×1080 video into a 1080×1920 box by width: height = 1080 ×
        // 1080 / 1920 = 607.5, truncated to 607.
        assertArrayEquals(new int[]{1080, 607}, new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()});
        view.setScaleType(4);
        view.setVideoRotation(90);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // With scale type 4 and rotation 90, the measured size is 1920×1080, the box's sides
        // swapped, and the view itself is rotated by 90 degrees.
        assertArrayEquals(new int[]{1920, 1080}, new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()});
        assertEquals(90f, view.getRotation(), 0f);
    }

    @Test
    public void oldPlayerSeeksToThePercentReleasedAndRestartsWhenPaused() {
        OldVideoPlayer old = new OldVideoPlayer(activity);
        old.setUp(URL);
        old.start();
        idle(10);
        old.pause();
        VideoPlayerController controller = new VideoPlayerController(activity, old);
        controller.seekBar.setProgress(25);
        shadowOf(controller.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(controller.seekBar);
        idle(10);
        assertEquals(OldVideoPlayer.STATE_PLAYING, old.state);
        // The old controller's seek bar works in percent: 25 of the 2000 ms clip seeks to about
        // 500 ms. Because the player was paused, it is also put back into the playing state.
        assertEquals(500, old.getCurrentPosition(), 20);

        TextureSurfaceListener listener = new TextureSurfaceListener(old);
        old.surfaceTexture = null;
        assertTrue(listener.onSurfaceDestroyed(null));
        old.surfaceTexture = new android.graphics.SurfaceTexture(0);
        // onSurfaceDestroyed returns true while the player holds no surface texture and false once
        // one is set.
        assertFalse(listener.onSurfaceDestroyed(null));
    }

    @Test
    public void pipPlayerIsOneAndTheOncePlayViewStartsOnlyInStateNine() {
        PipManager pip = PipManager.getInstance(activity);
        assertSame(pip, PipManager.getInstance(activity));
        // getInstance returns one shared instance, and its player is registered in PlayerRegistry
        // under "pip".
        assertSame(pip.player, PlayerRegistry.getInstance().players.get("pip"));

        VideoPlayer<AndroidMediaPlayer> player = new VideoPlayer<>(activity);
        BasisVideoController controller = new BasisVideoController(activity);
        player.setController(controller);
        player.setUrl(URL);
        controller.oncePlayView.performClick();
        assertEquals("时间还未到，请稍后再试", toastText());
        controller.oncePlayView.setState(9);
        controller.oncePlayView.performClick();
        idle(10);
        // The once-play view only starts the player after setState(9); before that, a click just
        // shows a toast.
        assertTrue(player.isPlaying());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        player.pause();
        controller.oncePlayView.setState(9);
        controller.oncePlayView.performClick();
        assertEquals("请查看网络是否连接", toastText());
        // With no active network, the same click in state 9 shows a different toast and leaves the
        // player paused.
        assertFalse(player.isPlaying());
    }
}
