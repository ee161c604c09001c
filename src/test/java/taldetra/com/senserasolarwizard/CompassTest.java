package taldetra.com.senserasolarwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    private MainActivity home;

    @Test
    public void headingFacingNorthIsPerfectAndReturned() throws Exception {
        // Declination east of north.
        CompassActivity step = faceTrueHeading(40, -105, 5);
        assertEquals("PERFECT", ((TextView) step.findViewById(R.id.helperText)).getText().toString());
        assertEquals(5, done(step), 0.01);
        assertTrue(home.successArray[1]);
    }

    @Test
    public void westDeclinationGivesTheTrueHeadingJustWestOfNorth() throws Exception {
        // New York: the declination is about 13 degrees west, more than the magnetic heading.
        CompassActivity step = faceTrueHeading(40.7, -74.0, 349);
        assertEquals("Almost there", ((TextView) step.findViewById(R.id.helperText)).getText().toString());
        assertEquals(349, done(step), 0.01);
    }

    /** Opens the step from the home screen, then lays the device flat, its top at a true heading. */
    private CompassActivity faceTrueHeading(double latitude, double longitude, float heading)
            throws InterruptedException {
        Host.locateAt(latitude, longitude);
        Sensor accelerometer = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        home = Robolectric.setupActivity(MainActivity.class);
        CompassActivity step = Host.start(home, R.id.compassBeginButton, CompassActivity.class);

        // The first reading starts the location lookup, which ends in the reminder.
        Host.sendSensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 9.8f);
        Host.dismissReminder();

        float declination = new GeomagneticField((float) latitude, (float) longitude, 0,
                ShadowSystem.currentTimeMillis()).getDeclination();
        double azimuth = Math.toRadians(heading - declination);
        Host.sendSensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 9.8f);
        for (int i = 0; i < 15; i++) {
            Host.sendSensorEvent(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH,
                    (float) (-30 * Math.sin(azimuth)), (float) (30 * Math.cos(azimuth)), -30);
        }
        return step;
    }

    /** Presses Done and hands the result home; gives the DIRECTION returned. */
    private float done(CompassActivity step) {
        step.findViewById(R.id.doneButton).performClick();
        Host.returnResult(home, step);
        return shadowOf(step).getResultIntent().getFloatExtra("DIRECTION", -1);
    }
}
