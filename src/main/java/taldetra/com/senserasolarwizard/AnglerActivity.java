/*
 * Hosts the angler fragment and relays a fine-location permission result to it. Once the user
 * finishes, it returns the fragment's final reading to the calling activity as a result.
 */
package taldetra.com.senserasolarwizard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class AnglerActivity extends SingleFragmentActivity {

    /**
     * Must stay 0 to match the fragment's request code, because the fragment asks through the
     * activity and the result arrives here.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE = 0;

    @Override
    protected Fragment createFragment() {
        //Creates the angler fragment
        return new AnglerFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Only request code 0 is handled; any other code falls through the switch and does
        // nothing.
        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE:
                if(grantResults.length > 0
                        && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    // The cast and the handlePermissions call assume the fragment under ANGLE_TAG
                    // is an AnglerFragment that is already attached.
                    AnglerFragment frag = (AnglerFragment)getSupportFragmentManager().
                        findFragmentByTag(ANGLE_TAG);
                    frag.handlePermissions(findViewById(R.id.angler_fragment));
                }else{
                    //Close the activity as location is required for the app to work
                    Toast.makeText(getApplicationContext(),
                            "Without location, this app will not work properly. Please give this app " +
                                    "permissions from your settings.", Toast.LENGTH_LONG).show();
                    // Finishing here sets no result, so the caller receives RESULT_CANCELED.
                    this.finish();
                }
        }
    }

    public void anglerComplete(boolean wasPerfect, float wantedAngle, float currentPitch,
                               int numAdjusts){
        //Create an intent and return the found data as the result
        Intent intent = new Intent();
        // The caller reads these four extras by key, so the keys and value types (boolean, float,
        // float, int) must stay in step with that reader.
        intent.putExtra("PERFECT", wasPerfect);
        intent.putExtra("WANTED", wantedAngle);
        intent.putExtra("CURRENT", currentPitch);
        intent.putExtra("ADJUSTS", numAdjusts);

        setResult(RESULT_OK, intent);
        this.finish();
    }
}
