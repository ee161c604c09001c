/*
 * Reads the device location from the network or GPS provider and stays registered as a listener so
 * the fix keeps being updated. The constructor runs the lookup at once, so canGetLocation reflects
 * provider state at construction, while mLocation is replaced by each onLocationChanged call
 * afterwards. When no provider is available the caller can show a settings dialog that finishes
 * the supplied activity on either button; stopUsingGPS ends the updates and closes that dialog.
 */
package taldetra.com.senserasolarwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

/*
 * Make this a Service that will keep track of location important data.
 * Can then work with this class to call helper functions such as 
 * getLocation (which will check to see if we actually have the info).
 */
public class LocationFinder extends Service implements LocationListener {

	private final Context mContext;

	private boolean isGPSEnabled = false;

	private boolean isNetworkEnabled = false;

	/**
	 * Set when at least one provider is enabled, even if no last known fix was found, so a true
	 * value does not guarantee that getLocation is non-null.
	 */
	private boolean canGetLocation = false;

	private Location mLocation;
	private double mLatitude;
	private double mLongitude;

	private LocationManager mLocationManager;

	private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE = 0;

	private AlertDialog mDialog;
	/**
	 * True only while the dialog from showSettingsAlert is waiting for a button press.
	 */
	private boolean mSettingsDialogOn = false;

	private final Activity mActivity;
	
	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

	public LocationFinder(Context c, Activity a) {
		mContext = c;
		mActivity = a;
		// Check if GPS enabled
		getAndSetLocation();
	}

	public Location getLocation() {
		return mLocation;
	}

	/**
	 * The network provider is asked first; GPS is registered only when the network step left
	 * mLocation null, e.g. network disabled or no last known network fix. Any exception, such as a
	 * SecurityException without location permission, is printed and the current mLocation,
	 * possibly null, is returned.
	 */
	private Location getAndSetLocation() {
		try {
			mLocationManager = (LocationManager) mContext
					.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			isGPSEnabled = mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			isNetworkEnabled = mLocationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Only continue if at least one provider is enabled
			if (isGPSEnabled || isNetworkEnabled) {
				this.canGetLocation = true;
				// First get location from Network Provider
				if (isNetworkEnabled) {
					mLocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							MIN_TIME_BW_UPDATES,
							MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					if (mLocationManager != null) {
						mLocation = mLocationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (mLocation != null) {
							mLatitude = mLocation.getLatitude();
							mLongitude = mLocation.getLongitude();
						}
					}
				}
				// if GPS Enabled get lat/long using GPS Services for better
				// accuracy
				if (isGPSEnabled) {
					if (mLocation == null) {
						mLocationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								MIN_TIME_BW_UPDATES,
								MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						if (mLocationManager != null) {
							mLocation = mLocationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (mLocation != null) {
								mLatitude = mLocation.getLatitude();
								mLongitude = mLocation.getLongitude();
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mLocation;
	}

	public void stopUsingGPS() {
		if (mLocationManager != null) {
			try {
				// Removes the updates registered for both providers in getAndSetLocation, since
				// this object is the listener for each.
				mLocationManager.removeUpdates(LocationFinder.this);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		// mDialog is set only once showSettingsAlert has run.
		if (mDialog != null)
			mDialog.dismiss();
	}

	public boolean canGetLocation() {
		return this.canGetLocation;
	}

	private AlertDialog.Builder getNougatAlertDialog() {
		return new AlertDialog.Builder(mContext, R.style.DialogStyle);
	}

	public void showSettingsAlert() {
		final AlertDialog.Builder alertDialog;
		// From API 24 (Nougat) the builder uses the app's DialogStyle theme; older versions get
		// the default theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			alertDialog = getNougatAlertDialog();
		} else {
			alertDialog = new AlertDialog.Builder(mContext);
		}

		mSettingsDialogOn = true;

		alertDialog.setTitle("GPS settings");
		alertDialog
				.setMessage("GPS is not enabled. Would you like to go to the settings menu?");
		alertDialog.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						mSettingsDialogOn = false;
						mContext.startActivity(intent);
						// Both buttons clear the flag and finish mActivity, so the screen that
						// asked for location closes whichever choice is made.
						mActivity.finish();
					}
				});

		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSettingsDialogOn = false;
						dialog.cancel();
						mActivity.finish();
					}
				});

		mDialog = alertDialog.create();

		mDialog.show();
	}

	public boolean getSettingsDialogOn() {
		return mSettingsDialogOn;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Replaces the cached fix with each update the manager delivers under the 1 minute and 10
		// meter limits.
		mLocation = location;
		mLatitude = mLocation.getLatitude();
		mLongitude = mLocation.getLongitude();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; returning null tells the system no client can bind.
		return null;
	}
}
