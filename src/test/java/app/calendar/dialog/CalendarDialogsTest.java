/*
 * Robolectric tests that open each CalendarDialogs dialog on a set-up activity and drive its views
 * by id. They check what reaches the callback, which toasts appear, and whether the dialog's views
 * are gone from the activity afterwards. setUp initialises the utility library with the
 * application and clears CalendarUtils.lastClickTime, so early clicks in a test fall outside the
 * rapid-click window. Callbacks record their results into saved.
 */
package app.calendar.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.itheima.wheelpicker.WheelPicker;
import com.raldator.scheduling_calendar.ui.R;
import com.raldator.scheduling_calendar.ui.view.AddSelectOrderView;
import com.raldator.scheduling_calendar.ui.view.SelectTimeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.store.AppStore;

@RunWith(RobolectricTestRunner.class)
public class CalendarDialogsTest {
    private Activity activity;
    private final List<String> saved = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.init(activity.getApplication());
        CalendarUtils.lastClickTime = 0;
    }

    private static String toastText() {
        // Reads the text of the system message view inside the latest toast, which is the layout a
        // plain Toast.makeText toast uses.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    private void idle() {
        // Runs main-looper work that falls due within the next second, so delayed dismissals and
        // toasts happen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void timePickerStartsAtTheGivenTimeAndSavesTheWheels() {
        // Of the two times passed, the wheels start at the second one, 07:05, giving 7 and 5.
        CalendarDialogs.showTimePicker(activity, false, "08:00", "07:05", saved::add);
        WheelPicker hours = activity.findViewById(R.id.whellpicker_one);
        WheelPicker minutes = activity.findViewById(R.id.whellpicker_two);
        assertEquals(7, hours.getValue());
        assertEquals(5, minutes.getValue());

        minutes.setValue(30);
        // The value-change listener is called by hand with the old and new minute, so the dialog
        // records 30 as the listener reports it.
        shadowOf(minutes).getOnValueChangeListener().onValueChange(minutes, 5, 30);
        activity.findViewById(R.id.tv_save).performClick();

        // Saving reports the wheels as zero-padded hours and minutes and removes the dialog's
        // views.
        assertEquals(List.of("07:30"), saved);
        assertNull(activity.findViewById(R.id.tv_save));
    }

    @Test
    public void orderSelectorReportsTheChosenPositionAndCloseRestoresTheIcon() {
        // The view is built without attributes and made the activity's content, so its context is
        // the activity that the selector cast needs.
        AddSelectOrderView owner = new AddSelectOrderView(activity, null);
        owner.currentItem = 1;
        List<int[]> reported = new ArrayList<>();
        owner.onOrderSelectedListener = (item, type) -> reported.add(new int[]{item, type});
        activity.setContentView(owner);

        owner.orderSelectIcon.performClick();
        RecyclerView grid = activity.findViewById(R.id.rc_select_order);
        // Measuring and laying out the RecyclerView makes it create item views, so holders can
        // then be found by position.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1000);
        // With currentItem 1 the grid lists the names from CalendarUtils.getShiftNames(1).
        assertEquals(CalendarUtils.getShiftNames(1).length, grid.getAdapter().getItemCount());
        TextView third = (TextView) grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("中班1", third.getText().toString());
        third.performClick();
        activity.findViewById(R.id.tv_save).performClick();

        assertEquals(1, reported.size());
        // The callback gets the view's currentItem, 1, and the tapped position, 2, and the
        // selector closes.
        assertEquals(1, reported.get(0)[0]);
        assertEquals(2, reported.get(0)[1]);
        assertNull(activity.findViewById(R.id.rc_select_order));

        // Opening the selector again and pressing close dismisses it and puts back the order icon
        // in place of the up arrow.
        owner.orderSelectIcon.performClick();
        activity.findViewById(R.id.iv_close).performClick();
        assertNull(activity.findViewById(R.id.rc_select_order));
        assertEquals(R.mipmap.ic_scheduling_calendar_order_select_ont,
                shadowOf(owner.orderSelectIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timeLimitPresetsModesAndSavesAGoodRange() {
        // With the stored setting 0 and type 0, the selector opens on the first of the two dates,
        // converted from dotted form to the 年月日 form.
        AppStore.timeLimitSetting = 0;
        CalendarDialogs.showTimeLimitDialog(activity, 0, "2024.03.05", "2024.04.01", saved::add);
        SelectTimeView selector = activity.findViewById(R.id.stv_time_select);
        assertEquals("2024年3月5日", selector.getTime());

        TextView beforeToday = activity.findViewById(R.id.tv_before_today);
        beforeToday.performClick();
        // Choosing the before-today option colours it and puts the selector into mode 1, so its
        // max date is no later than now.
        assertEquals(ContextCompat.getColor(activity, R.color.color_4749a6_100), beforeToday.getCurrentTextColor());
        assertTrue(selector.getMaxDate() <= System.currentTimeMillis());

        selector.setTime("2024年3月9日");
        // The saved value is the selected day back in dotted, zero-padded form, and it arrives
        // after the looper is idled.
        activity.findViewById(R.id.tv_save).performClick();
        idle();
        assertEquals(List.of("2024.03.09"), saved);
        assertNull(activity.findViewById(R.id.stv_time_select));
    }

    @Test
    public void timeLimitStartsFromTodayWhenStoredSoAndRefusesCrossedRanges() {
        // With setting 2 the selector opens on today, and its min date falls within the last day,
        // as the midnight start of mode 2 gives.
        AppStore.timeLimitSetting = 2;
        CalendarDialogs.showTimeLimitDialog(activity, 1, "2099.01.02", "", saved::add);
        SelectTimeView selector = activity.findViewById(R.id.stv_time_select);
        assertEquals(new SimpleDateFormat("yyyy年M月d日").format(new Date()), selector.getTime());
        assertTrue(selector.getMinDate() > System.currentTimeMillis() - 24 * 3600 * 1000L);

        // The other date, 2099.01.02, lies after today, so saving shows the end-before-start
        // toast, saves nothing and keeps the dialog open.
        activity.findViewById(R.id.tv_save).performClick();
        idle();
        assertEquals("结束日期不能小于开始日期！", toastText());
        assertTrue(saved.isEmpty());
        assertNotNull(activity.findViewById(R.id.stv_time_select));

        // The error dialog's close button dismisses the whole time-limit dialog.
        activity.findViewById(R.id.iv_data_error_close).performClick();
        idle();
        assertNull(activity.findViewById(R.id.stv_time_select));

        AppStore.timeLimitSetting = 0;
        // With type 0 the start becomes 2024.05.01, after the end 2024.04.01, which gets the
        // start-after-end toast instead.
        CalendarDialogs.showTimeLimitDialog(activity, 0, "2024.05.01", "2024.04.01", saved::add);
        activity.findViewById(R.id.tv_save).performClick();
        idle();
        assertEquals("开始日期不能大于结束日期！", toastText());
        assertTrue(saved.isEmpty());
    }

    @Test
    public void tipsAndLoadingDialogsShowAndClose() {
        // The tips dialog is found by its close icon and removed by it.
        CalendarDialogs.showScheduleTips(activity);
        View close = activity.findViewById(R.id.iv_close);
        assertNotNull(close);
        close.performClick();
        assertNull(activity.findViewById(R.id.iv_close));

        // The loading dialog shows the given text with an animation running on its icon;
        // CalendarDialogs.loadingLayer is the handle that dismisses it.
        CalendarDialogs.showLoadingDialog(activity, "同步中");
        assertEquals("同步中", ((TextView) activity.findViewById(R.id.tv_text)).getText().toString());
        assertNotNull(activity.findViewById(R.id.ivLoading).getAnimation());
        CalendarDialogs.loadingLayer.dismiss();
        assertNull(activity.findViewById(R.id.tv_text));

        // An empty text falls back to the default loading label, and showing the dialog does not
        // finish the activity.
        CalendarDialogs.showLoadingDialog(activity, "");
        assertEquals("加载中", ((TextView) activity.findViewById(R.id.tv_text)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
