/*
 * Checks that OrientationSensor passes an angle to its callback only after enough time has gone by
 * since the last angle it passed on.
 */
package app.audio;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrientationSensorTest {

    @Test
    public void anglesWithinHalfASecondAreDropped() {
        List<Integer> angles = new ArrayList<>();
        OrientationSensor sensor = new OrientationSensor(RuntimeEnvironment.getApplication());
        sensor.callback = angles::add;

        sensor.onOrientationChanged(10);
        sensor.onOrientationChanged(20);
        // 20 arrives right after 10 and is dropped; moving the last-change time 500 ms into the
        // past lets 30 through.
        sensor.lastChangeMillis -= 500;
        sensor.onOrientationChanged(30);

        assertEquals(List.of(10, 30), angles);
    }
}
