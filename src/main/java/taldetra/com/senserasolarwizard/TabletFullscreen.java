/*
 * Full-screen activity that shows the tablet picture with a custom font and action bar title, and
 * locks the screen orientation. Tapping the picture closes it.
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

public class TabletFullscreen extends FragmentActivity {

    /**
     * Sets the same white Sansation title as SingleFragmentActivity does, because this class does
     * not extend it.
     */
    public void changeTitle(){
        ActionBar mActionBar = this.getActionBar();
        TextView myTitle = new TextView(getApplicationContext());
        myTitle.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        myTitle.setText(R.string.app_name);
        myTitle.setTextColor(Color.parseColor("#FFFFFF"));
        myTitle.setGravity(Gravity.LEFT);
        myTitle.setTypeface(Typeface.createFromAsset(getResources().getAssets(),"fonts/Sansation_Regular.ttf"));
        myTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(myTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablet_fullscreen);

        // Stops the screen from rotating with the device's sensor while the picture is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        ImageView tablet_screen = findViewById(R.id.tabletPic);
        // The FontChanger is built from the root view of the whole layout, so it works over every
        // view in it; the object itself is not kept.
        new FontChanger(getApplicationContext(), findViewById(R.id.activity_tablet_fullscreen).getRootView(), getResources());
        changeTitle();

        //Allows user to back out of the tablet screen;
        tablet_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
