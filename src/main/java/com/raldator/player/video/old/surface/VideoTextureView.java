/*
 * A TextureView that reports its texture to a TextureHost. The first texture becomes the host's
 * and is passed on as a Surface. A later view whose host already holds a texture swaps in that
 * kept one, so playback can move to a new view without a new surface. Size, destroy and update
 * events go to the optional listener.
 */
package com.raldator.player.video.old.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import app.audio.TextureHost;

/**
 * The old player's TextureView: its first texture is kept by the host, and a later view shows
 * that same texture again.
 */
@Deprecated
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    public final TextureHost host;
    public OnTextureListener onTextureListener;

    public interface OnTextureListener {
        void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height);

        boolean onSurfaceDestroyed(SurfaceTexture surface);

        void onSurfaceUpdated(SurfaceTexture surface);
    }

    public VideoTextureView(Context context, TextureHost host) {
        super(context);
        this.host = host;
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        if (host.surfaceTexture == null) {
            host.surfaceTexture = surface;
            host.onSurfaceReady(new Surface(surface));
        } else {
            setSurfaceTexture(host.surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        if (onTextureListener != null) onTextureListener.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Without a listener this returns true, so the view releases the texture itself; a
        // listener can return false to keep it.
        return onTextureListener == null || onTextureListener.onSurfaceDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        if (onTextureListener != null) onTextureListener.onSurfaceUpdated(surface);
    }
}
