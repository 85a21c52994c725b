/*
 * Contract for a playback control view: visibility with an optional animation, its root view, a
 * state code, a position within a min to max range, and the PlaybackState it works with.
 */
package app.audio;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

public interface PlayerControlView {
    void setVisible(boolean b);

    void setVisibleAnimated(boolean b, Animation animation);

    View getView();

    void setState(int state);

    void setRange(int min, int max);

    void setPosition(int phase);

    void setController(@NonNull PlaybackState playbackState);

}
