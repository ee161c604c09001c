/*
 * Runs the calibration step from the home screen and checks the result kept in successArray[0] and
 * the toasts shown on failure. calibrate adds both sensors, opens the step, moves the main looper
 * clock forward by the given seconds, then sends one reading from each sensor at the given
 * accuracy and hands the result home. The outcome thus depends on how long it took for readings of
 * that accuracy to arrive.
 */
package taldetra.com.senserasolarwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalibrateTest {
    /**
     * JUnit makes a fresh instance for each test, so every test gets its own home screen.
     */
    private final MainActivity home = Robolectric.setupActivity(MainActivity.class);

    private void calibrate(int accuracy, int seconds) {
        Sensor accelerometer = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        CalibrateActivity step = Host.start(home, R.id.calibrateBeginButton, CalibrateActivity.class);
        // idleFor advances the paused main looper's clock and runs whatever falls due, so the
        // step's timers see the seconds pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Host.sendSensorEvent(accelerometer, accuracy, 0, 0, 9.8f);
        Host.sendSensorEvent(magnetometer, accuracy, 0, 30, -30);
        Host.returnResult(home, step);
    }

    @Test
    public void mediumAccuracyAfterTwoSecondsCalibrates() {
        calibrate(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM, 3);
        assertTrue(home.successArray[0]);
    }

    @Test
    public void lowAccuracyAfterEighteenSecondsTimesOut() {
        // At 19 seconds with low accuracy the step has already timed out, so the result is failure
        // with the timeout toast.
        calibrate(SensorManager.SENSOR_STATUS_ACCURACY_LOW, 19);
        assertFalse(home.successArray[0]);
        assertEquals("Calbration timed out. This device's sensors may be corrupted.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingSensorsFailAtOnce() {
        // No sensors are added here, so the step finishes at once, with no time passing and no
        // readings sent.
        CalibrateActivity step = Host.start(home, R.id.calibrateBeginButton, CalibrateActivity.class);
        Host.returnResult(home, step);
        assertFalse(home.successArray[0]);
        assertEquals("Calbration failed.  This device does not have the appropriate sensors.",
                ShadowToast.getTextOfLatestToast());
    }
}
