package lib.audio.extract.core;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One MediaPlayer for the extracted file, shared by the finish screen.
 */
public class AudioPlayer {
    public static MediaPlayer player;
    public static String playerPath;
    public static MediaPlayer.OnCompletionListener completionListener;

    /**
     * Starts path from its beginning when it is not loaded yet, else pauses or resumes it.
     */
    public static void playOrPause(String path) {
        if (player == null || !path.equals(playerPath)) {
            stop();
            player = new MediaPlayer();
            playerPath = path;
            player.setOnCompletionListener(mp -> {
                if (completionListener != null) completionListener.onCompletion(mp);
            });
            try {
                player.setDataSource(path);
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                stop();
                return;
            }
            player.start();
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
            playerPath = null;
        }
    }
}
