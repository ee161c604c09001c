/*
 * Home screen that starts calibration, compass and angle steps, opens full-screen phone and tablet
 * images and a help link. Steps are started through the activity's startActivityForResult, so
 * their results go to the hosting MainActivity with request codes 9001 to 9004. On each resume the
 * fragment reads MainActivity.successArray; once every entry is true it turns the question-mark
 * icon into a scan button and, once per fragment instance, offers a barcode scan.
 */
package taldetra.com.senserasolarwizard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class HomeFragment extends Fragment {

    private ImageView mPhonePic;
    private ImageView mTabletPic;

    /**
     * Request codes passed to the activity's startActivityForResult.
     */
    private static final int CALIBRATE_NUM = 9001;
    private static final int COMPASS_NUM = 9002;
    private static final int ANGLER_NUM = 9003;
    private static final int BARCODE_NUM = 9004;
    /**
     * Set before the dialog shows, so the scan offer appears at most once per fragment instance; a
     * new instance asks again.
     */
    private boolean hasAskedToScan= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu below to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_main, container, false);
        new FontChanger(getContext(),view.getRootView(), getResources());
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        mPhonePic = view.findViewById(R.id.phonePic);
        mTabletPic = view.findViewById(R.id.tabletPic);

        mPhonePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PhoneFullscreen.class);
                startActivity(intent);

            }
        });
        mTabletPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TabletFullscreen.class);
                startActivity(intent);

            }
        });
        final Button calibrateButton = view.findViewById(R.id.calibrateBeginButton);
        final Button compassButton = view.findViewById(R.id.compassBeginButton);
        final Button anglerButton = view.findViewById(R.id.anglerBeginButton);
        RelativeLayout helpLayout = view.findViewById(R.id.helpLayout);

        calibrateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The compass and angler buttons become visible as soon as calibration starts,
                // whatever its result.
                compassButton.setVisibility(View.VISIBLE);
                anglerButton.setVisibility(View.VISIBLE);

                Intent intent = new Intent(getActivity(), CalibrateActivity.class);
                getActivity().startActivityForResult(intent, CALIBRATE_NUM);

            }
        });
        compassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CompassActivity.class);
                getActivity().startActivityForResult(intent, COMPASS_NUM);


            }
        });
        anglerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AnglerActivity.class);
                getActivity().startActivityForResult(intent, ANGLER_NUM);

            }
        });

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity's howToLink in whatever app handles the view intent; the host
                // must be MainActivity.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((MainActivity) getActivity()).howToLink)));
            }
        });

        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_menu, menu);
    }
    private AlertDialog.Builder getNougatAlertDialog() {
        return new AlertDialog.Builder(getContext(),R.style.DialogStyle);
    }
    /**
     * Congratulation dialog: Ok starts BarcodeActivity through the activity, while No Thanks or
     * cancelling points the user to the scan button.
     */
    private void askForBarcodeScan(){
        hasAskedToScan=true;
        AlertDialog.Builder alert;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alert = getNougatAlertDialog();
        }
        else{
            alert = new AlertDialog.Builder(getActivity());
        }
        alert.setTitle("Congratulations!");
        String message= "Congratulations, you have successfully aligned your solar panel.  Click 'Ok' to scan the barcode on your camera.  This will tell SiteCloud that you've successfully aligned your solar panel and will allow you to opt in for reminders about realignment if you selected to adjust the panel more than once a year.";
        alert.setMessage(message);
        alert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){
                        //make the view barcode scan
                        Intent intent = new Intent(getActivity(), BarcodeActivity.class);
                        getActivity().startActivityForResult(intent, BARCODE_NUM);
                    }
                });
        alert.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //tell them to click on barcode on bottom right if they want to later
                Toast.makeText(getActivity(), "If you change your mind, tap the scan button at the bottom right.", Toast.LENGTH_LONG).show();
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //tell them to click on barcode on bottom right if they want to later
                Toast.makeText(getActivity(), "If you change your mind, tap the scan button at the bottom right.", Toast.LENGTH_LONG).show();
            }
        });
        alert.show();
    }
    /**
     * Returns at the first false entry in successArray, so {true, false, true} changes nothing; an
     * empty array counts as all done.
     */
    public void onResume(){
        super.onResume();

        boolean[] successArray = ((MainActivity)getActivity()).successArray;
        for(boolean b: successArray){
            if(!b){
                return;
            }
        }
        // The scan icon lives in the activity's layout, not this fragment's view.
        ImageView toScan = getActivity().findViewById(R.id.questionMark);
        toScan.setImageResource(R.drawable.barcode_scan_icon);
        if(!hasAskedToScan) {
            askForBarcodeScan();
        }
        // The listener is set again on every resume once all steps are done, even after the dialog
        // was already shown.
        toScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // make it scan
                Intent intent = new Intent(getActivity(), BarcodeActivity.class);
                getActivity().startActivityForResult(intent, BARCODE_NUM);


            }
        });


    }
}
