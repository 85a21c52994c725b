/*
 * Shows a kernel's video on a TextureView. Whichever comes second, attachPlayer or the texture's
 * arrival, hands the Surface to the player, so the two can happen in either order. Scale mode,
 * rotation and video size are stored in the AspectRatioMeasurer and trigger a new layout, and
 * onMeasure takes its size from the measurer.
 */
package com.raldator.player.video.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.yc.kernel.inter.AbstractVideoPlayer;

import app.audio.AspectRatioMeasurer;
import app.audio.VideoRenderView;

/**
 * Draws the kernel's video on a TextureView sized by AspectRatioMeasurer.
 */
public class RenderTextureView extends TextureView implements VideoRenderView, TextureView.SurfaceTextureListener {
    public final AspectRatioMeasurer measurer = new AspectRatioMeasurer();
    public AbstractVideoPlayer player;
    public Surface surface;

    public RenderTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void attachPlayer(@NonNull AbstractVideoPlayer player) {
        this.player = player;
        if (surface != null) player.setSurface(surface);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setScaleType(int scaleType) {
        measurer.scaleMode = scaleType;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int rotation) {
        measurer.rotation = rotation;
        // The view itself turns by the same degrees, and the measurer also gets the value for
        // sizing.
        setRotation(rotation);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        measurer.videoWidth = videoWidth;
        measurer.videoHeight = videoHeight;
        requestLayout();
    }

    @Override
    public void reset() {
        // Only the Surface wrapper is released here and the player reference stays; the texture
        // itself is released by the view, because onSurfaceTextureDestroyed returns true.
        if (surface != null) surface.release();
        surface = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The returned array holds the width at index 0 and the height at index 1.
        int[] size = measurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }
}
