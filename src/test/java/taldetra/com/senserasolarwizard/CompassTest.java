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

    @Test
    public void headingFacingNorthIsPerfectAndReturned() throws Exception {
        Host.locateAt(40, -105);
        Sensor accelerometer = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        CompassActivity step = Host.start(home, R.id.compassBeginButton, CompassActivity.class);

        // The first reading starts the location lookup, which ends in the reminder.
        Host.sendSensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 9.8f);
        Host.dismissReminder();

        // Flat, with the top of the device 5 degrees east of true north.
        float declination = new GeomagneticField(40, -105, 0,
                ShadowSystem.currentTimeMillis()).getDeclination();
        double azimuth = Math.toRadians(5 - declination);
        Host.sendSensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 9.8f);
        for (int i = 0; i < 15; i++) {
            Host.sendSensorEvent(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH,
                    (float) (-30 * Math.sin(azimuth)), (float) (30 * Math.cos(azimuth)), -30);
        }
        assertEquals("PERFECT", ((TextView) step.findViewById(R.id.helperText)).getText().toString());

        step.findViewById(R.id.doneButton).performClick();
        Host.returnResult(home, step);
        assertTrue(home.successArray[1]);
        assertEquals(5, shadowOf(step).getResultIntent().getFloatExtra("DIRECTION", -1), 0.01);
    }
}
