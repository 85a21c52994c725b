package app.store;

/**
 * The app's stored settings.
 */
public class AppStore {
    /**
     * Mode of the time-limit date selector: 0 any date, 1 up to today, 2 from today.
     */
    public static int timeLimitSetting = 0;

    public static int getTimeLimitSetting() {
        return timeLimitSetting;
    }
}
