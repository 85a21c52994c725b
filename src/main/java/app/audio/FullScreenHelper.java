/*
 * Switches the window that hosts a video controller in and out of immersive full screen, and
 * checks whether a media source is local. Each window operation first finds the Activity through
 * getActivity, which tries the controller's context before the given one. enterFullScreen and
 * exitFullScreen mirror each other on the same decor view: one adds the hide-navigation and
 * immersive-sticky flags and sets the window's fullscreen flag, the other clears them. Callers get
 * the decor view from getDecorView, which returns null when no Activity is found.
 */
package app.audio;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.raldator.player.video.controller.BaseVideoController;

/**
 * 全屏工具类
 */
public class FullScreenHelper {
    public static FullScreenHelper instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static FullScreenHelper getInstance() {
        if (instance == null) {
            synchronized (FullScreenHelper.class) {
                if (instance == null) {
                    instance = new FullScreenHelper();
                }
            }
        }
        return instance;
    }

    public ViewGroup getDecorView(Context context, BaseVideoController controller) {
        Activity activity = FullScreenHelper.getInstance().getActivity(context, controller);
        if (activity == null) {
            return null;
        }
        return ((ViewGroup) activity.getWindow().getDecorView());
    }


    public void exitFullScreen(ViewGroup decorView, Context context, BaseVideoController controller) {
        // Starts from the current flags so other visibility bits stay as they are; only the two
        // full-screen bits are cleared.
        int uiOptions = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 16)
            uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= 19)
            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        // The Activity is used without a null check here, so context or controller must unwrap to
        // an Activity, unlike getDecorView.
        FullScreenHelper.getInstance().getActivity(context, controller).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public Activity getActivity(Context context, BaseVideoController currentController) {
        Activity activity;
        if (currentController != null) {
            // The controller's own context wins; the given context is used only when the
            // controller's does not unwrap to an Activity.
            activity = PlayerUtils.unwrapActivity(currentController.getContext());
            if (activity == null) {
                activity = PlayerUtils.unwrapActivity(context);
            }
        } else {
            activity = PlayerUtils.unwrapActivity(context);
        }
        return activity;
    }

    public void enterFullScreen(ViewGroup decorView, Context context, BaseVideoController controller) {
        int mUIFlag = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 16) {
            mUIFlag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            mUIFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(mUIFlag);
        FullScreenHelper.getInstance().getActivity(context, controller).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean isValidSource(String videoPath, AssetFileDescriptor afd) {
        if (afd != null) {
            return true;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        Uri uri = Uri.parse(videoPath);
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme()) || ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || "rawresource".equals(uri.getScheme());
    }


}
