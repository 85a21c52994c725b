/*
 * Keeps one video player in step with system audio focus, pausing, ducking or resuming it as focus
 * changes. requestFocus asks AudioManager for permanent focus on the music stream and records
 * GAIN; if the request is refused, pendingResume is set so that a later gain starts playback. The
 * system calls onAudioFocusChange, which drops repeats of the recorded state and posts the player
 * work to the main thread. The player is held weakly, and abandonFocus clears the pending flag and
 * the recorded state.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.raldator.player.video.player.VideoPlayer;

import java.lang.ref.WeakReference;

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Weak, so the registered listener does not keep the player reachable; each posted task
     * returns early once it is gone.
     */
    public WeakReference<VideoPlayer> playerRef;
    public AudioManager audioManager;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean pendingResume = false;
    /**
     * Set only when a loss paused a playing player, so a gain resumes only playback that a focus
     * loss stopped.
     */
    public boolean pausedByFocus = false;
    /**
     * Last recorded focus value, starting at AUDIOFOCUS_NONE; used to skip repeat requests and
     * repeated callbacks.
     */
    public int focusState = AudioManager.AUDIOFOCUS_NONE;

    public AudioFocusHelper(@NonNull VideoPlayer player) {
        playerRef = new WeakReference<>(player);
        Context context = player.getContext().getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 请求焦点
     */
    public void requestFocus() {
        if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
            return;
        }
        if (audioManager == null) {
            return;
        }
        int status = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == status) {
            focusState = AudioManager.AUDIOFOCUS_GAIN;
        } else {
            // focusState is left unchanged on refusal, so the next requestFocus asks again.
            pendingResume = true;
        }
    }

    /**
     * 放弃焦点
     */
    public void abandonFocus() {
        if (audioManager == null) {
            return;
        }
        // Cleared so that a gain arriving after focus is given up does not start playback.
        pendingResume = false;
        // Focus is no longer held, so the next request asks for it again.
        focusState = AudioManager.AUDIOFOCUS_NONE;
        audioManager.abandonAudioFocus(this);
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onAudioFocusChange(final int focusChange) {
        // A GAIN callback arriving after requestFocus already stored GAIN is ignored here.
        if (focusState == focusChange) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayer player = playerRef.get();
                if (player == null) {
                    return;
                }
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        // A player the user paused stays paused; only a focus loss or a refused
                        // request leads to start().
                        if (pendingResume || pausedByFocus) {
                            player.start();
                            pendingResume = false;
                            pausedByFocus = false;
                        }
                        // Restores full volume after a duck, leaving a muted player alone.
                        if (!player.isMute()) {
                            player.setVolume(1.0f, 1.0f);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (player.isPlaying()) {
                            pausedByFocus = true;
                            player.pause();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (player.isPlaying() && !player.isMute()) {
                            // Ducks to 10% volume rather than pausing; it stays at 0.1 until a
                            // later gain sets 1.0.
                            player.setVolume(0.1f, 0.1f);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Recorded before the posted task runs, so a repeat that arrives in between is already
        // filtered.
        focusState = focusChange;
    }

}
