/*
 * Drives each CalendarDialogs entry in a bare Robolectric activity, presses its controls and
 * prints what the callbacks and views report. The activity field is set once at the start of run
 * and shared with press, so press works only after that. Each dialog is shown, then press clicks
 * its save or close control by id and runs main-looper work before and after the click.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.raldator.scheduling_calendar.ui.R;
import com.raldator.scheduling_calendar.ui.view.AddSelectOrderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.calendar.dialog.CalendarDialogs;

/**
 * Each calendar dialog shown in an activity, its buttons pressed, and what came back.
 * Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarExample {
    private Activity activity;

    /**
     * Idles the main looper for one second so work the dialog posted has run before the view is
     * looked up, then again so work the click posts runs too; an id not in the window gives null
     * and the click throws.
     */
    private void press(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void run() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the utilcode helpers the application before any dialog is shown.
        Utils.init(activity.getApplication());

        CalendarDialogs.showTimePicker(activity, true, "09:30", "18:00", time -> System.out.println("time picker saved: " + time));
        press(R.id.tv_save);

        AddSelectOrderView owner = new AddSelectOrderView(activity, null);
        // Presets the selection before the selector opens; the callback below prints what it hands
        // back on save.
        owner.currentItem = 2;
        owner.onOrderSelectedListener = (item, type) -> System.out.println("order selector saved: shift type " + item + ", position " + type);
        activity.setContentView(owner);
        owner.orderSelectIcon.performClick();
        RecyclerView grid = activity.findViewById(R.id.rc_select_order);
        // The RecyclerView has no child views until it is measured and laid out, and
        // findViewHolderForAdapterPosition(3), the fourth item, would then give null; a 1080 by
        // 1000 px box gives it room to bind that row.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1000);
        TextView name = (TextView) grid.findViewHolderForAdapterPosition(3).itemView;
        name.performClick();
        System.out.println("order selector chose: " + name.getText());
        press(R.id.tv_save);

        CalendarDialogs.showTimeLimitDialog(activity, 0, "2024.03.05", "2024.04.01", day -> System.out.println("time limit saved: " + day));
        press(R.id.tv_save);
        // This range starts after it ends, so the toast read below shows the dialog's refusal, and
        // its error view is then closed.
        CalendarDialogs.showTimeLimitDialog(activity, 0, "2024.05.01", "2024.04.01", day -> System.out.println("time limit saved: " + day));
        press(R.id.tv_save);
        System.out.println("time limit refused: "
                + ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText());
        press(R.id.iv_data_error_close);

        CalendarDialogs.showScheduleTips(activity);
        // A view found by id shows the tips are in the window; null after the close shows they
        // were removed.
        System.out.println("tips shown: " + (activity.findViewById(R.id.iv_close) != null));
        press(R.id.iv_close);
        System.out.println("tips closed: " + (activity.findViewById(R.id.iv_close) == null));

        CalendarDialogs.showLoadingDialog(activity, "同步中");
        System.out.println("loading shows: " + ((TextView) activity.findViewById(R.id.tv_text)).getText());
        // The loading dialog has no button, so it is closed through the static handle
        // CalendarDialogs keeps.
        CalendarDialogs.loadingLayer.dismiss();
        System.out.println("loading closed: " + (activity.findViewById(R.id.tv_text) == null));
    }
}
