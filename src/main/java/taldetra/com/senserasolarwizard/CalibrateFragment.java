/*
 * Waits for the device's accelerometer and magnetometer to report at least medium accuracy while
 * two sun animations play, then tells the hosting CalibrateActivity whether calibration succeeded.
 * onCreateView records startTime, starts the animations and registers sensorEventListener through
 * startCompass. The listener stores each sensor's latest accuracy and decides between success and
 * timeout. onResume registers the listener and onPause unregisters it; onPause also vibrates once
 * the minimum time has passed.
 */
package taldetra.com.senserasolarwizard;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class CalibrateFragment extends Fragment {

    private SensorManager mSensorManager;
    private Sensor mAccellerSen;
    private Sensor mMagFielder;
    /**
     * Latest accuracy for each sensor. It stays 0, the unreliable level, until that sensor's first
     * event arrives.
     */
    private int mMagAccuracy;
    private int mAccellerAccuracy;

    private long startTime;
    /**
     * Measured in milliseconds since startTime: success is reported only after minCalibrateTime
     * has passed, and failure only after maxCalibrateTime.
     */
    private final long minCalibrateTime = 2000;
    private final long maxCalibrateTime = 18000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View calView=inflater.inflate(R.layout.calibrate_layout, parent,false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        new FontChanger(getContext(), calView.getRootView(), getResources());

        // The clock starts when the view is created, so a recreated view restarts both time
        // limits.
        startTime = System.currentTimeMillis();

        ImageView bigSun = calView.findViewById(R.id.bigSun);
        ImageView littleSun = calView.findViewById(R.id.littleSun);
        Animation animBigSun = AnimationUtils.loadAnimation(getContext(), R.anim.big_sun_anim);
        Animation animLittleSun= AnimationUtils.loadAnimation(getContext(), R.anim.little_sun_anim);

        // Both animations run for 3000 ms, and the linear interpolator keeps their speed constant.
        animLittleSun.setDuration(3000);
        animBigSun.setDuration(3000);

        LinearInterpolator linInterp = new LinearInterpolator();
        animBigSun.setInterpolator(linInterp);
        animLittleSun.setInterpolator(linInterp);


        bigSun.startAnimation(animBigSun);
        littleSun.startAnimation(animLittleSun);

        mSensorManager = (SensorManager) getActivity().getSystemService(Activity.SENSOR_SERVICE);
        mAccellerSen = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagFielder = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Without both sensors no event can finish calibration, so it fails at once.
        if (mAccellerSen == null || mMagFielder == null) {
            ((CalibrateActivity) getActivity()).calibrateComplete(false, "Sensors");
            return calView;
        }

        //call compass starting method
        startCompass();

        return calView;
    }
    // Finishes calibration once both sensors report medium accuracy, or times out
    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {



            Sensor sensor = sensorEvent.sensor;

            // Comparing types makes each event update only the accuracy of the sensor that
            // produced it.
            if (sensor.getType() == mMagFielder.getType()) {
                mMagAccuracy = sensorEvent.accuracy;
            }
            if (sensor.getType() == mAccellerSen.getType()) {
                mAccellerAccuracy = sensorEvent.accuracy;
            }
            // Example: an event at 1500 ms with both sensors at medium reports nothing, and the
            // next event after 2000 ms reports success. If the magnetometer stays at low, the
            // first event after 18000 ms reports a timeout. Events keep arriving, so either result
            // can be reported more than once.
            if (mMagAccuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM
                    && mAccellerAccuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {


                if ((System.currentTimeMillis() - startTime) > minCalibrateTime) {
                    ((CalibrateActivity) getActivity()).calibrateComplete(true, null);
                }


            } else {
                if ((System.currentTimeMillis() - startTime) > maxCalibrateTime) {
                    ((CalibrateActivity) getActivity()).calibrateComplete(false, "Timeout");
                }
            }


        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    private void startCompass() {
        // Both sensors share one listener at game rate, so events arrive often enough that the
        // time checks run soon after each limit passes.
        mSensorManager.registerListener(sensorEventListener, mAccellerSen, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(sensorEventListener, mMagFielder, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration also happens in onCreateView, which runs before the first onResume.
        startCompass();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Vibrates for 500 ms on pause only if more than minCalibrateTime has passed since the
        // view was created.
        if ((System.currentTimeMillis() - startTime) > minCalibrateTime) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
        // Unregistering both sensors stops accuracy updates and calibration results while paused.
        mSensorManager.unregisterListener(sensorEventListener, mAccellerSen);
        mSensorManager.unregisterListener(sensorEventListener, mMagFielder);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
