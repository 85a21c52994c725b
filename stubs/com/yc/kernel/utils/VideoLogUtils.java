/*
 * Stand-in for the YC video kernel (not served): its log helper.
 */
package com.yc.kernel.utils;

import android.util.Log;

public class VideoLogUtils {
    public static void i(String message) {
        Log.i("VideoPlayer", message);
    }
}
