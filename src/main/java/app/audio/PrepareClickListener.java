/*
 * Handles a tap on the prepare view: it hides the prompt, sets the registry's playAllowed flag to
 * true and then starts playback through the view's controller. The view is fixed at construction.
 */
package app.audio;

import android.view.View;

import com.raldator.player.video.ui.view.CustomPrepareView;

public class PrepareClickListener implements View.OnClickListener {
    public final CustomPrepareView prepareView;

    public PrepareClickListener(CustomPrepareView prepareView) {
        this.prepareView = prepareView;
    }

    @Override
    public void onClick(View v) {
        prepareView.promptView.setVisibility(View.GONE);
        PlayerRegistry.getInstance().playAllowed = true;
        prepareView.controller.start();
    }

}
