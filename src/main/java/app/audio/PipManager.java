/*
 * Lazily builds one process-wide picture-in-picture setup. The first getInstance call creates a
 * VideoPlayer, registers it in PlayerRegistry under "pip" and creates a FloatVideoView; later
 * calls return that instance and ignore their context.
 */
package app.audio;

import android.content.Context;

import com.raldator.player.video.player.VideoPlayer;
import com.raldator.player.video.ui.pip.CustomFloatController;
import com.raldator.player.video.ui.pip.FloatVideoView;

public class PipManager {

    public static volatile PipManager instance;
    public VideoPlayer player;
    public Class pipActivityClass;
    public boolean pipEnabled;
    public FloatVideoView floatView;

    public PipManager(Context context) {
        player = new VideoPlayer<>(context);
        PlayerRegistry.getInstance().add(player, "pip");
        CustomFloatController floatController = new CustomFloatController(context);
        floatView = new FloatVideoView(context, 0, 0);
    }

    public static PipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PipManager.class) {
                // Rechecked under the lock so two racing threads don't both construct; volatile
                // publishes the finished instance.
                if (instance == null) {
                    instance = new PipManager(context);
                }
            }
        }
        return instance;
    }

}
