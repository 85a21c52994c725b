/*
 * Receives surface callbacks from a VideoTextureView on behalf of a TextureHost. Size changes and
 * updates are only logged.
 */
package app.audio;

import android.graphics.SurfaceTexture;

import com.raldator.player.video.old.surface.VideoTextureView;
import com.yc.kernel.utils.VideoLogUtils;

public class TextureSurfaceListener implements VideoTextureView.OnTextureListener {
    public final TextureHost owner;

    public TextureSurfaceListener(TextureHost host) {
        this.owner = host;
    }

    @Override
    public void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height) {
        VideoLogUtils.i("OnTextureListener----onSurfaceSizeChanged");
    }

    @Override
    public boolean onSurfaceDestroyed(SurfaceTexture surface) {
        VideoLogUtils.i("OnTextureListener----onSurfaceDestroyed");
        // The result depends on the host's state when the surface goes: true only when the owner
        // holds no surfaceTexture.
        return this.owner.surfaceTexture == null;
    }

    @Override
    public void onSurfaceUpdated(SurfaceTexture surface) {
        VideoLogUtils.i("OnTextureListener----onSurfaceUpdated");
    }
}
