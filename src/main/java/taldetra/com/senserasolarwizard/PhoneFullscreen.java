/*
 * Inflates the phone layout, swaps the action bar title for a styled custom view, locks
 * orientation against the sensor and re-fonts the whole view tree before wiring the tap handler.
 */
package taldetra.com.senserasolarwizard;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows a full-screen phone picture that closes the activity when tapped.
 */
public class PhoneFullscreen extends FragmentActivity {

	/**
	 * Because setDisplayOptions replaces all display options with DISPLAY_SHOW_CUSTOM alone, the
	 * standard title and home icon are hidden and only the app name TextView, in white 20dip
	 * Sansation, is shown.
	 */
	private void changeTitle() {
		final ActionBar action= getActionBar();
		final TextView customView=new TextView(getApplicationContext());
		customView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
		customView.setText(R.string.app_name);
		customView.setTextColor(Color.parseColor("#FFFFFF"));
		customView.setGravity(Gravity.LEFT);
		final Typeface type= Typeface.createFromAsset(getResources().getAssets(), "fonts/Sansation_Regular.ttf");
		customView.setTypeface(type);
		customView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		action.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		action.setCustomView(customView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which look up its views.
		setContentView(R.layout.activity_phone_fullscreen);
		changeTitle();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// Replace font everywhere
		new FontChanger(getApplicationContext(), findViewById(
				R.id.activity_phone_fullscreen).getRootView(), getResources());
		
		final ImageView phonePic = findViewById(R.id.phonePic);
		phonePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
}
