/*
 * Independent static UI and format helpers: a 500 ms click debouncer, extension helpers,
 * cutout-aware view height, a press-scale touch effect, a zero-padded duration formatter and a
 * Chinese weekday name. Only isFastClick keeps state, the shared lastClickTime.
 */
package app.audio;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.cutout.CutoutManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatUtils {
    public static SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    }

    public static long lastClickTime;

    /**
     * True when under 500 ms have passed since the last accepted click. Only accepted clicks
     * update lastClickTime, e.g. clicks at 0, 300 and 600 ms: 300 is rejected and 600 accepted,
     * since 600 - 0 ≥ 500. Math.abs also treats a clock that moved back by less than 500 ms as
     * fast.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (Math.abs((time - lastClickTime)) < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String getFileExtension(String path) {
        // With no dot, lastIndexOf gives -1 and the whole string comes back; "a.mp4" gives "mp4",
        // and a trailing dot gives "".
        return path.substring(path.lastIndexOf(".") + 1);
    }

    public static void applyStatusBarHeight(Activity mActivity, View view) {
        // Cutout display is enabled before the info is requested. The callback then sets the
        // view's height.
        CutoutManager.getInstance().setDisplayInCutout(mActivity);
        CutoutManager.getInstance().getCutoutInfo(mActivity, info -> {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Uses the first rect's bottom when there is a cutout with a rect. Otherwise
            // it uses 20 dp rounded, e.g. 60 px at density 3.
            if (info.hasCutout && info.cutoutRects.size() > 0) {
                layoutParams.height = info.cutoutRects.get(0).bottom;
            } else {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                layoutParams.height = (int) (20 * metrics.density + 0.5f);
            }
            view.setLayoutParams(layoutParams);
        });
    }

    /**
     * Scales to 92% on down and back to 100% on up or cancel, over 50 ms. Returning false lets click
     * handling still receive the event.
     */
    public static void addTouchScaleEffect(View view){
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(50).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).start();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds "HH:MM:SS" from milliseconds with each field zero-padded, e.g. 3,725,000 gives
     * "01:02:05". Hours are not capped, so 100 hours prints "100". Zero or negative input gives
     * "00:00:00" because every field falls into its else branch.
     */
    public static String formatDurationHms(long position) {
        StringBuilder timeBuilder = new StringBuilder();
        long hour = position / (60 * 60 * 1000);
        if (hour > 0) {
            if (hour < 10) {
                timeBuilder.append(0);
            }
            timeBuilder.append(hour);
            timeBuilder.append(":");
        } else {
            timeBuilder.append("00:");
        }
        long min = position % (60 * 60 * 1000) / (60 * 1000);
        if (min > 0) {
            if (min < 10) {
                timeBuilder.append(0);
            }
            timeBuilder.append(min);
            timeBuilder.append(":");
        } else {
            timeBuilder.append("00:");
        }
        long s = position % (60 * 60 * 1000) % (60 * 1000) / 1000;
        if (s > 0) {
            if (s < 10) {
                timeBuilder.append(0);
            }
            timeBuilder.append(s);
        } else {
            timeBuilder.append("00");
        }
        return timeBuilder.toString();
    }



    public static String getWeekdayName(Date date) {
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes weekDays 0 to 6; the clamp
        // guards against values below 0.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }


        return weekDays[w];
    }

    /**
     * Strips only the last extension, e.g. "a.b.mp4" gives "a.b" and ".nomedia" gives "". A name
     * with no dot comes back unchanged.
     */
    public static String removeExtension(String fileName) {
        // 获取.所在位置
        int index = fileName.lastIndexOf(".");
        if (!fileName.contains(".")) {
            return fileName;
        }
        return fileName.substring(0, index);
    }

}
