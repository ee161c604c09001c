package taldetra.com.senserasolarwizard;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Derives panel tilt angles from a weekly solar elevation table for the current latitude and week.
 */
public class OptimalAngles {
	private static final String NORTH_ELEVATION_FILENAME = "northweeklyelevationdata";
	private static final String SOUTH_ELEVATION_FILENAME = "southweeklyelevationdata";
	private static final int NUM_WEEKS = 52;
	private static final int TWO_INTERVALS = 2;
	private static final int FOUR_INTERVALS = 4;
	/**
	 * 26 weeks for the two-interval season and 13 for the four-interval one.
	 */
	private static final int NUM_SEASON_WEEKS_T = NUM_WEEKS / TWO_INTERVALS;
	private static final int NUM_SEASON_WEEKS_F = NUM_WEEKS / FOUR_INTERVALS;

	private final Resources resources;
	private String[] elevationData;

	private float mOptimalAngleT;
	private float mOptimalAngleF;
	private float mOptimalAngleYear;

	private float mLat;

	// Year-round optimal angles
	private static final float YEAR_ROUND_OFFSET_BETWEEN = 3.1f;
	private static final float YEAR_ROUND_MULT_BETWEEN = .76f;
	private static final float YEAR_ROUND_MULT_BELOW = .87f;

	public OptimalAngles(float _lat, Resources r) {
		mOptimalAngleYear = 0f;
		mOptimalAngleF = 0f;
		mOptimalAngleT = 0f;

		resources = r;
		mLat = _lat;

		readSolarElevations();
	}

	// Read in solar elevations from file
	private void readSolarElevations() {
		try {
			// Import table of solar elevations as a single String
			String solarElevations;
			// Latitude zero uses the northern table.
			if (mLat >= 0) {
				solarElevations = LoadFile(NORTH_ELEVATION_FILENAME);
			} else {
				solarElevations = LoadFile(SOUTH_ELEVATION_FILENAME);
			}

			// Ensure there is data in the elevations file
			if (solarElevations == null || solarElevations.isEmpty()) {
				return;
			}

			// Split up elevations into array
			elevationData = solarElevations.split("\n");

			// Gets correct data for latitude
			int dataIndex;
			try {
				dataIndex = (int) Math.round(Math.abs(mLat / 5.0));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			dataIndex *= NUM_WEEKS;

			// Get date of year
			int currentWeek;
			try {
				Calendar cal = new GregorianCalendar();
				cal.setTime(new Date());
				// Week numbers start at 1, so they are shifted down to a 0-based index.
				currentWeek = cal.get(Calendar.WEEK_OF_YEAR); // beginning weeks
																// are 1
				currentWeek--; // get index, which begins at 0
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Calculate best angle
			calcAngles(currentWeek, dataIndex);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Calculate optimal angles
	 * 
	 * @param startWeek
	 *            the week parameter to be used as a starting point
	 * @param _dataIndex
	 *            the dataIndex into the file, depending on the latitude
	 * 
	 * @post mOptimalAngleT, mOptimalAngleF, mOptimalAngleYear will be set
	 */
	@SuppressWarnings("unused")
	private void calcAngles(int startWeek, int _dataIndex) {
		int weekCount = 0;
		int extraWeek = -1;
		double divisorT = 0, divisorF = 0;
		// Calculate optimal angle
		for (int i = startWeek; i <= startWeek + NUM_SEASON_WEEKS_T; i++, weekCount++) {
			float angle;
			if (i > NUM_WEEKS - 1) {
				extraWeek++;
				angle = Float
						.valueOf(elevationData[_dataIndex + extraWeek]);
				// Negative elevations are skipped and do not count toward the average.
				if (angle >= 0) {
					mOptimalAngleT += angle;
					divisorT++;
					if (weekCount < NUM_SEASON_WEEKS_F + 1) {
						mOptimalAngleF += angle;
						divisorF++;
					}
				}
			} else {
				angle = Float.valueOf(elevationData[_dataIndex + i]);
				if (angle >= 0) {
					mOptimalAngleT += angle;
					divisorT++;
					if (weekCount < NUM_SEASON_WEEKS_F + 1) {
						mOptimalAngleF += angle;
						divisorF++;
					}
				}
			}
		}

		if (divisorT > 0) {
			// Tilt is 90 minus 0.9 times the mean elevation, so a mean of 50 gives 45. It is -66
			// when no week had a non-negative elevation.
			mOptimalAngleT = 90f - (float) (mOptimalAngleT / divisorT * 0.9f);
		} else {
			mOptimalAngleT = -66f;
		}

		if (divisorF > 0) {
			mOptimalAngleF = 90f - (float) (mOptimalAngleF / divisorF * 0.9f);
		} else {
			mOptimalAngleF = -66f;
		}

		// Up to 25 degrees the tilt is 0.87 times the latitude, so 20 gives 17.4. Beyond that it
		// is 0.76 times the latitude plus 3.1, so 40 gives 33.5.
		if (Math.abs(mLat) <= 25) {
			mOptimalAngleYear = YEAR_ROUND_MULT_BELOW * Math.abs(mLat);
		} else if (Math.abs(mLat) <= 50) {
			mOptimalAngleYear = YEAR_ROUND_MULT_BETWEEN
					* Math.abs(mLat) + YEAR_ROUND_OFFSET_BETWEEN;
		} else {
			mOptimalAngleYear = YEAR_ROUND_MULT_BETWEEN
					* Math.abs(mLat) + YEAR_ROUND_OFFSET_BETWEEN;
		}
	}

	// Return the optimal angle asked for
	public float getOptAngle(int numIntervals) {
		// 4 selects the four-interval angle, 2 the two-interval angle, and any other value the
		// year-round angle.
		if (numIntervals == FOUR_INTERVALS) {
			return mOptimalAngleF;
		} else if (numIntervals == TWO_INTERVALS) {
			return mOptimalAngleT;
		} else {
			return mOptimalAngleYear;
		}
	}

	// Open the files
	private String LoadFile(String _FileName) throws IOException {

		// The raw resource is looked up by name within this package.
		int Rid = resources.getIdentifier(
				"taldetra.com.senserasolarwizard:raw/" + _FileName, null, null);
		InputStream iFile = resources.openRawResource(Rid);
		int size = iFile.available();
		byte[] buffer = new byte[size];
		iFile.read(buffer);
		ByteArrayOutputStream oFile = new ByteArrayOutputStream();
		oFile.write(buffer);
		oFile.close();
		iFile.close();

		return oFile.toString();
	}
}
