/*
 * Keeps one shared, mutable reference to an old-style video player behind a lazily created
 * singleton.
 */
package app.audio;

import com.raldator.player.video.old.player.OldVideoPlayer;

@Deprecated
public final class OldPlayerHolder  {
    public  OldVideoPlayer player;
    public OldPlayerHolder(){
    }

    public volatile static OldPlayerHolder INSTANCE;
    /**
     * Double-checked locking on the volatile field creates the holder once, even when first calls
     * race.
     */
    public static OldPlayerHolder getInstance(){
        if (INSTANCE == null) {
            synchronized (OldPlayerHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OldPlayerHolder();
                }
            }
        }
        return INSTANCE;
    }

}
