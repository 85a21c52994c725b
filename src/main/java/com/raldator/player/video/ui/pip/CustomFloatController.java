package com.raldator.player.video.ui.pip;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The controls of the floating picture-in-picture player.
 */
public class CustomFloatController extends FrameLayout {
    public CustomFloatController(Context context) {
        super(context);
    }
}
