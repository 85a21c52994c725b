package app.util;

import android.content.res.Resources;

public class DensityUtils {
    /**
     * dp to px at the screen's density, rounded.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
