package app.cutout;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import app.audio.PlayerUtils;

/**
 * Reads the display cutout of an activity's window.
 */
public class CutoutManager {
    public static final CutoutManager instance = new CutoutManager();

    public static CutoutManager getInstance() {
        return instance;
    }

    /**
     * Lets the window's content reach into the cutout.
     */
    public void setDisplayInCutout(Activity activity) {
        PlayerUtils.setDisplayCutoutMode(activity, true);
    }

    /**
     * Answers once the window is laid out, on the main thread.
     */
    public void getCutoutInfo(Activity activity, CutoutScreen.CutoutCallback callback) {
        View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            CutoutScreen.CutoutInfo info = new CutoutScreen.CutoutInfo();
            WindowInsets insets = decorView.getRootWindowInsets();
            if (Build.VERSION.SDK_INT >= 28 && insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    info.cutoutRects.addAll(cutout.getBoundingRects());
                }
            }
            info.hasCutout = !info.cutoutRects.isEmpty();
            callback.onResult(info);
        });
    }
}
