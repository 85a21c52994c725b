/*
 * A DatePicker whose text form uses one SimpleDateFormat pattern in both directions: setTime
 * parses text into the picker's year, month and day, and getTime formats the picked day back.
 * setMode sets the allowed window. The window runs from the start of 1900 to the end of 2100,
 * unless mode 1 ends it at the current instant or mode 2 starts it at today's midnight. Any other
 * mode keeps the wide window.
 */
package com.raldator.scheduling_calendar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date selector read and set as yyyy年M月d日. Mode 1 allows dates up to today, mode 2 from today,
 * mode 0 any date.
 */
public class SelectTimeView extends DatePicker {
    /**
     * Month and day are not padded, so the fifth of March 2024 reads and writes as 2024年3月5日; the
     * pattern uses the default locale and time zone.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");

    public SelectTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        Calendar today = Calendar.getInstance();
        Calendar earliest = Calendar.getInstance();
        earliest.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar latest = Calendar.getInstance();
        latest.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        if (mode == 1) {
            // latest becomes the current instant, not the end of today, so earlier days and today
            // stay in range but tomorrow does not.
            latest = today;
        } else if (mode == 2) {
            // earliest is now the same object as today; its hours, minutes and seconds are cleared
            // so all of today stays selectable, while its milliseconds are left as they were.
            earliest = today;
            earliest.set(Calendar.HOUR_OF_DAY, 0);
            earliest.set(Calendar.MINUTE, 0);
            earliest.set(Calendar.SECOND, 0);
        }
        setMinDate(earliest.getTimeInMillis());
        setMaxDate(latest.getTimeInMillis());
    }

    /**
     * A text that is no date leaves the selection as it is.
     */
    public void setTime(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(time));
        } catch (ParseException e) {
            return;
        }
        // Calendar months are zero-based, as updateDate expects, so the month passes through
        // unchanged.
        updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays at the current time, which the
        // date-only pattern drops.
        calendar.set(getYear(), getMonth(), getDayOfMonth());
        Date date = calendar.getTime();
        return format.format(date);
    }
}
