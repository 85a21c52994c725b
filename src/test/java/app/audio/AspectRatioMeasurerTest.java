/*
 * Robolectric tests that set AspectRatioMeasurer's fields directly, measure against two exact
 * specs, and compare the returned width and height for each scale mode, a quarter-turn rotation
 * and an unknown video size.
 */
package app.audio;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioMeasurerTest {

    /**
     * Both specs are EXACTLY, so every case here measures into a 1080 by 1920 portrait box; the
     * returned pair is width first, then height.
     */
    private static int[] measure(int mode, int rotation, int videoWidth, int videoHeight, int width, int height) {
        AspectRatioMeasurer measurer = new AspectRatioMeasurer();
        measurer.scaleMode = mode;
        measurer.rotation = rotation;
        measurer.videoWidth = videoWidth;
        measurer.videoHeight = videoHeight;
        return measurer.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    @Test
    public void eachModeSizesTheVideo() {
        // Mode 0 keeps the video's 16:9 ratio at full width: 1080 × 1080 / 1920 = 607.5, truncated
        // to 607. Mode 2 gives 1080 × 3 / 4 = 810, mode 3 fills the box, and mode 4 keeps the
        // video's own 1920 by 1080.
        assertArrayEquals(new int[]{1080, 607}, measure(0, 0, 1920, 1080, 1080, 1920));
        assertArrayEquals(new int[]{1080, 603}, measure(1, 0, 1920, 1080, 1080, 1920));
        assertArrayEquals(new int[]{1080, 810}, measure(2, 0, 1920, 1080, 1080, 1920));
        assertArrayEquals(new int[]{1080, 1920}, measure(3, 0, 1920, 1080, 1080, 1920));
        assertArrayEquals(new int[]{1920, 1080}, measure(4, 0, 1920, 1080, 1080, 1920));
        // Mode 5 fills the box height and keeps the ratio: 1920 × 1920 / 1080 ≈ 3413.3, truncated
        // to 3413, so the width overflows the box.
        assertArrayEquals(new int[]{3413, 1920}, measure(5, 0, 1920, 1080, 1080, 1920));
    }

    @Test
    public void quarterTurnsSwapTheBoxAndNoVideoSizeFillsIt() {
        // At 90 degrees the box is treated as 1920 wide and 1080 tall, which the 16:9 video fills
        // exactly. With a zero video size the box itself is returned.
        assertArrayEquals(new int[]{1920, 1080}, measure(0, 90, 1920, 1080, 1080, 1920));
        assertArrayEquals(new int[]{1080, 1920}, measure(0, 0, 0, 0, 1080, 1920));
    }
}
