/*
 * Declares a deprecated set of player commands: transport control, muting, seeking in
 * milliseconds, a lock query, and setters for volume, timing, index, mode and speed.
 */
package app.audio;

@Deprecated
public interface PlayerControls {

    void start();

    void pause();

    void stop();

    void mute();

    void unmute();

    void release();

    void reset();

    void seekTo(int timeInMillis);

    boolean getLock();

    void setVolume(int volume);

    void setTiming(long millis, int mode);

    void setIndex(int index);

    void setMode(int mode);

    void setSpeed(int speed);

}
