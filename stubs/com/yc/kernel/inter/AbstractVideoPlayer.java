/*
 * Stand-in for the YC video kernel (not served): what a player kernel does for VideoPlayer.
 */
package com.yc.kernel.inter;

import android.view.Surface;

public abstract class AbstractVideoPlayer {

    /** What the kernel reports; called on the main thread. */
    public interface Listener {
        void onPrepared();

        void onCompletion();

        void onError();

        void onBuffering(boolean buffering);

        void onVideoSizeChanged(int width, int height);
    }

    protected Listener listener;

    public void setPlayerEventListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void setDataSource(String path);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float left, float right);

    public abstract void setLooping(boolean looping);
}
