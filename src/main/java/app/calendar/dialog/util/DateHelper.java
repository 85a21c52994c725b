package app.calendar.dialog.util;

import java.text.SimpleDateFormat;

public class DateHelper {
    /**
     * The dotted dates of the calendar dialogs, e.g. 2024.03.05.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * The time-limit setting is the date selector's mode: 0 any date, 1 up to today, 2 from today.
     */
    public static boolean isStartFromToday(int setting) {
        return setting == 2;
    }
}
