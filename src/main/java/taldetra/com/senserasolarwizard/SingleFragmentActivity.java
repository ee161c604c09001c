/*
 * Base activity for screens that hold a single fragment under a side navigation drawer and a
 * custom action bar title. onCreate builds the drawer rows by pairing each string in
 * drawer_items_array with the icon at the same index. It then adds the fragment from the
 * subclass's createFragment, but only if none is already in the container. Tapping a drawer row
 * goes through selectItem, which closes this screen, opens a link in SSWebViewActivity, or opens a
 * social site in its own app or in the browser. The drawer toggle has to be kept in step through
 * onPostCreate, onConfigurationChanged and onOptionsItemSelected.
 */
package taldetra.com.senserasolarwizard;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleFragmentActivity extends FragmentActivity {
    /**
     * Tags given to the wizard fragments when they are added, so that other code can look them up
     * with findFragmentByTag.
     */
    public static final String COMPASS_TAG = "COMPASS";
    public static final String ANGLE_TAG = "ANGLE";
    public static final String BARCODE_TAG = "BARCODE";


    private String[] mDrawerItems;
    public DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    private ActionBarDrawerToggle mDrawerToggle;

    private final String facebookLink = "https://www.facebook.com/ExampleVendor/";
    private final String twitterLink = "https://twitter.com/examplevendor";
    private final String productsLink = "https://www.vendor.example";
    private final String supportLink = "https://support.vendor.example/";
    private final String tcLink = "https://www.vendor.example/legal";
    private final String instaLink = "http://instagram.com/examplevendor";
    private final String instaULink = "http://instagram.com/_u/examplevendor";
    private final String contactLink = "https://www.vendor.example/contact";

    /**
     * Public and not final, unlike the other links, so it can be changed from outside before the
     * drawer's how-to row is tapped.
     */
    public String howToLink = "https://support.vendor.example/hc/en-us/articles/solar-panel-orientation";


    List<RowItem> rowItems;
    /**
     * Icons listed in drawer row order; index i must match entry i of drawer_items_array and case
     * i in selectItem.
     */
    private final Integer[] mDrawerImgs = new Integer[]{
            R.drawable.ic_home,
            R.drawable.ic_products,
            R.drawable.ic_support,
            R.drawable.ic_contact,
            R.drawable.ic_tc,
            R.drawable.ic_question_mark,
            R.drawable.ic_twitter,
            R.drawable.ic_fb,
            R.drawable.ic_insta
    };

    /**
     * Left empty on purpose so that calls to setTitle do not replace the custom title view set up
     * by changeTitle.
     */
    @Override
    public void setTitle(CharSequence title) {

    }

    /**
     * Replaces the action bar title with a white TextView that uses the Sansation font from
     * assets; needs a platform action bar, and throws if the font asset is missing.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_holder);

        mDrawerItems = getResources().getStringArray(R.array.drawer_items_array);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        rowItems = new ArrayList<>();
        // The icon array is indexed with the string array's length, so drawer_items_array must
        // have no more than nine entries.
        for (int i = 0; i < mDrawerItems.length; i++) {
            RowItem items = new RowItem(mDrawerImgs[i], mDrawerItems[i]);
            rowItems.add(items);
        }

        // Screen density, for example 2.0 on an xhdpi screen, which the adapter uses to turn dp
        // sizes into pixels.
        float scaleX = getResources().getDisplayMetrics().density;

        DrawerBaseAdapter adapter = new DrawerBaseAdapter(SingleFragmentActivity.this, rowItems, scaleX);
        changeTitle();
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Redraws the options menu each time the drawer finishes opening or closing, so the action
        // bar stays in step with the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);



        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        FragmentManager fm = getSupportFragmentManager();  //fragment manager creates and handles fragment life cycle events
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);  //this houses the current fragment on the fragment list

        // After a configuration change the fragment manager restores the fragment that was already
        // there, so a new one is created only when the container is empty; creating one every time
        // would stack duplicates.
        if (fragment == null) { //nothing has been created
            fragment = createFragment();
            // Each wizard fragment type gets its own tag; any other fragment is added without a
            // tag.
            if (fragment instanceof BarcodeFragment) {
              fm.beginTransaction().add(R.id.fragment_container, fragment, BARCODE_TAG).commit();
            } else if (fragment instanceof AnglerFragment) {
               fm.beginTransaction().add(R.id.fragment_container, fragment, ANGLE_TAG).commit();
            } else if (fragment instanceof CompassFragment) {
               fm.beginTransaction().add(R.id.fragment_container, fragment, COMPASS_TAG).commit();
            } else {
               fm.beginTransaction().add(R.id.fragment_container, fragment).commit(); //fragment manager supplies the current fragment to the user
            }
        }
    }

    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectItem(position);
        }
    }

    /* Called when a particular item from the navigation drawer
     * is selected.
     */
    private void selectItem(int position) {
        // Positions follow the drawer row order set by mDrawerImgs and drawer_items_array; a
        // position above 8 does nothing.
        switch (position) {
            case 0:
                goToHome();
                break;
            case 1:
                openLinkInApp(productsLink);
                break;
            case 2:
                openLinkInApp(supportLink);
                break;
            case 3:
                openLinkInApp(contactLink);
                break;
            case 4:
                openLinkInApp(tcLink);
                break;
            case 5:
                openLinkInApp(howToLink);
                break;
            case 6:
                goToTwitter();
                break;
            case 7:
                goToFacebook();
                break;
            case 8:
                goToInsta();
                break;
        }
    }

    //go to home fragment
    public void goToHome() {
        // Finishing this activity goes back to whatever activity is below it on the back stack.
        this.finish();
    }

    /**
     * Closes the drawer and then opens the link in SSWebViewActivity, which reads it from the
     * "SITE" extra.
     */
    public void openLinkInApp(String link) {
        mDrawerLayout.closeDrawers();
        Intent openLink = new Intent(SingleFragmentActivity.this, SSWebViewActivity.class);
        openLink.putExtra("SITE", link);
        startActivity(openLink);
    }

    public void goToFacebook () {
        mDrawerLayout.closeDrawers();
        Uri uri = Uri.parse(facebookLink);

        // Used only when the Facebook app is installed and enabled; if the package is not found,
        // the exception is swallowed and the plain web URI is opened.
        String facebookUrl = "fb://facewebmodal/f?href=" + facebookLink;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse(facebookUrl);
            }
        } catch (PackageManager.NameNotFoundException ignored) {}

        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void goToTwitter() {
        mDrawerLayout.closeDrawers();
        Uri twitterUri = Uri.parse(twitterLink);
        startActivity(new Intent(Intent.ACTION_VIEW,twitterUri));
    }

    public void goToInsta() {
        mDrawerLayout.closeDrawers();
        Uri uri = Uri.parse(instaULink);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Sends the Intent straight to the Instagram app; if that app is missing, startActivity
        // throws ActivityNotFoundException and the web profile link opens.
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(instaLink)));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses return the fragment to show; it is called only when the container has no fragment
     * yet.
     */
    protected abstract Fragment createFragment();
}
