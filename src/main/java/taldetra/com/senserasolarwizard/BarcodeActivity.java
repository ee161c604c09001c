/*
 * Hosts the barcode fragment, forwards a camera permission result to it, and returns a scanned
 * code to the caller as a successful result. reattachFragment rebuilds the fragment's view by
 * detaching and attaching it in one transaction.
 */
package taldetra.com.senserasolarwizard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class BarcodeActivity extends SingleFragmentActivity {

    private static final int PERMISSIONS_REQUEST_CAMERA = 0;
    Fragment barcodeFragment;
    int fragId;
    @Override
    protected Fragment createFragment() {
        BarcodeFragment barcodeFrag = new BarcodeFragment();
        fragId = barcodeFrag.getId();
        return barcodeFrag;
    }

    /**
     * The caller reads "SUCCESS" as true and "SERIAL" as the scanned text. Finishing right after
     * setResult delivers them.
     */
    public void barcodeScanned(String code){
        Intent intent = new Intent();
        intent.putExtra("SUCCESS", true);
        intent.putExtra("SERIAL", code);

        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Detaching and reattaching in a single commit destroys and recreates the fragment's view
     * without replacing the fragment instance.
     */
    public void reattachFragment(){
        barcodeFragment = getSupportFragmentManager().findFragmentByTag(BARCODE_TAG);
        getSupportFragmentManager().beginTransaction().detach(barcodeFragment)
                .attach(barcodeFragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.e("Permissions", "BEGINNING");
        switch (requestCode){
            case PERMISSIONS_REQUEST_CAMERA:
                // The cast and the handlePermissions call assume the fragment under BARCODE_TAG is
                // a BarcodeFragment that is already attached.
                if(grantResults.length > 0
                        && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    BarcodeFragment frag = (BarcodeFragment)getSupportFragmentManager().
                            findFragmentByTag(BARCODE_TAG);
                    frag.handlePermissions(findViewById(R.id.barcode_fragment));
                }else{
                    //Close the activity when the permission is refused
                    this.finish();
                }
        }
    }
}
