/*
 * A prompt layout used as a player control. Its inflated layout comes from getLayout, and the base
 * layout class is relied on to bind promptView and continueButton. setState shows the prompt only
 * for VideoPlayer's start-abort state and hides it for every other state. The controller pushed in
 * through setController is kept for the PrepareClickListener that the continue button is given,
 * and range and position updates are ignored.
 */
package com.raldator.player.video.ui.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

import com.raldator.player.base.PlayerBaseConstraintLayout;
import com.raldator.player.ui.R;
import com.raldator.player.video.player.VideoPlayer;

import app.audio.PlaybackState;
import app.audio.PlayerControlView;
import app.audio.PrepareClickListener;
import butterknife.BindView;

/**
 * The mobile-data warning shown instead of starting a source that is not local; its button
 * starts anyway.
 */
public class CustomPrepareView extends PlayerBaseConstraintLayout implements PlayerControlView {
    @BindView(R.id.ll_prompt)
    public View promptView;
    @BindView(R.id.tv_continue)
    View continueButton;
    public PlaybackState controller;

    public CustomPrepareView(Context context) {
        super(context, null);
        // continueButton is used right after the super constructor returns, so the base class must
        // already have inflated the layout and bound the fields; if it has not, this line throws.
        continueButton.setOnClickListener(new PrepareClickListener(this));
    }

    @Override
    public int getLayout() {
        return R.layout.player_prepare_view;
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
        // Only the prompt child is toggled here; the layout itself stays as setVisible last left
        // it.
        promptView.setVisibility(state == VideoPlayer.STATE_START_ABORT ? VISIBLE : GONE);
    }

    @Override
    public void setRange(int min, int max) {
    }

    @Override
    public void setPosition(int phase) {
    }

    @Override
    public void setController(@NonNull PlaybackState playbackState) {
        controller = playbackState;
    }
}
