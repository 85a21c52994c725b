/*
 * Contract for a view that renders an attached player's video and applies scale type, rotation and
 * video size, and can be reset.
 */
package app.audio;

import android.view.View;

import androidx.annotation.NonNull;

import com.yc.kernel.inter.AbstractVideoPlayer;

public interface VideoRenderView {
    void attachPlayer(@NonNull AbstractVideoPlayer player);

    View getView();

    void setScaleType(int scaleType);

    void setVideoRotation(int rotation);

    void setVideoSize(int videoWidth, int videoHeight);

    void reset();
}
