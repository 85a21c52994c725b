/*
 * Robolectric tests of TimeFormatUtils. They cover sizing a view to the status bar height, the
 * fast-click guard and the time it stores, and date, duration and file-name text.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatUtilsTest {

    @Test
    public void statusBarTakesTwentyDpWithoutACutout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View bar = new View(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // The main looper is idled so any work the call posted runs before the height is read.
        TimeFormatUtils.applyStatusBarHeight(activity, bar);
        ShadowLooper.idleMainLooper();

        // With no cutout the expected height is 20 dp rounded to pixels; at density 2.0 that would
        // be (int)(40 + 0.5) = 40.
        int expected = (int) (20 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        assertEquals(expected, bar.getLayoutParams().height);
    }

    @Test
    public void fastClickWindowCountsFromTheLastAcceptedClick() {
        // A click 300 ms after the last accepted one is fast and leaves lastClickTime unchanged.
        // Moving the stored time back to 600 ms ago lets the next click through, and that click
        // stores the current time.
        long accepted = System.currentTimeMillis() - 300;
        TimeFormatUtils.lastClickTime = accepted;
        assertTrue(TimeFormatUtils.isFastClick());
        assertEquals(accepted, TimeFormatUtils.lastClickTime);
        TimeFormatUtils.lastClickTime -= 300;
        assertFalse(TimeFormatUtils.isFastClick());
        assertTrue(TimeFormatUtils.lastClickTime > accepted);
    }

    @Test
    public void formatsDurationsAndNames() {
        // Hours are padded to two digits here, unlike PlayerUtils.formatDuration: 3723000 ms is 1
        // h 2 min 3 s.
        assertEquals("01:02:03", TimeFormatUtils.formatDurationHms(3723000));
        assertEquals("00:00:00", TimeFormatUtils.formatDurationHms(0));
        // Only the last extension is removed, and a name without a dot comes back whole;
        // getFileExtension takes what follows the last dot, even after a folder part.
        assertEquals("a.b", TimeFormatUtils.removeExtension("a.b.mp4"));
        assertEquals("clip", TimeFormatUtils.removeExtension("clip"));
        assertEquals("mp4", TimeFormatUtils.getFileExtension("a/b.mp4"));
        Calendar sunday = Calendar.getInstance();
        // The day set here is a Sunday, so the short Chinese name for Sunday is expected.
        sunday.set(2024, Calendar.MARCH, 3);
        assertEquals("周日", TimeFormatUtils.getWeekdayName(sunday.getTime()));
    }
}
