/*
 * Stand-in for the YC video kernel (not served): the factory of the MediaPlayer kernel.
 */
package com.yc.kernel.impl.media;

import android.content.Context;

import com.yc.kernel.factory.PlayerFactory;

public class MediaPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {

    public static MediaPlayerFactory create() {
        return new MediaPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer();
    }
}
