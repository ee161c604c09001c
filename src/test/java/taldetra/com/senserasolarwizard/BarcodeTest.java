/*
 * Checks the last part of the wizard: once calibration, compass and angle have all reported
 * success, the home screen offers a barcode scan, and a scanned serial is posted to SiteCloud at
 * the URL in the sitecloud.url system property. One test declines the offer, refuses the camera
 * and points the URL at a loopback port where the post fails, to see the hint and failure toasts.
 * The other runs a local stub server, decodes a generated camera frame and reads the posted fields
 * back from the stub. Each test clears the property in a finally block so it does not reach later
 * tests.
 */
package taldetra.com.senserasolarwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.SiteCloud;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

    /** An NV21 camera frame showing the barcode in black on white. */
    private static byte[] frameWith(String text, int width, int height) throws Exception {
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full width*height luma plane followed by half as many interleaved chroma
        // bytes; 320x240 gives 76800 + 38400 = 115200 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour; the loop below then overwrites the
        // first width*height bytes with luma.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luma 16 and light ones 235, the black and white ends of the
                // limited video range, which gives the decoder full contrast.
                frame[y * width + x] = (byte) (code.get(x, y) ? 16 : 235);
            }
        }
        return frame;
    }

    /** The home screen once all three steps have succeeded. */
    private static MainActivity homeOfferingTheScan() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        for (int button : new int[]{R.id.calibrateBeginButton, R.id.compassBeginButton,
                R.id.anglerBeginButton}) {
            home.findViewById(button).performClick();
            // One result, carrying every extra the three steps return, answers all three; ADJUSTS
            // 2 and CURRENT -35 reappear later as the posted NUM_ADJUSTS and SET_ANGLE.
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("PERFECT", true).putExtra("ADJUSTS", 2).putExtra("CURRENT", -35f));
        }
        // The pause and resume cycle gives the home screen a resume pass after the three results,
        // after which the tests expect the scan offer dialog.
        controller.pause().resume();
        return home;
    }

    @Test
    public void declinedScanHintsAtTheScanButtonAndFailuresAreReported() throws Exception {
        System.setProperty("sitecloud.url", "http://127.0.0.1:9/PanelWebServices/solarPanelAligned/");
        try {
            MainActivity home = homeOfferingTheScan();
            // Declining leaves the scan reachable through the questionMark button, which the toast
            // points to.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("If you change your mind, tap the scan button at the bottom right.",
                    ShadowToast.getTextOfLatestToast());

            home.findViewById(R.id.questionMark).performClick();
            Intent scan = shadowOf(home).getNextStartedActivity();
            BarcodeActivity refused = Robolectric.buildActivity(BarcodeActivity.class, scan).setup().get();
            // The camera permission is never granted in this test, so the refusal answers a real
            // request and the step must close.
            Host.refusePermission(refused);
            assertTrue(refused.isFinishing());
            // The scan result is fed in directly, apart from the closed step, so the post is still
            // attempted against the port set above.
            shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                    new Intent().putExtra("SUCCESS", true).putExtra("SERIAL", "SN-0043"));
            // waitFor sleeps and idles the main looper in turns until the post's toast shows up.
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("SiteCloud"));
            assertEquals("SiteCloud could not be notified at this time.  Please try again later.",
                    ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("sitecloud.url");
        }
    }

    @Test
    public void scannedSerialIsPostedToSiteCloud() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address to
        // build the URL.
        HttpServer siteCloud = SiteCloud.start(0);
        System.setProperty("sitecloud.url",
                "http://127.0.0.1:" + siteCloud.getAddress().getPort() + SiteCloud.PATH);
        try {
            MainActivity home = homeOfferingTheScan();
            AlertDialog congratulations = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Congratulations!", shadowOf(congratulations).getTitle());
            congratulations.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // Granted before the step is built, so no permission request stands between the step
            // and its camera.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            Intent scan = shadowOf(home).getNextStartedActivity();
            BarcodeActivity step = Robolectric.buildActivity(BarcodeActivity.class, scan).setup().get();
            step.reattachFragment();
            shadowOf(Looper.getMainLooper()).idle();
            // The camera is read from the fragment tagged BARCODE by reflection, because the test
            // drives its preview callback itself.
            Camera camera = ReflectionHelpers.getField(
                    step.getSupportFragmentManager().findFragmentByTag("BARCODE"), "camera");
            Camera.Parameters parameters = camera.getParameters();
            // The preview size has to match the 320x240 frame handed in below, or the bytes would
            // be read with the wrong dimensions.
            parameters.setPreviewSize(320, 240);
            camera.setParameters(parameters);
            shadowOf(camera).invokePreviewCallback(frameWith("SN-0042", 320, 240));

            Host.returnResult(home, step);
            // The decoded text becomes home.nodeId, the serial that gets posted.
            assertEquals("SN-0042", home.nodeId);
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Thank you.  SiteCloud has been notified.  Log in to SiteCloud to opt in for "
                    + "adjustment reminders.", ShadowToast.getTextOfLatestToast());
            // NUM_ADJUSTS carries the ADJUSTS value 2 fed in by homeOfferingTheScan.
            assertEquals("2", SiteCloud.RECORDS.get("SN-0042").get("NUM_ADJUSTS"));

            // A second panel scanned in the same session is posted at the same angle.
            ShadowToast.reset();
            // Toasts were reset above, so the wait below sees the second post's toast rather than
            // the first one's.
            home.findViewById(R.id.questionMark).performClick();
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("SUCCESS", true).putExtra("SERIAL", "SN-0044"));
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            for (String serial : new String[]{"SN-0042", "SN-0044"}) {
                // Both records hold 35.0, the magnitude of the CURRENT -35 fed in once, so the
                // angle carries over to a later scan in the same session.
                assertEquals("35.0", SiteCloud.RECORDS.get(serial).get("SET_ANGLE"));
            }
        } finally {
            // The server stops with no delay, and the property is cleared so later tests start
            // without it.
            siteCloud.stop(0);
            System.clearProperty("sitecloud.url");
        }
    }
}
