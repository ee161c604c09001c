/*
 * Hosts a CompassFragment and passes its outcome back to the activity that started it. A
 * permission result with request code 0 arrives in onRequestPermissionsResult. On a grant it is
 * forwarded to the fragment's handlePermissions; on a denial a toast is shown and the activity
 * closes. compassComplete returns the fragment's reading to the caller as the activity result.
 */
package taldetra.com.senserasolarwizard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class CompassActivity extends SingleFragmentActivity {

    private final static int MY_PERMISSIONS_REQUEST_ACCESS_FINE=0;

    private final static int REQUEST_ERROR=0;


    @Override
    protected Fragment createFragment() {
        return new CompassFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        Log.e("Handling", "Result");
        Log.e("RequestCode", "Code: " + requestCode + ", permissions" + permissions);

        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE:{ //MY_PERMISSIONS_REQUEST_ACCESS_FINE is the constant we made to check the requestCode
                Log.e("Handling", "REQUEST correct");
                // grantResults is empty if the request was interrupted, and that case is treated
                // as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // The fragment is found by COMPASS_TAG and given the compass_fragment view so
                    // it can finish its setup.
                    Log.e("Handling", "Granted");
                    //START FRAGMENT
                    ((CompassFragment) getSupportFragmentManager().findFragmentByTag(COMPASS_TAG)).handlePermissions(findViewById(R.id.compass_fragment));
                }else{
                    Toast.makeText(getApplicationContext(), "Without location, this app will not work properly.  Please give this app permissions from your settings.",Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }
        }

    }

    public void compassComplete(boolean perfect, float direction) {
        //Invoked from the fragment.  If true, fragment was able to read accelerometer and obtain magnetic field reading.
        //If false, compass does not work properly with this device.
        Intent data = new Intent();
        // Example: compassComplete(true, 123.5f) returns RESULT_OK with PERFECT=true and
        // DIRECTION=123.5 to the caller, then closes the activity.
        data.putExtra("PERFECT", perfect);
        data.putExtra("DIRECTION", direction);
        setResult(RESULT_OK, data);
        finish();

    }

    @Override
    public void onStop() {
        super.onStop();
    }




}
