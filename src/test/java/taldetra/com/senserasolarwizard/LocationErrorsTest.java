/*
 * Covers the compass and angle steps when location can't be had: permission refused, the provider
 * disabled, an interval picked before any fix, and a lookup that never finishes. Each test opens
 * steps from its own home screen, sends an accelerometer reading where the lookup must start, and
 * checks the toast, dialog title or closing that follows. In the last two tests the fix is placed
 * at 0, 0 and the lookup is expected not to finish; idleFor moves the paused looper clock past the
 * 30 second wait instead of sleeping.
 */
package taldetra.com.senserasolarwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Spinner;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The compass and angle steps when location can't be had. */
@RunWith(RobolectricTestRunner.class)
public class LocationErrorsTest {
    /**
     * A new home screen for each test instance, shared by the steps that test opens.
     */
    private final MainActivity home = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void refusedPermissionClosesEitherScreen() {
        // locateAt is not called here, so neither step has the location permission and each has a
        // request waiting to be refused.
        Activity angler = Host.start(home, R.id.anglerBeginButton, AnglerActivity.class);
        for (Activity step : new Activity[]{
                Host.start(home, R.id.compassBeginButton, CompassActivity.class), angler}) {
            Host.refusePermission(step);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Without location, this app will not work properly."));
            assertTrue(step.isFinishing());
        }
        // An interval picked while the angle screen closes.
        ((Spinner) angler.findViewById(R.id.numAdjustsSpinner)).setSelection(1);
        // The selection listener runs on the main looper; the angle screen, though closing, still
        // reports that it has no location.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location is needed before angles can be calculated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noEnabledProviderOffersTheSettings() {
        Host.locateAt(40, -105);
        // The permission and a fix are given, but GPS, the provider holding the fix, is turned
        // off.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Sensor accelerometer = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Host.start(home, R.id.compassBeginButton, CompassActivity.class);
        Host.sendSensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 9.8f);
        // The dialog is checked straight after the reading with no waiting, so it has to appear
        // while that reading is handled.
        assertEquals("GPS settings", Host.latestDialogTitle());
    }

    @Test
    public void intervalChosenBeforeTheLocationAsksForIt() {
        // No sensors are added and no reading is sent, so the lookup has not begun when the
        // interval is picked.
        Host.locateAt(0, 0);
        AnglerActivity step = Host.start(home, R.id.anglerBeginButton, AnglerActivity.class);
        ((Spinner) step.findViewById(R.id.numAdjustsSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location is needed before angles can be calculated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noFixInThirtySecondsOffersToTryAgainOrExit() throws Exception {
        Host.locateAt(0, 0);
        Sensor accelerometer = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        for (Class<? extends SingleFragmentActivity> screen : Arrays.asList(CompassActivity.class, AnglerActivity.class)) {
            Activity step = Host.start(home, screen == CompassActivity.class
                    ? R.id.compassBeginButton : R.id.anglerBeginButton, screen);
            Host.sendSensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 9.8f);
            for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                // The dialog shown before the wait is kept so the second round waits for a new
                // Location Error dialog, not the one just answered.
                AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
                // 31 seconds on the looper clock takes the lookup past the 30 seconds named in the
                // test.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
                Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                        && "Location Error".equals(Host.latestDialogTitle()));
                // The first round presses the positive button, which starts another lookup; the
                // second presses the negative one, which must close the step.
                ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(step.isFinishing());
        }
    }

    @Test
    public void lookupAfterTryAgainEndsWhenTheCompassStops() throws Exception {
        Host.locateAt(0, 0);
        Sensor accelerometer = Host.addSensor(Sensor.TYPE_ACCELEROMETER);
        Host.addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Built directly, without the home screen, since only this activity's own stop matters
        // here.
        ActivityController<CompassActivity> compass = Robolectric.buildActivity(CompassActivity.class).setup();
        Host.sendSensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, 0, 9.8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Host.waitFor(() -> "Location Error".equals(Host.latestDialogTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the retry, the latest dialog is the progress dialog of the renewed lookup.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Pausing and stopping the step must end that lookup and hide its progress dialog; waitFor
        // gives the background work time to wind down.
        compass.pause().stop();
        Host.waitFor(() -> !progress.isShowing());
    }
}
