/*
 * Receives volume and brightness changes as deltas.
 */
package app.audio;

public interface GestureListener {
    void onVolumeChanged(int delta);
    void onBrightnessChanged(int delta);
}
