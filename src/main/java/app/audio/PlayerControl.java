/*
 * Playback operations of a player: lifecycle, seeking, muting and state queries.
 */
package app.audio;

public interface PlayerControl {
    void reset();
    void start();
    void pause();
    void release();
    void seekTo(long ms);
    void setMuted(boolean muted);
    long getDuration();
    long getCurrentPosition();
    boolean isPlaying();
    boolean isPrepared();
    int getBufferedPercentage();
    float getSpeed();
}
