/*
 * Drives one playback. start resumes an existing kernel, stops at STATE_START_ABORT when mobile
 * data has not been allowed, or prepares a new kernel and render view from the registry's shared
 * config. The kernel reports back through the Listener methods, and every state change goes
 * through setState, which also tells the controller. Audio focus is requested whenever playback
 * begins and abandoned on release.
 */
package com.raldator.player.video.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raldator.player.video.controller.BaseVideoController;
import com.yc.kernel.inter.AbstractVideoPlayer;

import app.audio.AudioFocusHelper;
import app.audio.FullScreenHelper;
import app.audio.PlayerRegistry;
import app.audio.PlayerUtils;
import app.audio.VideoPlayerConfig;
import app.audio.VideoRenderView;

/**
 * A video view: plays its url with the kernel and render view that the registry's config names,
 * and tells its controller each state it enters.
 */
public class VideoPlayer<P extends AbstractVideoPlayer> extends FrameLayout implements AbstractVideoPlayer.Listener {
    /**
     * The controller gets these values through onStateChanged; 7 is not used, and isPrepared
     * relies on PREPARED through BUFFERING being the unbroken range 2 to 6.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    /** Not started: the source needs mobile data that was not allowed yet. */
    public static final int STATE_START_ABORT = 8;

    /**
     * Read once when the player is built, so a config set on the registry later only affects
     * players created after that.
     */
    public final VideoPlayerConfig config = PlayerRegistry.getInstance().config;
    public final AudioFocusHelper audioFocusHelper;
    public P kernel;
    public VideoRenderView renderView;
    public BaseVideoController controller;
    public String url;
    public int state = STATE_IDLE;
    public boolean mute;
    public boolean fullScreen;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        PlayerUtils.init(context.getApplicationContext());
        mute = config.mute;
        setKeepScreenOn(config.keepScreenOn);
        audioFocusHelper = new AudioFocusHelper(this);
    }

    public void setController(BaseVideoController controller) {
        // The old controller, if any, is removed before the new one is linked to this player and
        // laid over the whole view.
        removeView(this.controller);
        this.controller = controller;
        controller.setPlayer(this);
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prepares and plays the url, or resumes a paused or finished playback.
     */
    public void start() {
        // An existing kernel is reused unless it has errored. resume acts only on paused or
        // completed, so a start while preparing or playing does nothing. After an error a fresh
        // kernel is prepared.
        if (kernel != null && state != STATE_ERROR) {
            resume();
        } else if (needsMobileDataConsent()) {
            setState(STATE_START_ABORT);
        } else {
            prepare();
        }
    }

    private boolean needsMobileDataConsent() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // Consent is needed only when FullScreenHelper.isValidSource rejects the url, the active
        // network is mobile and playAllowed is still false. No connectivity service or no active
        // network means no consent is needed.
        return !FullScreenHelper.getInstance().isValidSource(url, null)
                && network != null && network.getType() == ConnectivityManager.TYPE_MOBILE
                && !PlayerRegistry.getInstance().playAllowed;
    }

    @SuppressWarnings("unchecked")
    private void prepare() {
        // Releasing first means an earlier kernel and render view never stay attached; release
        // also sets the state to idle.
        release();
        kernel = (P) config.playerFactory.createPlayer(getContext());
        kernel.setPlayerEventListener(this);
        kernel.setLooping(config.looping);
        if (mute) kernel.setVolume(0f, 0f);
        renderView = config.renderViewFactory.createRenderView(getContext());
        renderView.setScaleType(config.scaleType);
        renderView.attachPlayer(kernel);
        // Index 0 places the video below every other child, the controller included.
        addView(renderView.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(STATE_PREPARING);
        kernel.setDataSource(url);
        // prepareAsync is skipped if, during setDataSource, the kernel was dropped or the state
        // left preparing, for instance through onError.
        if (kernel != null && state == STATE_PREPARING) kernel.prepareAsync();
    }

    public void pause() {
        if (isPlaying()) {
            kernel.pause();
            setState(STATE_PAUSED);
        }
    }

    public void resume() {
        // Completed playback starts again through the same kernel.start; any other state does
        // nothing here.
        if (kernel != null && (state == STATE_PAUSED || state == STATE_COMPLETED)) {
            kernel.start();
            setState(STATE_PLAYING);
            audioFocusHelper.requestFocus();
        }
    }

    public void release() {
        if (kernel != null) {
            kernel.release();
            kernel = null;
        }
        if (renderView != null) {
            removeView(renderView.getView());
            renderView.reset();
            renderView = null;
        }
        audioFocusHelper.abandonFocus();
        setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        // Both the tracked state and the kernel's own answer must agree before this reports
        // playing.
        return kernel != null && state == STATE_PLAYING && kernel.isPlaying();
    }

    public boolean isMute() {
        return mute;
    }

    public void setVolume(float left, float right) {
        if (kernel != null) kernel.setVolume(left, right);
    }

    /**
     * Position, duration and seeking need a prepared kernel.
     */
    private boolean isPrepared() {
        // E.g. state 4 (paused) counts as prepared, while 1, 0, -1 and 8 give a duration and
        // position of 0 and ignore seeks.
        return kernel != null && state >= STATE_PREPARED && state <= STATE_BUFFERING;
    }

    public void seekTo(long position) {
        if (isPrepared()) kernel.seekTo(position);
    }

    public long getDuration() {
        return isPrepared() ? kernel.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isPrepared() ? kernel.getCurrentPosition() : 0;
    }

    public void toggleFullScreen() {
        // Without a decor view from FullScreenHelper nothing changes, and the full-screen flag
        // stays as it was.
        ViewGroup decorView = FullScreenHelper.getInstance().getDecorView(getContext(), controller);
        if (decorView == null) return;
        if (fullScreen) {
            FullScreenHelper.getInstance().exitFullScreen(decorView, getContext(), controller);
        } else {
            FullScreenHelper.getInstance().enterFullScreen(decorView, getContext(), controller);
        }
        fullScreen = !fullScreen;
    }

    /**
     * Back leaves full screen first; true when it did.
     */
    public boolean onBackPressed() {
        if (fullScreen) {
            toggleFullScreen();
            return true;
        }
        return false;
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) controller.onStateChanged(state);
    }

    @Override
    public void onPrepared() {
        setState(STATE_PREPARED);
        if (config.eventListener != null) config.eventListener.onPrepared(url);
        // Preparation leads straight into playback: PREPARED is set, then the event listener is
        // told, and only then does PLAYING follow.
        kernel.start();
        setState(STATE_PLAYING);
        audioFocusHelper.requestFocus();
    }

    @Override
    public void onCompletion() {
        setState(STATE_COMPLETED);
        if (config.eventListener != null) config.eventListener.onCompletion(url);
    }

    @Override
    public void onError() {
        setState(STATE_ERROR);
        if (config.eventListener != null) config.eventListener.onError(url);
    }

    @Override
    public void onBuffering(boolean buffering) {
        setState(buffering ? STATE_BUFFERING : STATE_PLAYING);
        if (config.eventListener != null) config.eventListener.onBufferingChanged(url, buffering);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (renderView != null) renderView.setVideoSize(width, height);
    }
}
