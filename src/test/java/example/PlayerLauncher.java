/*
 * Runs in one of two modes chosen by -Dplay, and in both MediaStoreFolder.serve comes first so
 * media-store queries and duration lookups are answered from a real folder. Each screen is built
 * by Robolectric, its main looper is idled, and show measures the window at 1080 by 1920, prints
 * its visible text and draws it to a PNG. Browser mode starts PlayerActivity through its own
 * startActivity, catches the intent it started and builds the activity from it. The permission
 * callback grants at once, and loading is started by calling startLoadThread directly after the
 * first, refused shot.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldator.player.ui.PlayerActivity;
import com.raldator.player.ui.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testutil.MediaStoreFolder;

/**
 * Starts the media browser as its host does, over the media files of -Dmedia=FOLDER, prints what
 * it shows and saves the window under target/; with -Dplay=VIDEO it opens VideoPlayActivity on
 * that file instead. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerLauncher {

    /**
     * Walks the view tree depth first, printing the non-empty text of each visible TextView; a
     * view that is not VISIBLE is skipped with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void show(android.app.Activity activity, String png) throws Exception {
        View window = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 1080 by 1920 gives the window a definite size, the
        // same as the bitmap it is drawn into.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        print(window);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must exist or FileOutputStream
        // throws; for PNG the quality argument of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved as " + new File(png).getAbsolutePath());
    }

    /**
     * Advances the main looper's clock by ms, running tasks posted or delayed to fall due within
     * that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void run() throws Exception {
        String play = System.getProperty("play");
        if (play != null) {
            // Serves the played file's own folder so its duration and playback are registered
            // before the player opens it.
            MediaStoreFolder.serve(new File(play).getAbsoluteFile().getParentFile());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                    .putExtra("path", play).putExtra("title", new File(play).getName());
            VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
            idle(300);
            System.out.println("VideoPlayActivity, player state " + activity.videoPlayer.state + ":");
            show(activity, "target/video.png");
            // The print below names this control 继续播放; 1.5 s of looper time then lets the player
            // move on before its state is read again.
            activity.findViewById(com.raldator.player.ui.R.id.tv_continue).performClick();
            idle(1500);
            System.out.println("after 继续播放 and 1.5 s, player state " + activity.videoPlayer.state + ":");
            show(activity, "target/video.png");
            return;
        }
        MediaStoreFolder.serve(new File(System.getProperty("media")));
        // The permission callback grants at once by calling onSuccess, so the start goes through
        // without a dialog.
        PlayerActivity.startActivity(RuntimeEnvironment.getApplication(), "", (context, title, content, permissions, granted) -> granted.onSuccess());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        System.out.println("The host's security check refused; what shows:");
        show(activity, "target/player-refused.png");
        activity.startLoadThread();
        // Polls at most 200 times, each with 50 ms of real sleep for the loader's thread and 50 ms
        // of looper time, about 10 s of each, until the first fragment has an adapter; after that
        // it goes on whether or not one came.
        for (int i = 0; i < 200 && activity.firstFragment.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle(50);
        }
        idle(300);
        System.out.println("Behind the check, the video tab:");
        show(activity, "target/player.png");
        activity.findViewById(com.raldator.player.ui.R.id.cl_tab2).performClick();
        // Waits up to 100 steps of 100 ms of looper time, with no real sleep, for the audio tab's
        // adapter.
        for (int i = 0; i < 100 && activity.secondFragment.getAdapter() == null; i++) idle(100);
        idle(300);
        System.out.println("The audio tab:");
        show(activity, "target/player-audio.png");
    }
}
