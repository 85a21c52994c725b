/*
 * Adds reset, buffering, end, network and progress events to PlayerCallback.
 */
package app.audio;

public interface PlayerUiCallback extends PlayerCallback {
    void onReset();
    void onBufferingChanged(int percent);
    void onPlaybackEnded();
    void onNetworkChanged(int state);
    void onProgressUpdate(int p, int d, int s);
}
