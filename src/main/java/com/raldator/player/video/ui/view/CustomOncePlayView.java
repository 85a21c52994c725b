/*
 * A centred text control that starts hidden and, as a player control view, only records what the
 * player pushes into it. setState keeps the last state in playState, and setController keeps the
 * playback state object in player, while range and position updates are ignored. Clicks go to an
 * OncePlayClickListener that is handed this view, so it can read those two public fields.
 */
package com.raldator.player.video.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.audio.OncePlayClickListener;
import app.audio.PlaybackState;
import app.audio.PlayerControlView;

/**
 * A button that plays once its playback reaches state 9; it is hidden until shown.
 */
public class CustomOncePlayView extends TextView implements PlayerControlView {
    public final Context context;
    public int playState;
    public PlaybackState player;

    public CustomOncePlayView(Context context) {
        super(context);
        this.context = context;
        setText("播放一次");
        setGravity(Gravity.CENTER);
        // Hidden from construction; only setVisible or setVisibleAnimated called with true shows
        // it.
        setVisibility(GONE);
        // The listener holds this view itself, so it sees playState and player as they are at
        // click time rather than at construction.
        setOnClickListener(new OncePlayClickListener(this));
    }

    @Override
    public void setVisible(boolean b) {
        setVisibility(b ? VISIBLE : GONE);
    }

    @Override
    public void setVisibleAnimated(boolean b, Animation animation) {
        setVisible(b);
        startAnimation(animation);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setState(int state) {
        playState = state;
    }

    @Override
    public void setRange(int min, int max) {
    }

    @Override
    public void setPosition(int phase) {
    }

    @Override
    public void setController(@NonNull PlaybackState playbackState) {
        player = playbackState;
    }
}
