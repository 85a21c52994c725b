/*
 * Holds the player settings as fixed values copied from a mutable builder. A caller gets a builder
 * from builder(), sets its public fields, and calls build, which passes it to the constructor. The
 * constructor supplies a MediaPlayerFactory and a RenderTextureViewFactory when none were set, and
 * initialises PlayerUtils when a context is given.
 */
package app.audio;

import android.content.Context;

import com.yc.kernel.factory.PlayerFactory;
import com.yc.kernel.impl.media.MediaPlayerFactory;

/**
 * 视频播放器配置
 */
public class VideoPlayerConfig {

    public final boolean looping;
    public final boolean mute;
    public final boolean autoReplay;
    public final boolean keepScreenOn;
    public final int scaleType;
    public final PlayerFactory playerFactory;
    public final RenderViewFactory renderViewFactory;
    public final boolean progressEnabled;
    public final Context context;
    public final boolean enableCache;
    public final long bufferTimeout;

    /**
     * Unlike the copied settings, these two stay assignable after construction.
     */
    public PlayerListener eventListener;
    public BaseAudioHelper controller;

    public VideoPlayerConfig(VideoPlayerBuilder videoPlayerBuilder) {
        looping = videoPlayerBuilder.looping;
        mute = videoPlayerBuilder.mute;
        autoReplay = videoPlayerBuilder.autoReplay;
        keepScreenOn = videoPlayerBuilder.keepScreenOn;
        scaleType = videoPlayerBuilder.scaleType;
        playerFactory = videoPlayerBuilder.playerFactory == null ? MediaPlayerFactory.create() : videoPlayerBuilder.playerFactory;
        renderViewFactory = videoPlayerBuilder.renderViewFactory == null ? new RenderTextureViewFactory() : videoPlayerBuilder.renderViewFactory;
        progressEnabled = videoPlayerBuilder.progressEnabled;
        context = videoPlayerBuilder.context;
        // A null context is allowed and skips PlayerUtils.init.
        if (context != null) {
            PlayerUtils.init(context);
        }
        enableCache = videoPlayerBuilder.enableCache;
        bufferTimeout = videoPlayerBuilder.bufferTimeout;

    }


    public static VideoPlayerBuilder builder() {
        return new VideoPlayerBuilder();
    }

    /**
     * 视频播放器Builder
     */
    public static final class VideoPlayerBuilder {

        /**
         * Defaults for an untouched builder are looping off, screen kept on, progress on, cache
         * off and buffer timeout 5; the rest start at false, 0 or null.
         */
        public boolean looping = false;
        public boolean keepScreenOn = true;
        public boolean mute;
        public boolean autoReplay;
        public int scaleType;
        public PlayerFactory playerFactory;
        public RenderViewFactory renderViewFactory;
        public boolean progressEnabled = true;
        public Context context;
        public boolean enableCache = false;
        public long bufferTimeout = 5;

        public VideoPlayerBuilder() {

        }

        public VideoPlayerConfig build() {
            return new VideoPlayerConfig(this);
        }

    }
}
