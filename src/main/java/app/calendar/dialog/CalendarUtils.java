/*
 * Shared helpers for the calendar screens: fixed shift-name tables, a press-and-scale touch
 * effect, a 500 ms repeat-tap guard, status-bar height from cutout info, and parsing, comparison
 * and arithmetic on dot-separated dates. The only mutable static state is lastClickTime, which
 * every isRapidClick caller shares.
 */
package app.calendar.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.calendar.dialog.util.DateHelper;
import app.cutout.CutoutManager;
import app.cutout.CutoutScreen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {
    public static long lastClickTime = 0;
    public static String[] shiftGroupsA = new String[]{"两班倒1", "四班三倒1", "两班倒2", "四班三倒2"};
    public static String[] shiftGroupsB = new String[]{"白班1", "夜班1", "休息1"};

    public static String[] shiftNamesFull = new String[]{"白班1", "白班2", "中班1", "中班2", "夜班1", "夜班2", "休息1", "休息2"};
    public static String[] shiftNamesShort = new String[]{"白班1", "白班2", "夜班1", "夜班2", "休息1", "休息2",};
    public static String[] shiftNamesAlt = new String[]{"白班1", "白班2", "中班1", "中班2", "休息1", "夜班1", "夜班2", "休息2"};

    /**
     * type 0 returns the three-entry list, 1 the eight-entry list and 2 the six-entry list. Both 3
     * and any other value return the alternate eight-entry list.
     */
    public static String[] getShiftNames(int type) {
        switch (type) {
            case 0:
                return shiftGroupsB;
            case 1:
                return shiftNamesFull;
            case 2:
                return shiftNamesShort;
            case 3:
            default:
                return shiftNamesAlt;
        }
    }

    /**
     * Lets the activity draw into the display cutout, then sizes v from the cutout info when the
     * callback delivers it.
     */
    public static void showLoadingAndRun(Activity activity, View v) {
        CutoutManager.getInstance().setDisplayInCutout(activity);
        CutoutManager.getInstance().getCutoutInfo(activity, info -> {
            setLayoutHeight(v, info);
        });
    }

    /**
     * Shrinks the view to 92% on touch down and restores it 500 ms later, skipping the restore if
     * the activity is finishing. Returning false leaves the event to the view, so its click
     * listener still fires.
     */
    public static void addPressFeedback(Activity activity, View v) {
        // 按下时的“强交互反馈”
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(50).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (v == null) {
                                return;
                            }
                            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        }
                    }, 500);
                }
                return false;
            }
        });
    }

    /**
     * Returns true if called within 500 ms of the last accepted call. Only a false result updates
     * lastClickTime, so taps at 0, 300, 600 and 900 ms give false, true, false, true. Because of
     * Math.abs, a clock set back by under 500 ms also counts as rapid.
     */
    public synchronized static boolean isRapidClick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isClick;
        if (Math.abs(currentTimeMillis - lastClickTime) < 500) {
            isClick = true;
        } else {
            isClick = false;
            lastClickTime = currentTimeMillis;
        }
        return isClick;
    }

    /**
     * Uses the bottom of the first cutout rect, or 10 dp rounded to pixels when there is no
     * cutout; for example, density 2.75 gives 28 px.
     */
    private static void setLayoutHeight(View status_bar, CutoutScreen.CutoutInfo info) {
        ViewGroup.LayoutParams params = status_bar.getLayoutParams();
        if (info.hasCutout && info.cutoutRects.size() > 0) {
            params.height = info.cutoutRects.get(0).bottom;
        } else {
            params.height = (int) (Resources.getSystem().getDisplayMetrics().density * 10f + 0.5f);
        }
        status_bar.setLayoutParams(params);
    }

    /**
     * Parses both strings with DateHelper.dateFormat. Returns true only when the end is strictly
     * before the start, so equal dates give false.
     */
    public static boolean isEndBeforeStart(String startTime, String endTime) {
        Date dateStart = null;
        Date dateEnd = null;
        try {
            dateStart = DateHelper.dateFormat.parse(startTime);
            dateEnd = DateHelper.dateFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(dateStart);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(dateEnd);
        calendarStart.set(Calendar.SECOND, 0);
        calendarEnd.set(Calendar.MILLISECOND, 0);

        return calendarEnd.getTime().getTime() < calendarStart.getTime().getTime();
    }

    /**
     * Parses and reformats the string, which zero-pads the month and day; for example, month 3 and
     * day 5 come back as 03 and 05.
     */
    public static String formatDate(String time) {
        // 定义日期格式化标准
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return simpleDateFormat.format(c.getTime());
    }

    /**
     * Adds the days through Calendar, so month and year boundaries roll over, and a negative count
     * moves backward.
     */
    public static String addDays(String time, int days) {
        // 定义日期格式化标准
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);
        return simpleDateFormat.format(c.getTime());
    }

}
