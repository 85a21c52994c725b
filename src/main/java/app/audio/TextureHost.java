package app.audio;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.widget.FrameLayout;

/**
 * A view that keeps the SurfaceTexture its video is drawn on, so a new TextureView can reuse it.
 */
public abstract class TextureHost extends FrameLayout {
    public SurfaceTexture surfaceTexture;

    public TextureHost(Context context) {
        super(context);
    }

    /**
     * The first texture's surface is ready for the video.
     */
    public abstract void onSurfaceReady(Surface surface);
}
