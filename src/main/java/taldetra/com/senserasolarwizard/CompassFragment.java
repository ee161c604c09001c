/*
 * Shows a compass pointer that guides the user to turn the device until its true heading is near
 * north in the northern hemisphere, or near south in the southern. onStart checks the
 * fine-location permission and, once it is granted, registers the accelerometer and magnetic
 * sensors. Until a location is known, sensor events only start a background LocationWaiter behind
 * a non-cancellable progress dialog. When the waiter finds a non-zero latitude, onPostExecute
 * derives the magnetic declination and shows a reminder, and later events go to doSensorChanged,
 * which smooths the heading, rotates the pointer and updates the closeness text. onStop
 * unregisters the sensors, cancels the waiter and stops the finder.
 */
package taldetra.com.senserasolarwizard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class CompassFragment extends Fragment {
    /**
     * Window length for heading smoothing: once the list reaches this size the oldest reading is
     * dropped, so each average covers 14 readings.
     */
    private static final int rotSize = 15;
    private SensorManager mSensorManager;
    private Sensor mAccellerSen;
    private Sensor mMagFielder;
    /**
     * Recent headings in degrees (0 to 360), oldest first; the wrap step in doSensorChanged may
     * overwrite stored entries.
     */
    private final ArrayList<Float> rotationTracker = new ArrayList<>();
    /**
     * Degrees added to the magnetic heading to get true heading; stays 0 until onPostExecute reads
     * it from GeomagneticField.
     */
    private float mCurDeclination = 0;
    /**
     * Heading the pointer was last animated to; the done button reports it and the next rotation
     * starts from it.
     */
    private float mLastDir = 0;
    private LocationWaiter mLw;
    // Written by the LocationWaiter's thread and read on the main thread.
    private volatile Location mCurrentLocation;
    private LocationFinder mFinder;
    /**
     * Gates doSensorChanged. Set by the waiter's background thread only for a non-null location
     * with non-zero latitude, and cleared again in onCancelled.
     */
    private volatile boolean mLocationSet = false;
    /**
     * doGetLocation starts a waiter only while both this and mLw are null, so onCancelled clears
     * both to allow a retry.
     */
    private ProgressDialog mPd;

    /**
     * Added before "% 360" because getOrientation gives azimuth in -180..180 degrees: azimuth -30
     * becomes (-30 + 360) % 360 = 330.
     */
    private static final float NORTHERN_HEMISPHERE_OFFSET = 360;
    /**
     * The extra 180 makes facing south read 0: azimuth -30 becomes (-30 + 540) % 360 = 150.
     */
    private static final float SOUTHERN_HEMISPHERE_OFFSET = 360 + 180;


    /**
     * Latest readings from each sensor. The flags below keep the rotation matrix from being
     * computed until both sensors have reported at least once.
     */
    private final float[]mAcceller = new float[3];
    private final float[] mMagField = new float[3];
    private boolean mAccellerSet = false;
    private boolean mMagFieldSet = false;

    /**
     * Rotation matrix and azimuth/pitch/roll output, reused on every event.
     */
    private final float[] mR = new float[9];
    private final float[] mOrientation = new float[3];
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE=0;


    /**
     * True only while the last shown heading is within 10 degrees of 0; the done button passes it
     * to CompassActivity.
     */
    private boolean isPerfect=false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.compass_layout, container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        new FontChanger(getContext(),view.getRootView(), getResources());
        Button doneButton = view.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CompassActivity) getActivity()).compassComplete(isPerfect, mLastDir);
            }
        });

        return view;
    }

    /**
     * Called from onStart on each start. Without fine-location permission it only requests it
     * through the activity and starts no sensors; with it, goes straight to handlePermissions.
     */
    public void checkPermissions(View view) {
        Log.e("checking", "Permissions");

        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            if(shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE);
            }
            else{
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE);
            }
        }
        else{
            handlePermissions(view);
        }


    }
    /**
     * Looks up the default accelerometer and magnetic sensors, then registers for them through
     * startCompass.
     */
    public void handlePermissions(View view) {
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mAccellerSen = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagFielder = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Log.e("Handling", "Permissions");

        startCompass();
    }
    private boolean sensorsRegistered = false;
    /**
     * The sensorsRegistered flag keeps a second call, from onStart or from onPostExecute, from
     * registering the listener twice; onStop clears it.
     */
    private void startCompass() {
        if (!sensorsRegistered) {
            Log.e("Handling", "Permissions sensors not registered.");
            sensorsRegistered = true;
            mSensorManager.registerListener(sensorEventListener, mAccellerSen, SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(sensorEventListener, mMagFielder, SensorManager.SENSOR_DELAY_GAME);

        }
    }

    /**
     * Receives both sensors. Before a location is set, each event only checks whether a location
     * search is needed, so the compass itself stays idle.
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // the compass only runs once the location is known
            if (mLocationSet) {
                doSensorChanged(event);
            }
            else{
                //look for location if ready
                if(mLw==null){
                    // Calls repeat on every event while mLw is null; doGetLocation's own mPd check
                    // keeps it from starting a second waiter.
                    doGetLocation();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_menu, menu);
    }
    /**
     * Rotates the pointer image about its centre from startFrom to endAt over 250 ms, and
     * fill-after keeps it at the final angle.
     */
    private void doCompassRotate(float startFrom, float endAt) {
        ImageView imageView = getActivity().findViewById(R.id.ss_pointer);
        AnimationSet animSet = new AnimationSet(true);

        animSet.setInterpolator(new LinearInterpolator());
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);


        RotateAnimation rotate;
        float newStartFrom = startFrom;
        // Jumps over 90 degrees start at the end angle: going from -350 to -5 differs by 345, so
        // the pointer snaps to -5 rather than spinning almost a full turn across the 0/360 wrap.
        float difFromStart = Math.abs(endAt - startFrom);
        // large jumps are not animated, the pointer snaps to the new angle
        if(difFromStart > 90)
            newStartFrom = endAt;
        rotate = new RotateAnimation(newStartFrom, endAt, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(250);
        rotate.setFillAfter(true);

        animSet.addAnimation(rotate);
        imageView.startAnimation(animSet);
    }
    /**
     * Picks the helper text and isPerfect from the heading: under 10 or over 350 is perfect, under
     * 25 or over 335 is almost, anything else asks for a rotation.
     */
    private void updateClosenessText(float dirInDegrees) {
        TextView text = getActivity().findViewById(R.id.helperText);

        if(dirInDegrees < 10 || dirInDegrees > 350) {
            text.setText(R.string.perfect_text);
            text.setTextColor(getResources().getColor(R.color.perfectColor));
            this.isPerfect = true;
        } else if (dirInDegrees < 25 || dirInDegrees > 335){
            text.setText(R.string.almost_text);
            text.setTextColor(getResources().getColor(R.color.colorTitleText));
            this.isPerfect = false;
        } else {
            // Distance to 0 going either way: 200 gives min(160, 200) = 160.
            int rotation = (int) Math.min(Math.abs(360 - dirInDegrees), Math.abs(dirInDegrees));
            // rotation / 5 is integer division, so the shown value is rounded down to a multiple
            // of 5: 49 gives 9 * 5 = 45.
            int roundedRotation = Math.round(rotation/5) *5;
            text.setText("ROTATE " + roundedRotation + "°");
            text.setTextColor(getResources().getColor(R.color.colorError));
            this.isPerfect = false;
        }

    }
    /**
     * Copies the event into the matching sensor array, then, once both have arrived, turns them
     * into a true heading, averages it over the window and moves the pointer only for steady
     * changes.
     */
    private void doSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if(sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            System.arraycopy(event.values, 0, this.mMagField, 0, event.values.length);
            mMagFieldSet = true;


        } else if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, this.mAcceller, 0, event.values.length);
            mAccellerSet = true;
        }

        if(mAccellerSet && mMagFieldSet){
            SensorManager.getRotationMatrix(this.mR, null, this.mAcceller, this.mMagField);
            SensorManager.getOrientation(this.mR, this.mOrientation);

            // orientation contaings: azimuth, pitch and roll

            float rotationInDegrees;
            // mLocationSet is only true after a non-null location was stored, so this read has a
            // location; latitude exactly 0 never passes the waiter.
            if(mCurrentLocation.getLatitude() > 0.0) {
                rotationInDegrees = (float) (Math.toDegrees(this.mOrientation[0]) + NORTHERN_HEMISPHERE_OFFSET) % 360;
            } else {
                rotationInDegrees = (float) (Math.toDegrees(this.mOrientation[0]) + SOUTHERN_HEMISPHERE_OFFSET) % 360;
            }
            // now adjust for magnetic field
            rotationInDegrees = (rotationInDegrees + mCurDeclination + 360) % 360;
            // add angle to tracker

            rotationTracker.add(rotationInDegrees);
            // Averaging starts only once the window is full; earlier readings just accumulate.
            if(rotationTracker.size() >= rotSize) {
                // if the array is rotSize+
                rotationTracker.remove(0);

                float avgRot = 0;
                int arraySize = rotationTracker.size();
                float maxVar = 0;
                // make se sure that there isn't too many extreme fluctuations
                // need to adjust for going from 0 to 360
                for (int i = 0; i < rotationTracker.size(); i++) {
                    // When the newest reading is under 2 or over 358, every stored entry is forced
                    // to 0 or 360, so a window straddling north such as {359, 1} averages to 0
                    // instead of about 180.
                    if (rotationTracker.get(rotationTracker.size() - 1) < 2) {
                        rotationTracker.set(i, 0f);
                    } else if (rotationTracker.get(rotationTracker.size() - 1) > 358){
                        rotationTracker.set(i, 360f);
                    }
                    avgRot += rotationTracker.get(i);

                }
                // Spread is measured against the newest, unforced heading; a single stray reading
                // 30 or more away blocks the update.
                for (int i=0; i < rotationTracker.size(); i++) {

                    float dif = Math.abs(rotationInDegrees - rotationTracker.get(i));
                    if (dif > maxVar) {
                        // make sure there isn't drastic changes that might produce false degrees
                        maxVar = dif;
                    }
                }
                avgRot = avgRot / arraySize;

                // rotate the pointer when the average moved more than 1 degree from mLastDir
                // and the readings vary less than 30 degrees, then set average to mLastDir
                if (Math.abs(avgRot - mLastDir) > 1 && maxVar < 30){
                    //do the rotation
                    doCompassRotate(-mLastDir, -avgRot);
                    mLastDir = avgRot;
                    updateClosenessText(mLastDir);
                }
            }


        }

    }
    /**
     * Creates the LocationFinder lazily. If it can get a location, starts one waiter with a
     * blocking progress dialog; otherwise shows its settings alert unless that alert is already on
     * screen.
     */
    private void doGetLocation() {

        if(mFinder==null){
            mFinder=new LocationFinder(getContext(), getActivity());
        }
       if( mFinder.canGetLocation() ){
            if (mLw == null && mPd == null) {
                mLw = new LocationWaiter();
                mLw.execute();

                mPd = new ProgressDialog(getContext(), ProgressDialog.THEME_TRADITIONAL);
                mPd.setMessage("Getting Location. Standby...");
                mPd.show();
                mPd.setCancelable(false);
                mPd.setCanceledOnTouchOutside(false);
            }
        }else {
            if(!mFinder.getSettingsDialogOn()) {
                mFinder.showSettingsAlert();
            }


        }

    }
    /**
     * Themed builder used on API 24 and later by both dialogs here.
     */
    private AlertDialog.Builder getNougatAlertDialog() {
        return new AlertDialog.Builder(getContext(),R.style.DialogStyle);
    }
    /**
     * Shown after a location is found, just before the compass starts responding; its button only
     * closes it.
     */
    private void reminderAlert(){
        AlertDialog.Builder alert;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alert = getNougatAlertDialog();
        }
        else{
            alert = new AlertDialog.Builder(getContext());
        }

        alert.setTitle("Reminder:");
        alert.setMessage("Place the device on the bracket and rotate the bracket until the text says 'PERFECT'");
        alert.setPositiveButton("Okay",
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){
                        // only closes the dialog
                    }
                });
        alert.show();

    }

    /**
     * Offered when no location came back. Try Again restarts the waiter and dialog directly,
     * skipping doGetLocation's checks, while Exit or cancelling finishes the activity.
     */
    private void doLocationNotFound() {
        AlertDialog.Builder alert;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alert = getNougatAlertDialog();
        }
        else{
            alert = new AlertDialog.Builder(getActivity());
        }

        alert.setTitle("Location Error");
        alert.setMessage("Location could not be found at this time. Would you like to try again?");
        alert.setPositiveButton("Try Again",
                new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                //Start location waiter again.
                //Show progressdialog again.
                mLw = new LocationWaiter();
                mLw.execute();

                mPd = new ProgressDialog(getActivity(), ProgressDialog.THEME_TRADITIONAL);
                mPd.setMessage("Getting Location. Standby...");
                mPd.show();
                mPd.setCancelable(false);
                mPd.setCanceledOnTouchOutside(false);
            }
        });
        alert.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mLw = null;
                getActivity().finish();
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLw = null;
                getActivity().finish();
            }
        });
        alert.show();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sensorsRegistered) {
            mSensorManager.unregisterListener(this.sensorEventListener, this.mAccellerSen);
            mSensorManager.unregisterListener(this.sensorEventListener, this.mMagFielder);
            sensorsRegistered = false;
        }

        // cancel(true) interrupts the background thread; the loop also checks isCancelled, and
        // onCancelled runs instead of onPostExecute.
        if (mLw != null && mLw.getStatus() == AsyncTask.Status.RUNNING) {
            mLw.cancel(true);
        }

        if (mFinder != null) mFinder.stopUsingGPS();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Uses the already created view, so onCreateView must have run.
        checkPermissions(getView());
    }


    /**
     * Polls mFinder.getLocation in a tight loop on a background thread until a non-zero latitude
     * arrives, 30 seconds pass or the task is cancelled.
     */
    private class LocationWaiter extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // work in the background until location returns
            long starting = System.currentTimeMillis();
            // When mLocationSet is false the right side is not evaluated, so a null location is
            // never dereferenced here.
            while(!mLocationSet || mCurrentLocation.getLatitude() == 0){

                if(System.currentTimeMillis() - starting>30000){//if loop is reached time limit end doing stuff
                    return null;
                }
                else if(isCancelled()){
                    return null;
                }
                mCurrentLocation=mFinder.getLocation();
                if(mCurrentLocation!=null && mCurrentLocation.getLatitude() != 0) {
                    mLocationSet = true;
                }

            }
            return null;
        }

        protected void onPostExecute(Void result) {
            if (mCurrentLocation != null && mCurrentLocation.getLatitude() != 0) {
                // Declination for the found position at altitude 0 and the current time.
                GeomagneticField geo = new GeomagneticField((float) mCurrentLocation.getLatitude(), (float) mCurrentLocation.getLongitude(), 0, System.currentTimeMillis());
                mCurDeclination = geo.getDeclination();

                startCompass();
                mPd.dismiss();
                // Clearing mLw while mLocationSet stays true means later sensor events go straight
                // to doSensorChanged; mPd keeps the dismissed dialog.
                mLw = null;
                reminderAlert();
            } else {    // we didn't get a location
                // Reached on the 30-second timeout; the retry dialog is skipped if the fragment
                // has lost its activity.
                mPd.dismiss();
                if(getActivity() != null) {
                    doLocationNotFound();
                }
            }

        }

        /**
         * Reached after cancel(true) in onStop. An error dialog appears only when no usable
         * location was found and the screen is not closing.
         */
        protected void onCancelled(Void result) {
            // went and quit activity.

            if (mCurrentLocation==null || mCurrentLocation.getLatitude()==0){
                mPd.dismiss();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    doLocationNotFound();
                }

            } else {
                // Found but not delivered: the next sensor event after restarting looks again.
                mPd.dismiss();
                mPd = null;
                mLw = null;
                // With mLw and mPd null and mLocationSet false, the next sensor event after
                // restart passes doGetLocation's checks and searches again.
                mLocationSet = false;
            }

        }



    }


}
