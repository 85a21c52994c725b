package app.audio;

/**
 * What a control view can ask of the playback it shows.
 */
public interface PlaybackState {
    void start();
}
