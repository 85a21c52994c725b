/*
 * Robolectric tests of CalendarUtils. They cover the bar height set by showLoadingAndRun, the
 * shift name list chosen by type, the rapid-click guard, and dotted date text.
 */
package app.calendar.dialog;

import static org.junit.Assert.assertArrayEquals;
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

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilsTest {

    @Test
    public void barTakesTenDpWithoutACutout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View bar = new View(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // The main looper is idled so any work the call posted runs before the bar's height is
        // read.
        CalendarUtils.showLoadingAndRun(activity, bar);
        ShadowLooper.idleMainLooper();

        // 10 dp converted to pixels with rounding; at density 1.5 that would be (int)(15 + 0.5) =
        // 15.
        assertEquals((int) (Resources.getSystem().getDisplayMetrics().density * 10f + 0.5f), bar.getLayoutParams().height);
    }

    @Test
    public void shiftNamesByTypeWithAltAsFallback() {
        // Types 0 to 2 have their own lists, while 3 and also 9 get shiftNamesAlt, the fallback.
        assertArrayEquals(CalendarUtils.shiftGroupsB, CalendarUtils.getShiftNames(0));
        assertArrayEquals(CalendarUtils.shiftNamesFull, CalendarUtils.getShiftNames(1));
        assertArrayEquals(CalendarUtils.shiftNamesShort, CalendarUtils.getShiftNames(2));
        assertArrayEquals(CalendarUtils.shiftNamesAlt, CalendarUtils.getShiftNames(3));
        assertArrayEquals(CalendarUtils.shiftNamesAlt, CalendarUtils.getShiftNames(9));
    }

    @Test
    public void rapidClickWindowCountsFromTheLastAcceptedClick() {
        // A click 300 ms after the last accepted one is rapid and does not move lastClickTime; at
        // 600 ms the click is accepted.
        long accepted = System.currentTimeMillis() - 300;
        CalendarUtils.lastClickTime = accepted;
        assertTrue(CalendarUtils.isRapidClick());
        assertEquals(accepted, CalendarUtils.lastClickTime);
        CalendarUtils.lastClickTime -= 300;
        assertFalse(CalendarUtils.isRapidClick());
    }

    @Test
    public void datesArePaddedShiftedAndCompared() {
        // Single-digit months and days are padded, addDays crosses month and year ends in both
        // directions, and an end equal to the start does not count as before it.
        assertEquals("2024.03.05", CalendarUtils.formatDate("2024.3.5"));
        assertEquals("2024.02.01", CalendarUtils.addDays("2024.01.31", 1));
        assertEquals("2023.12.31", CalendarUtils.addDays("2024.01.01", -1));
        assertTrue(CalendarUtils.isEndBeforeStart("2024.03.05", "2024.03.04"));
        assertFalse(CalendarUtils.isEndBeforeStart("2024.03.05", "2024.03.05"));
    }
}
