package com.raldator.player.video.ui.pip;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The floating window of the picture-in-picture player, at x, y.
 */
public class FloatVideoView extends FrameLayout {
    public FloatVideoView(Context context, int x, int y) {
        super(context);
        setX(x);
        setY(y);
    }
}
