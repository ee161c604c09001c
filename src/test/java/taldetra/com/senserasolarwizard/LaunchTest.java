/*
 * Checks the home screen as first opened: HomeFragment in the container, a nine-row drawer whose
 * last row reads Instagram, and compass and angle buttons that only appear once calibration is
 * started.
 */
package taldetra.com.senserasolarwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void homeScreenShowsDrawerAndCalibrateRevealsTheOtherSteps() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof HomeFragment);
        ListView drawer = activity.findViewById(R.id.left_drawer);
        assertEquals(9, drawer.getAdapter().getCount());
        // getView builds row 8 straight from the adapter, so the check does not need the row to be
        // on screen.
        View row = drawer.getAdapter().getView(8, null, drawer);
        assertEquals("Instagram", ((TextView) row.findViewById(R.id.TextViewLayout)).getText().toString());

        View compass = activity.findViewById(R.id.compassBeginButton);
        View angler = activity.findViewById(R.id.anglerBeginButton);
        assertEquals(View.INVISIBLE, compass.getVisibility());
        // The other two buttons become visible at the click itself, before any calibration result
        // comes back.
        activity.findViewById(R.id.calibrateBeginButton).performClick();
        assertEquals(View.VISIBLE, compass.getVisibility());
        assertEquals(View.VISIBLE, angler.getVisibility());
        assertEquals(CalibrateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
