package taldetra.com.senserasolarwizard;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Hosts CalibrateFragment and returns its outcome to the caller as PERFECT and REASON extras.
 */
public class CalibrateActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CalibrateFragment();
    }

    /**
     * Invoked from the fragment. REASON is "Timeout" or "Sensors" when perfect is false.
     */
    public void calibrateComplete(boolean perfect, String reason) {
        Intent data = new Intent();
        data.putExtra("PERFECT", perfect);
        data.putExtra("REASON", reason);
        setResult(RESULT_OK, data);
        finish();
    }
}
