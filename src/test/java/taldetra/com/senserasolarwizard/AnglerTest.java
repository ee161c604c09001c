/*
 * Drives the angle step end to end and checks the year-round angle for two latitudes. The first
 * test fixes a location, opens the step from the home screen and closes the reminder its location
 * lookup ends in. It then picks an interval, feeds a tilt equal to the computed target and checks
 * the PERFECT verdict and the extras handed home. The second reads OptimalAngles directly, with no
 * screen.
 */
package taldetra.com.senserasolarwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnglerTest {

    @Test
    public void tiltMatchingTheTableAngleIsPerfectAndReturned() throws Exception {
        Host.locateAt(40, -105);
        Sensor accelerometer = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        AnglerActivity step = Host.start(home, R.id.anglerBeginButton, AnglerActivity.class);

        Host.sendSensorEvent(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 30, -30);
        // The reading above starts the location lookup; the reminder it ends in must be closed
        // before the spinner is touched.
        Host.dismissReminder();

        // Twice a year: the target is the mean noon elevation over the next half year, tilted.
        ((Spinner) step.findViewById(R.id.numAdjustsSpinner)).setSelection(2);
        // Spinner selection callbacks arrive through the main looper, so it is idled before the
        // target angle is read.
        shadowOf(Looper.getMainLooper()).idle();
        float wanted = new OptimalAngles(40, step.getResources()).getOptAngle(2);
        assertTrue("angle " + wanted, wanted > 20 && wanted < 70);

        // Pitched back by the wanted angle.
        double tilt = Math.toRadians(wanted);
        Host.sendSensorEvent(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 30, -30);
        for (int i = 0; i < 20; i++) {
            // For a backward pitch t, gravity reads (0, 9.8 sin t, 9.8 cos t): at t = 0 that is
            // (0, 0, 9.8), lying flat, and the magnitude stays 9.8 for every t.
            Host.sendSensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH,
                    0, (float) (9.8 * Math.sin(tilt)), (float) (9.8 * Math.cos(tilt)));
        }
        assertEquals("PERFECT", ((TextView) step.findViewById(R.id.helperText)).getText().toString());

        step.findViewById(R.id.doneButton).performClick();
        Host.returnResult(home, step);
        assertTrue(home.successArray[2]);
        Intent result = shadowOf(step).getResultIntent();
        assertEquals(2, result.getIntExtra("ADJUSTS", -1));
        assertEquals(wanted, result.getFloatExtra("WANTED", 0), 0.001);
        // CURRENT comes back with the opposite sign of the tilt fed in, so a 35 degree pitch back
        // reads -35.
        assertEquals(-wanted, result.getFloatExtra("CURRENT", 0), 0.01);
    }

    @Test
    public void yearRoundAngleFollowsLatitudeInEitherHemisphere() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals(17.4f, new OptimalAngles(20, resources).getOptAngle(0), 0.001);
        // A southern latitude still yields a positive angle: -40 gives 33.5.
        assertEquals(33.5f, new OptimalAngles(-40, resources).getOptAngle(0), 0.001);
    }
}
