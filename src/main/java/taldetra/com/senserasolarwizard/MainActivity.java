/*
 * Hosts the home fragment and collects the results of the calibration, compass, angle and barcode
 * activities, keyed by request code. Compass and angle results fill the direction, angle and
 * adjustment count fields; a valid barcode stores the serial as nodeId and starts SSComm, which
 * posts those fields to SiteCloud in the background and reports the reply in a toast. The barcode
 * step therefore has to come after the others, since fields not yet filled are sent as their -100
 * or -1 defaults.
 */
package taldetra.com.senserasolarwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends SingleFragmentActivity {

	/**
	 * Request codes matched against requestCode in onActivityResult to tell which wizard step
	 * returned.
	 */
	private static final int CALIBRATE_NUM = 9001;
	private static final int COMPASS_NUM = 9002;
	private static final int ANGLER_NUM = 9003;
	private static final int BARCODE_NUM = 9004;

	/**
	 * -100 marks a value not yet returned by its step, and it is posted as is if still unset.
	 */
	private float angleSetAt = -100f;
	private float directionPointed = -100f;
	private float wantedAngle = -100f;

	int numAdjusts = -1;

	public String nodeId;

	/**
	 * Index 0 is calibration, 1 compass direction and 2 panel angle, each set from that step's
	 * PERFECT extra.
	 */
	public boolean[] successArray = new boolean[3];

	protected Fragment createFragment() {
		// Set all successes to false by default
		for (int i = 0; i < successArray.length; i++)
			successArray[i] = false;

		// Create and return new instance of HomeFragment
		return new HomeFragment();
	}

	@Override
	public void goToHome() {
		mDrawerLayout.closeDrawers();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CALIBRATE_NUM) {
			if (resultCode == RESULT_OK) {
				// A RESULT_OK reply is expected to carry extras; failure reasons other than
				// Timeout or Sensors show no toast.
				boolean isCalibrated = data.getExtras().getBoolean("PERFECT");
				successArray[0] = isCalibrated;
				if (!isCalibrated) {
					String reasonFail = data.getExtras().getString("REASON");
					if (reasonFail.equals("Timeout"))
						Toast.makeText(
								this,
								"Calbration timed out. This device's sensors may be corrupted.",
								Toast.LENGTH_LONG).show();
					else if (reasonFail.equals("Sensors"))
						Toast.makeText(
								this,
								"Calbration failed.  This device does not have the appropriate sensors.",
								Toast.LENGTH_LONG).show();
				}
			}
		} else if (requestCode == COMPASS_NUM) {
			if (resultCode == RESULT_OK) {
				boolean isPointedRight = data.getExtras().getBoolean("PERFECT");
				directionPointed = data.getExtras().getFloat("DIRECTION");
				successArray[1] = isPointedRight;
			}
		} else if (requestCode == ANGLER_NUM) {
			if (resultCode == RESULT_OK) {
				boolean isAngledRight = data.getExtras().getBoolean("PERFECT");
				wantedAngle = data.getExtras().getFloat("WANTED");
				angleSetAt = data.getExtras().getFloat("CURRENT");
				numAdjusts = data.getExtras().getInt("ADJUSTS");
				successArray[2] = isAngledRight;
			}
		} else if (requestCode == BARCODE_NUM) {
			if (resultCode == RESULT_OK) {
				boolean validSN = data.getExtras().getBoolean("SUCCESS");
				if (validSN) {
					nodeId = data.getExtras().getString("SERIAL");
					// The post runs off the main thread and sends the fields set by earlier
					// compass and angle results.
					new SSComm(this).execute();
				}
			}
		}
	}

	public class SSComm extends AsyncTask<String, Void, String> {
		private Activity a;

		public SSComm() {
		}

		public SSComm(Activity activity) {
			this.a = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			return doPost();
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a body of exactly OK counts as success; numAdjusts above 0 picks the reminder
			// message, while 0 or the default -1 picks the aligned message.
			if (result != null && result.equals("OK")) {
				if (numAdjusts > 0)
					Toast.makeText(a,
							"Thank you.  SiteCloud has been notified.  Log in to SiteCloud to opt in for adjustment reminders.",
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(a,
							"Thank you for using Taldetra Panel.  SiteCloud has been notified that your panel has been properly aligned.",
							Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(a,
						"SiteCloud could not be notified at this time.  Please try again later.",
						Toast.LENGTH_LONG).show();
			}
		}

		public String doPost() {
			String resultString = "";
			try {
				HttpClient client = new DefaultHttpClient();
				// The sitecloud.url setting points the post at another SiteCloud host.
				String postURL = System.getProperty("sitecloud.url",
						"https://sitecloud.example/PanelWebServices/solarPanelAligned/")
						+ nodeId;
				HttpPost post = new HttpPost(postURL);
				StringEntity input;

				// Set angles to be in correct format
				float setAngle = angleSetAt * -1;

				// The body is four adjacent tags with no root element; setAngle flips the sign,
				// e.g. an angleSetAt of 30 is sent as -30.0.
				String d = "<DIRECTION>" + directionPointed + "</DIRECTION>";
				String wA = "<OPT_ANGLE>" + wantedAngle + "</OPT_ANGLE>";
				String aS = "<SET_ANGLE>" + setAngle + "</SET_ANGLE>";
				String nAd = "<NUM_ADJUSTS>" + numAdjusts + "</NUM_ADJUSTS>";

				input = new StringEntity(d + wA + aS + nAd);

				post.setEntity(input);
				post.setHeader("Accept", "text/plain");
				post.setHeader("Content-type", "text/plain");

				// If execute or reading fails the exception is swallowed and the empty
				// resultString is returned, which onPostExecute treats as failure.
				InputStream inputStream = client.execute(post).getEntity()
						.getContent();
				if (inputStream != null) {
					resultString = convertInputStreamToString(inputStream);
				} else
					resultString = "SiteCloud not notified.  Please try again.";
			} catch (Exception e) {
			}

			return resultString;
		}

		private String convertInputStreamToString(InputStream inputStream)
				throws IOException {
			String result = "";
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line = "";
				// readLine strips line breaks and lines are joined with no separator, so a reply
				// of OK followed by a newline still reads as OK; the stream is closed in finally
				// even when reading fails.
				while ((line = reader.readLine()) != null) {
					result += line;
				}
			} catch (Exception e) {
			} finally {
				inputStream.close();
			}

			return result;
		}
	}
}
