/*
 * Plays a url through an Android MediaPlayer shown on a VideoTextureView, and keeps its own state
 * number from the MediaPlayer callbacks. start creates the player, the view and the listeners and
 * begins async preparation, which ends by starting playback. pause and restart switch between
 * playing and paused and keep any buffering flag. release frees the player, the view and the kept
 * texture and goes back to idle, so start can run again.
 */
package com.raldator.player.video.old.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.raldator.player.video.old.surface.VideoTextureView;

import java.io.IOException;

import app.audio.TextureHost;
import app.audio.TextureSurfaceListener;

/**
 * The old player over MediaPlayer, kept for callers that still hold it.
 */
@Deprecated
public class OldVideoPlayer extends TextureHost {
    /**
     * State 2 is not used here; buffering while playing and buffering while paused each get a
     * number, so the state after buffering ends can be restored.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public MediaPlayer mediaPlayer;
    public VideoTextureView textureView;
    public String url;
    public int state = STATE_IDLE;

    public OldVideoPlayer(Context context) {
        super(context);
    }

    public void setUp(String url) {
        this.url = url;
    }

    public void start() {
        // Runs only from idle: a second start while preparing or playing does nothing, and after
        // an error or completion release must run first.
        if (state != STATE_IDLE) return;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            state = STATE_PLAYING;
        });
        mediaPlayer.setOnCompletionListener(mp -> state = STATE_COMPLETED);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            state = STATE_ERROR;
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // When buffering starts a paused player becomes buffering-paused and any other
                // state becomes buffering-playing; when it ends the states map back, e.g. 6 goes
                // to 4 and 5 goes to 3.
                state = state == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                state = state == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING;
            }
            return true;
        });
        textureView = new VideoTextureView(getContext(), this);
        textureView.onTextureListener = new TextureSurfaceListener(this);
        addView(textureView);
        try {
            mediaPlayer.setDataSource(url);
            // The state becomes preparing only after setDataSource and prepareAsync have returned;
            // an IOException from setDataSource leaves it at error instead.
            mediaPlayer.prepareAsync();
            state = STATE_PREPARING;
        } catch (IOException e) {
            state = STATE_ERROR;
        }
    }

    @Override
    public void onSurfaceReady(Surface surface) {
        // The texture view calls this once its first texture exists; the surface goes to the
        // player that start created.
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    /**
     * Plays a paused player on from where it stopped.
     */
    public void restart() {
        if (state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            state = state == STATE_PAUSED ? STATE_PLAYING : STATE_BUFFERING_PLAYING;
        }
    }

    public void pause() {
        if (state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            state = state == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED;
        }
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isBufferingPaused() {
        return state == STATE_BUFFERING_PAUSED;
    }

    public void seekTo(long position) {
        if (mediaPlayer != null) mediaPlayer.seekTo((int) position);
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        removeView(textureView);
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        state = STATE_IDLE;
    }
}
