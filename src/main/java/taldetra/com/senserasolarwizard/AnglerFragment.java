/*
 * Guides the user to tilt a device to the best angle for a chosen adjustment schedule, showing a
 * target line, a live tilt line and a hint text. On resume it checks the fine-location permission.
 * Once that is granted, handlePermissions registers the accelerometer and magnetic sensors, and
 * until a location is set each sensor event may start a LocationWaiter background task. When the
 * waiter gets a nonzero latitude, it builds OptimalAngles, draws the target line and shows a
 * reminder. After that, sensor events yield a smoothed pitch that turns the live line and updates
 * the hint. mNumAdjusts, set from the spinner, decides whether any of this is drawn, and onPause
 * releases the sensors, the waiter and the finder.
 */
package taldetra.com.senserasolarwizard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnglerFragment extends Fragment {

    /**
     * The request result goes to AnglerActivity, not to this fragment, so this value must equal
     * the activity's own request code, which is also 0.
     */
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE = 0;

    private LocationFinder mFinder;
    private Location mCurrentLocation;
    /**
     * Set to true by the background waiter once a nonzero latitude is read. Until then, sensor
     * events only try to start a location lookup instead of updating the display.
     */
    private boolean mLocationSet = false;
    /**
     * mLw and mPd are both null only when no lookup is in flight; doGetLocation starts a new one
     * only in that state.
     */
    private LocationWaiter mLw;
    private ProgressDialog mPd;
    private TextView mSelectText;

    private ImageView mOptLine;
    private ImageView mRotatingLine;

    private Sensor mMagFielder;
    private Sensor mAccellerSen;
    private SensorManager mSensorManager;
    /**
     * These hold the latest raw readings from each sensor; the matching flags turn true once that
     * sensor type has reported at least once.
     */
    private final float[] mAcceller = new float[3];
    private final float[] mMagField = new float[3];
    private boolean mAccellerSet = false;
    private boolean mMagFieldSet = false;

    /**
     * These are reused on every event: a 3x3 rotation matrix, then azimuth, pitch and roll in
     * radians from getOrientation.
     */
    private final float[] mR = new float[9];
    private final float[] mOrientation = new float[3];

    /**
     * Stays null until the waiter finds a location, and setWantedAngle refuses to draw a target
     * while it is null.
     */
    private OptimalAngles mOptimalAngles = null;

    /**
     * -1 means no schedule is selected. Otherwise it holds 0, 2 or 4, which is the key passed to
     * getOptAngle.
     */
    private int mNumAdjusts = -1;
    private float mWantedAngle = 0;

    //Used to make moving smooth instead of choppy
    private float mPreviousPitch = -256f;
    /**
     * Readings are kept in a sliding window. Once it reaches 20, the oldest is dropped, so each
     * average covers the 19 newest pitches. mPreviousPitch starts at -256, outside the -90..90
     * pitch range, so the first average always triggers a redraw.
     */
    private final static int rotSize = 20;
    private final ArrayList<Float> rotationTracker = new ArrayList<>();

    /**
     * Records whether the last hint shown was PERFECT; the done button reports it.
     */
    private boolean wasPerfect = false;

    //0 for year, 2 for biannually, and 4 for quarterly
    private static final int NUM_INTERVALS_Y = 0;
    /**
     * Each value matches the leading digit of a spinner entry, as parsed in onItemSelected.
     */
    private static final int NUM_INTERVALS_T = 2;
    private static final int NUM_INTERVALS_F = 4;

    /**
     * Guards against registering the listener twice. onPause clears it so that a later
     * startSensors registers again.
     */
    private boolean sensorsRegistered = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.angler_layout, container, false);

        //Ignore the sensor for screen orientation so rotation makes sense
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        //Setup the optimal line and rotating line
        mOptLine = v.findViewById(R.id.sweetAngle);
        mRotatingLine = v.findViewById(R.id.rotatingLine);

        //The instructions to the user
        mSelectText = v.findViewById(R.id.selectText);

        //Create and setup the spinner
        Spinner spinner = v.findViewById(R.id.numAdjustsSpinner);
        ArrayAdapter<CharSequence> spinAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.num_adjusts, R.layout.spinner_item);
        // This adapter, not spinAdapter, is the one the spinner uses. It wraps the same
        // num_adjusts strings and applies the custom font to the shown and drop-down rows.
        AngleSpinnerAdapter angleSpinAdapter = new AngleSpinnerAdapter(getContext(),
                R.layout.spinner_item, Arrays.asList(getResources()
                .getStringArray(R.array.num_adjusts)));

        spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(angleSpinAdapter);

        //Must be called after the spinner is instantiated
        new FontChanger(getContext(), v.getRootView(), getResources());
        //Setup the listener for clicked items
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Parse through the spinner selected text to determine the number of adjusts
                String text = parent.getItemAtPosition(position).toString().substring(0,1);
                switch(text){
                    case "0":
                        mNumAdjusts = NUM_INTERVALS_Y;
                        mSelectText.setVisibility(View.GONE);
                        setWantedAngle();
                        break;
                    case "2":
                        mNumAdjusts = NUM_INTERVALS_T;
                        mSelectText.setVisibility(View.GONE);
                        setWantedAngle();
                        break;
                    case "4":
                        mNumAdjusts = NUM_INTERVALS_F;
                        mSelectText.setVisibility(View.GONE);
                        setWantedAngle();
                        break;
                    // Clearing the schedule hides the rotator and shows the instruction text.
                    // setWantedAngle then hides the hint, because mNumAdjusts is negative.
                    default:
                        mNumAdjusts = -1;
                        getActivity().findViewById(R.id.rotatorLayout).setVisibility(View.GONE);
                        mRotatingLine.clearAnimation();
                        mSelectText.setVisibility(View.VISIBLE);
                        setWantedAngle();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button done = v.findViewById(R.id.doneButton);
        // mPreviousPitch is the last smoothed pitch drawn, or -256 if none has been drawn yet.
        // mWantedAngle is 0 until a target is computed.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Send the information to the Activity
                ((AnglerActivity)getActivity()).anglerComplete(wasPerfect,
                        mWantedAngle, mPreviousPitch, mNumAdjusts);
            }
        });


        return v;
    }

    /**
     * Called either by checkPermissions when the permission is already held, or by the activity
     * after a grant. It creates the finder and starts the sensors, whose events then drive the
     * location lookup.
     */
    public void handlePermissions(View v){
        //Get the sensor services
        mSensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);

        mAccellerSen = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagFielder =  mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mFinder = new LocationFinder(getContext(), getActivity());

        startSensors();
    }

    /**
     * Runs on every resume. When the permission is missing, it asks for it and waits for the
     * activity's callback; otherwise it goes straight to handlePermissions.
     */
    public void checkPermissions(View v) {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Check Permissions Now
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE);
            }
        } else {
            handlePermissions(v);
        }
    }

    /**
     * Reached from sensor events while no location is set and mLw is null. It either starts one
     * waiter with a blocking progress dialog or, when the finder cannot supply a location, shows
     * its settings alert.
     */
    private void doGetLocation(){
        //Call constructor if it is null
        if(mFinder == null){
            mFinder = new LocationFinder(getContext(), getActivity());
        }
        if(mFinder.canGetLocation()){
            //Does the thread if it isn't ready
            if(mLw == null && mPd == null){
                mLw = new LocationWaiter();
                mLw.execute();
                mPd = new ProgressDialog(getContext(), ProgressDialog.THEME_TRADITIONAL);
                mPd.setMessage("Getting Location. Standby...");
                mPd.show();
                mPd.setCancelable(false);
                mPd.setCanceledOnTouchOutside(false);
            }
        }else{
            //Handle the lack of GPS (only show once)
            if(!mFinder.getSettingsDialogOn()) {
                mFinder.showSettingsAlert();
            }
        }
    }

    /**
     * Applies the current schedule. A negative schedule hides the rotator and the hint. A valid
     * schedule with known angles rotates the target line and refreshes the hint. With no angles
     * yet, it falls back to no schedule.
     */
    private void setWantedAngle(){
        if(mNumAdjusts < 0){
            getActivity().findViewById(R.id.rotatorLayout).setVisibility(View.GONE);
            mOptLine.clearAnimation();
            updateClosenessText(mPreviousPitch);
        }else{
            getActivity().findViewById(R.id.rotatorLayout).setVisibility(View.VISIBLE);
            startSensors();
            if(mOptimalAngles != null) {
                // A result of -66 is treated as having no usable angle for this schedule, so
                // nothing is drawn and the user is pointed to the year-round setting.
                mWantedAngle = mOptimalAngles.getOptAngle(mNumAdjusts);
                if(mWantedAngle != -66) {
                    // The target line turns from 0 to the wanted angle plus 90. For a wanted angle
                    // of 35, it ends at 125 degrees.
                    doImageRotate(0, mWantedAngle + 90, mOptLine);
                    updateClosenessText(mPreviousPitch);
                }else{
                    Toast.makeText(getContext(), "It seems it may be dark for the next 3-6" +
                            " months. Try the year round setting", Toast.LENGTH_LONG).show();
                }
            }else{
                //The optimal angles are not known yet
                // so do not show the rotating line
                getActivity().findViewById(R.id.rotatorLayout).setVisibility(View.GONE);
                // Resetting to -1 makes later sensor events keep the rotator hidden, even though
                // the spinner still shows the chosen entry.
                mNumAdjusts = -1;
                mOptLine.clearAnimation();
                mRotatingLine.clearAnimation();
                Toast.makeText(getContext(), "Location is needed before angles can be calculated",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    //Animates the image from the start rotation to the end rotation
    private void doImageRotate(float startDegree, float endDegree, ImageView imgV){
        // Nothing is animated while no schedule is selected; the rotator is hidden and any held
        // rotation is removed from the image.
        if(mNumAdjusts < 0){
            getActivity().findViewById(R.id.rotatorLayout).setVisibility(View.GONE);
            imgV.clearAnimation();
        }else {
            AnimationSet s = new AnimationSet(true);
            s.setInterpolator(new DecelerateInterpolator());
            // Fill-after on both the set and the rotation keeps the image at the end angle after
            // the 250 ms animation, so the next call's start angle matches what is on screen.
            s.setFillAfter(true);
            s.setFillEnabled(true);
            // Both pivot values are 0.5 of the image's own size, so the line turns about its
            // centre.
            RotateAnimation ra = new RotateAnimation(startDegree, endDegree,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, .5f);
            ra.setDuration(250);
            ra.setFillAfter(true);
            ra.setInterpolator(new AccelerateDecelerateInterpolator());
            s.addAnimation(ra);
            imgV.startAnimation(s);
        }
    }

    /**
     * Does nothing until handlePermissions has set mSensorManager and both sensors.
     */
    private void startSensors(){
        // mSensorManager is null until handlePermissions has run. Both sensors use the game delay,
        // which gives frequent updates for smooth motion.
        if(!sensorsRegistered && mSensorManager != null) {
            mSensorManager.registerListener(sensorEventListener, mAccellerSen,
                    SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(sensorEventListener, mMagFielder,
                    SensorManager.SENSOR_DELAY_GAME);
            sensorsRegistered = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_menu, menu);
    }

    private void updateClosenessText(float pitch){
        // The helper view is looked up in the activity's layout, so this needs the fragment to be
        // attached.
        TextView helper = getActivity().findViewById(R.id.helperText);

        if(mNumAdjusts < 0){
            //Disable the text if not needed
            helper.setVisibility(View.INVISIBLE);
        }else{
            helper.setVisibility(View.VISIBLE);
            // The pitch is mapped into 0..360 before it is compared. For example, with a wanted
            // angle of 35 and a pitch of -30, (360+30)%360 gives 30 and a difference of 5. That is
            // not below 5, so the hint shows the almost text.
            float differenceOfAngle = Math.abs(mWantedAngle -
                    Math.abs((360f-pitch)%360f));

            if(differenceOfAngle < 5){
                helper.setText(R.string.perfect_text);
                helper.setTextColor(getResources().getColor(R.color.perfectColor));
                wasPerfect = true;
            }else if(differenceOfAngle < 15){
                helper.setText(R.string.almost_text);
                helper.setTextColor(getResources().getColor(R.color.colorTitleText));
                wasPerfect = false;
            }else{
                //Find the shortest way to get from one to another
                int shortDiff = Math.round((int) Math.min(
                        Math.abs(360 - differenceOfAngle), Math.abs(differenceOfAngle))/5)*5;
                helper.setText("ROTATE " + shortDiff + "\u00B0");
                helper.setTextColor(getResources().getColor(R.color.colorError));
                wasPerfect = false;
            }
        }
    }

    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Before a location is set, events only try to start a lookup, and only while no
            // waiter exists. After a failed lookup mLw stays set, so nothing retries until the
            // dialog clears it.
            if(mLocationSet){
                doSensorChanged(event);
            }else if(mLw == null){
                doGetLocation();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Copies each reading into the buffer for its sensor type. Once both types have reported, it
     * derives the pitch, smooths it over the window and redraws when the smoothed value has moved
     * enough.
     */
    private void doSensorChanged(SensorEvent event){
        Sensor sensor = event.sensor;
        if(sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            System.arraycopy(event.values, 0, mMagField, 0, event.values.length);
            mMagFieldSet = true;
        }else if(sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            System.arraycopy(event.values, 0, mAcceller, 0, event.values.length);
            mAccellerSet = true;
        }

        if(mAccellerSet && mMagFieldSet){
            //Get the rotation matrix and orientation
            SensorManager.getRotationMatrix(mR, null, mAcceller, mMagField);
            SensorManager.getOrientation(mR, mOrientation);

            //Convert the orientation to degrees
            float pitch = (float)Math.toDegrees(mOrientation[1]);
            rotationTracker.add(pitch);
            //Only update the display once enough readings can be averaged
            if(rotationTracker.size() >= rotSize) {
                rotationTracker.remove(0);
                float pitchSum = 0;
                for(Float f:rotationTracker){
                    pitchSum += f;
                }
                pitch = pitchSum/rotationTracker.size();
                ImageView imgView = getActivity().findViewById(R.id.rotatingLine);
                if(mNumAdjusts >= 0) {
                    // Set layout to visible
                    getActivity().findViewById(R.id.rotatorLayout).setVisibility(View.VISIBLE);
                }else{
                    getActivity().findViewById(R.id.rotatorLayout).setVisibility(View.GONE);
                    mRotatingLine.clearAnimation();
                }
                // Redrawing only on changes of more than 1 degree keeps sensor noise from
                // restarting the animation on every event.
                if(Math.abs(pitch - mPreviousPitch) > 1){
                    updateClosenessText(pitch);
                    // The live line animates from the previously drawn pitch to the new one. For
                    // example, a pitch going from -30 to -20 turns it from 120 to 110 degrees.
                    doImageRotate(90-mPreviousPitch, 90 - pitch, imgView);
                    //Update the variables
                    mPreviousPitch = pitch;
                }
            }
        }
    }

    /**
     * Shown once after a location is found and the target angle has been applied; the Okay button
     * only dismisses it.
     */
    private void showReminderAlert(){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder = getNougatAlertDialog();
        } else {
            builder = new AlertDialog.Builder(getContext());
        }
        builder.setTitle("Reminder:");
        builder.setMessage("Select how many times per year you would like to adjust the " +
                "solar panel and place the device on the bracket and tilt the bracket until" +
                " the text says 'PERFECT'");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Show the dialog
        builder.show();
    }

    /**
     * Offers a retry or an exit after a lookup fails. Every choice clears mLw, so sensor events
     * are not left waiting on a finished task.
     */
    private void doLocationNotFound(){
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder = getNougatAlertDialog();
        }else{
            builder = new AlertDialog.Builder(getContext());
        }
        builder.setTitle("Location Error");
        builder.setMessage("Your location could not be found at this time. " +
                "Do you want to try again?");
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing both fields first is required, because doGetLocation starts a new
                // waiter and dialog only when both are null.
                mLw = null;
                mPd = null;
                doGetLocation();
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLw = null;
                getActivity().finish();
            }
        });
        // Dismissing the dialog without choosing a button finishes the activity, the same as Exit.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLw = null;
                getActivity().finish();
            }
        });
        builder.show();
    }

    /**
     * Uses the app's dialog style; the two callers take this path only on API 24 and above.
     */
    private AlertDialog.Builder getNougatAlertDialog(){
        return new AlertDialog.Builder(getContext(), R.style.DialogStyle);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Checking on each resume re-registers the sensors that onPause released, once the
        // permission is still held.
        checkPermissions(getView());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Cancelling a running waiter leads to onCancelled, which shows the not-found dialog when
        // no location was found and the screen is not closing.
        if(sensorsRegistered) {
            mSensorManager.unregisterListener(sensorEventListener, mAccellerSen);
            mSensorManager.unregisterListener(sensorEventListener, mMagFielder);
            sensorsRegistered = false;
        }
        // Only a running waiter is cancelled; a finished task has already delivered its result
        // through onPostExecute.
        if(mLw != null && mLw.getStatus() == AsyncTask.Status.RUNNING){
            mLw.cancel(true);
        }
        if(mFinder != null) {
            mFinder.stopUsingGPS();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    // Waits for the finder to return the location, giving up after 30 seconds.
    // A latitude of 0 is treated as no location
    private class LocationWaiter extends AsyncTask<Void, Void, Void>{
        /**
         * Polls the finder in a loop with no pause until a nonzero latitude is read, 30 seconds
         * pass, or the task is cancelled. It returns null in every case, so the caller judges the
         * outcome from mCurrentLocation.
         */
        @Override
        protected Void doInBackground(Void... params) {
            long time = System.currentTimeMillis();
            // The second test is reached only once mLocationSet is true, and that happens only
            // after a nonzero latitude was stored, so it does not run on a null location.
            while(!mLocationSet || mCurrentLocation.getLatitude() == 0){
                if(System.currentTimeMillis() - time > 30000){
                    //if it is wait for 30 seconds then return null
                    return null;
                }else{
                    if(isCancelled()){
                        //if the task has been cancelled then return null
                        return null;
                    }
                    // The latest finder result replaces the stored one, even when it is null or at
                    // latitude 0.
                    mCurrentLocation = mFinder.getLocation();
                    if(mCurrentLocation != null && mCurrentLocation.getLatitude() != 0){
                        //Then the location has been set
                        mLocationSet = true;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v){
            // Runs on the main thread. On success it builds the angles, applies the schedule,
            // makes sure the sensors are running and clears mLw. It leaves mPd set, so
            // doGetLocation will not start another lookup.
            if(mCurrentLocation != null && mCurrentLocation.getLatitude() != 0){
                //Then the location is good and calculate the optimal angles
                mOptimalAngles = new OptimalAngles((float)mCurrentLocation.getLatitude(), getResources());
                //Set the angle. At this point we can start the sensor, as the
                // angle line needs to be drawn
                setWantedAngle();
                // Registering again here has no effect if the sensors are already on, because of
                // the sensorsRegistered guard.
                startSensors();
                mPd.dismiss();
                mLw = null;
                showReminderAlert();
            }else{
                // On failure, mLw and mPd stay set until the location dialog clears them. The
                // dialog is shown only if the fragment is still attached.
                mPd.dismiss();
                // The location could not be found
                if(getActivity() != null) {
                    doLocationNotFound();
                }
            }
        }

        @Override
        protected void onCancelled(Void v){
            // A lookup that found nothing shows the retry dialog, unless the activity is
            // finishing.
            if(mCurrentLocation == null || mCurrentLocation.getLatitude() == 0) {
                mPd.dismiss();
                // The location could not be found
                if(getActivity() != null && !getActivity().isFinishing()) {
                    doLocationNotFound();
                }
            }else{
                // Found but not delivered: the next sensor event after resuming looks again.
                mPd.dismiss();
                mPd = null;
                mLw = null;
                // Resetting the flag lets sensor events fall back to doGetLocation, which can
                // start again because mLw and mPd are now null.
                mLocationSet = false;
            }
        }
    }

    /**
     * This adapter is static, so it cannot reach the fragment. It loads the font through the
     * adapter's own context instead.
     */
    private static class AngleSpinnerAdapter extends ArrayAdapter<String>{
        /**
         * Field initializers run after the super constructor, so getContext here already returns
         * the context passed in.
         */
        Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Sansation_Regular.ttf");
        private AngleSpinnerAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // The cast relies on spinner_item being a bare TextView. The default drop-down row
            // needs the same layout type.
            View v = super.getView(position, convertView, parent);
            ((TextView) v).setTypeface(font);
            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = super.getDropDownView(position, convertView, parent);
            ((TextView) v).setTypeface(font);
            return v;
        }
    }
}
