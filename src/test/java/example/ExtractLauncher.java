/*
 * Runs the extraction screen on a real video named by -Dvideo, waits for the work to finish,
 * follows the started intent to the finish screen and prints the output file and that screen's
 * labels. ExtractState.source is set before ExtractActivity is built, and ExtractState.outputPath
 * is read only after the finish screen is up.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raldator.audio_extract.ExtractActivity;
import com.raldator.audio_extract.ExtractFinishActivity;
import com.raldator.audio_extract.extract.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import app.player.model.VideoInfo;
import lib.audio.extract.core.ExtractState;

/**
 * Starts the extraction as a host does: ExtractState.source is the video named by -Dvideo=PATH.
 * Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractLauncher {

    @Test
    public void run() throws Exception {
        // Without -Dvideo, getProperty gives null and new File(null) throws a
        // NullPointerException.
        File video = new File(System.getProperty("video"));
        ExtractState.source = new VideoInfo(0, video.getAbsolutePath(), video.getName(), "", video.length(), video.lastModified(), 0);
        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        System.out.println("extracting: " + ((TextView) extract.findViewById(R.id.tvDesc)).getText());
        // The real sleep lets the extraction run on its own thread while idle runs what it posted
        // to the main looper; the loop has no limit, so it waits for as long as taskDone stays
        // false.
        while (!extract.taskDone) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Five more seconds of looper time let delayed main-thread work run before the started
        // intent is read; getNextStartedActivity gives null if nothing was started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(extract).getNextStartedActivity();
        ExtractFinishActivity finish = Robolectric.buildActivity(ExtractFinishActivity.class, next).setup().get();
        File mp3 = new File(ExtractState.outputPath);
        System.out.println("output: " + ExtractState.outputPath + (mp3.exists() ? " (" + mp3.length() + " bytes)" : " (not made)"));
        for (int id : new int[]{R.id.tvPath, R.id.tvPlay, R.id.tvShare, R.id.tvBack}) {
            System.out.println("finish screen shows: " + ((TextView) finish.findViewById(id)).getText());
        }
    }
}
