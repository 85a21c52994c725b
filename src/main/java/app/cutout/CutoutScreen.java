package app.cutout;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class CutoutScreen {

    /**
     * The window's display cutout: hasCutout is false when none was found.
     */
    public static class CutoutInfo {
        public boolean hasCutout;
        public List<Rect> cutoutRects = new ArrayList<>();
    }

    public interface CutoutCallback {
        void onResult(CutoutInfo info);
    }
}
