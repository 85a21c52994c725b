/*
 * Passes device orientation angles to an optional callback, at most one per 500 ms.
 */
package app.audio;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationSensor extends OrientationEventListener {
    public OrientationCallback callback;
    public long lastChangeMillis;

    public OrientationSensor(Context ctx) {
        super(ctx);
    }

    @Override
    public void onOrientationChanged(int angle) {
        long now = System.currentTimeMillis();
        // Events within 500 ms of the last accepted one are dropped; the timestamp advances even
        // with no callback set.
        if (now - lastChangeMillis < 500) return;
        if (callback != null) callback.onAngleChanged(angle);
        lastChangeMillis = now;
    }

    public interface OrientationCallback {
        void onAngleChanged(int angle);
    }
}
