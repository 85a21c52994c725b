/*
 * Robolectric tests of PlayerUtils. They cover the custom toast card and the conditions for
 * showing it, screen width and edge touch with a navigation bar, duration text, and play positions
 * saved per key.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import org.robolectric.RuntimeEnvironment;

import com.raldator.player.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerUtilsTest {

    @Test
    public void showToastShowsTheMessageOnTheCard() {
        // With appContext cleared, showToast has no context and throws a NullPointerException, so
        // init must run before any toast is shown.
        PlayerUtils.appContext = null;
        assertThrows(NullPointerException.class, () -> PlayerUtils.showToast("x"));
        PlayerUtils.init(RuntimeEnvironment.getApplication());

        PlayerUtils.showToast("已暂停");

        // The toast's view is a CardView from the player UI layout, with white message text on a
        // black card and the desc line hidden.
        CardView card = (CardView) ShadowToast.getLatestToast().getView();
        TextView message = card.findViewById(R.id.toastTextView);
        assertEquals("已暂停", message.getText().toString());
        assertEquals(Color.WHITE, message.getCurrentTextColor());
        assertEquals(View.GONE, card.findViewById(R.id.desc).getVisibility());
        assertEquals(Color.BLACK, card.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void showToastRefusesOtherThreadsAndIgnoresEmptyText() throws Exception {
        PlayerUtils.init(RuntimeEnvironment.getApplication());
        Throwable[] thrown = new Throwable[1];
        // showToast runs off the main thread here. The worker catches the throwable and the test
        // checks it after join, because an exception thrown in the worker would not fail the test
        // by itself.
        Thread worker = new Thread(() -> {
            try {
                PlayerUtils.showToast("x");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        worker.start();
        worker.join();
        assertEquals(IllegalStateException.class, thrown[0].getClass());

        // An empty message shows nothing, and neither did the refused call from the worker, so the
        // toast count stays 0.
        PlayerUtils.showToast("");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aBottomNavigationBarDoesNotWidenThePortraitScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Display display = ShadowDisplay.getDefaultDisplay();
        // The real display is made 48 px taller than the usable one, as a bottom navigation bar
        // would leave it; in portrait the width returned must not change.
        shadowOf(display).setRealHeight(display.getHeight() + 48);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, PlayerUtils.getScreenWidth(activity, true));
        // A touch 10 px in from the right edge of that width counts as an edge touch.
        assertTrue(PlayerUtils.isEdgeTouch(activity, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - 10, 200, 0)));
    }

    @Test
    public void formatDurationPadsMinutesAndDropsOutOfRange() {
        // Zero, negative values and exactly 24 hours all give 00:00. Below an hour, minutes and
        // seconds are padded, so 65000 ms gives 01:05. From one hour the hour is not padded, so
        // 3723000 ms gives 1:02:03.
        assertEquals("00:00", PlayerUtils.formatDuration(0));
        assertEquals("00:00", PlayerUtils.formatDuration(-5));
        assertEquals("00:00", PlayerUtils.formatDuration(24 * 60 * 60 * 1000L));
        assertEquals("01:05", PlayerUtils.formatDuration(65000));
        assertEquals("1:02:03", PlayerUtils.formatDuration(3723000));
    }

    @Test
    public void playPositionIsKeptPerKey() {
        // The activity is built but not set up. A key that was never saved and a null context both
        // read as 0.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PlayerUtils.savePlayPosition(activity, "a.mp4", 4200);
        assertEquals(4200, PlayerUtils.getPlayPosition(activity, "a.mp4"));
        assertEquals(0, PlayerUtils.getPlayPosition(activity, "b.mp4"));
        assertEquals(0, PlayerUtils.getPlayPosition(null, "a.mp4"));
    }
}
