/*
 * Links a VideoPlayer with its control views. setPlayer must come before start, because start
 * forwards to the player. addControlView registers a view, hands it this controller and adds its
 * view as a child. onStateChanged passes each state to the views in the order they were added.
 */
package com.raldator.player.video.controller;

import android.content.Context;

import com.raldator.player.base.PlayerBaseConstraintLayout;
import com.raldator.player.video.player.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

import app.audio.PlaybackState;
import app.audio.PlayerControlView;

/**
 * The controls over a VideoPlayer: it hears the player's states and hands them to its control
 * views, which start playback through it.
 */
public abstract class BaseVideoController extends PlayerBaseConstraintLayout implements PlaybackState {
    public VideoPlayer<?> player;
    public final List<PlayerControlView> controlViews = new ArrayList<>();

    public BaseVideoController(Context context) {
        super(context, null);
    }

    public void setPlayer(VideoPlayer<?> player) {
        this.player = player;
    }

    public void addControlView(PlayerControlView view) {
        controlViews.add(view);
        view.setController(this);
        addView(view.getView());
    }

    /**
     * BasisVideoController overrides this and calls super first, so its control views still get
     * every state.
     */
    public void onStateChanged(int state) {
        for (PlayerControlView view : controlViews) {
            view.setState(state);
        }
    }

    @Override
    public void start() {
        player.start();
    }
}
