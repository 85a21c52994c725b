/*
 * Works out the width and height a video view should take from the parent's measure specs, the
 * video's size, a rotation in degrees and a numbered scale mode. The caller sets the four public
 * fields, then calls measure, which returns width then height in a two-element array.
 */
package app.audio;

import android.view.View;

/**
 * 视频适配
 */
public class AspectRatioMeasurer {
    public int videoWidth;
    public int videoHeight;
    public int scaleMode;
    public int rotation;

    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // A quarter turn swaps the two specs, so the sizes below are worked out for the unrotated
        // frame and returned in that swapped order.
        if (rotation == 90 || rotation == 270) {
            int temp = widthMeasureSpec;
            //noinspection SuspiciousNameCombination
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (videoWidth == 0 || videoHeight == 0) {
            //没有宽高的情况下，使用全屏
            return new int[] {width, height};
        }
        switch (scaleMode) {
            case 1: // 16:9
                // Integer division runs before the multiply: a width of 1080 gives 1080/16*9 =
                // 67*9 = 603, not 607.
                if (height > (width / 16 * 9)) {
                    height = width / 16 * 9;
                } else {
                    width = height / 9 * 16;
                }
                break;
            case 2: // 4:3
                if (height > (width / 4 * 3)) {
                    height = width / 4 * 3;
                } else {
                    width = height / 3 * 4;
                }
                break;
            case 3: // keeps the measured size
                break;
            case 4: // original video size
                width = videoWidth;
                height = videoHeight;
                break;
            case 5: // fills the parent, keeping the video's aspect ratio
                int w = videoWidth * height;
                int h = width * videoHeight;
                if (w > h) {
                    width = w / videoHeight;
                } else {
                    height = h / videoWidth;
                }
                break;
            default: // fits into the parent, keeping the video's aspect ratio
                // Cross products avoid floating point: a 1920x1080 video in 1080x1920 gives w
                // 3686400 above h 1166400, so height becomes 1166400/1920 = 607; equal products
                // keep both sizes.
                w = videoWidth * height;
                h = width * videoHeight;
                if (w < h) {
                    width = w / videoHeight;
                } else if (w > h) {
                    height = h / videoWidth;
                }
                break;
        }

        return new int[] {width, height};
    }
}
