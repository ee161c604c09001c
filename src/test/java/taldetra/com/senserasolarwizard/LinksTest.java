/*
 * Checks where the drawer rows, the help area and the mount picture lead. pressDrawerRow clicks a
 * row in any screen's drawer and returns the intent that screen started, so each assertion reads
 * the link one row produces.
 */
package taldetra.com.senserasolarwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private final MainActivity home = Robolectric.setupActivity(MainActivity.class);

    private Intent pressDrawerRow(SingleFragmentActivity screen, int position) {
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // The row's position is passed as its id as well.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void drawerRowsOpenTheirPagesAndHomeClosesOtherScreens() {
        Intent products = pressDrawerRow(home, 1);
        assertEquals(SSWebViewActivity.class.getName(), products.getComponent().getClassName());
        SSWebViewActivity page = Robolectric.buildActivity(SSWebViewActivity.class, products).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://www.vendor.example", shadowOf(webView).getLastLoadedUrl());

        // A link followed inside the page opens outside the app and closes the page.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "www.vendor.example/solar");
        assertEquals("https://www.vendor.example/solar", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());

        Intent twitter = pressDrawerRow(home, 6);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/examplevendor", twitter.getDataString());

        // Without the Facebook or Instagram app, the pages open on the web.
        assertEquals("https://www.facebook.com/ExampleVendor/", pressDrawerRow(home, 7).getDataString());
        // The web intent is given a browser to resolve to, and checkActivities makes starting any
        // intent with no resolver fail, so row 8 has to produce exactly this web intent.
        Intent instagramWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/examplevendor"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(instagramWeb, browser);
        shadowOf(home.getApplication()).checkActivities(true);
        assertEquals(instagramWeb.getDataString(), pressDrawerRow(home, 8).getDataString());
        // Turned off again so the rows pressed next need no resolvers.
        shadowOf(home.getApplication()).checkActivities(false);

        SSWebViewActivity other = Robolectric.buildActivity(SSWebViewActivity.class, products).setup().get();
        // Row 0 closes a screen other than home but leaves the home screen itself open, as the two
        // checks below show.
        pressDrawerRow(other, 0);
        assertTrue(other.isFinishing());
        pressDrawerRow(home, 0);
        assertTrue(!home.isFinishing());
    }

    @Test
    public void mountPictureAndHelpOpenTheirPages() {
        home.findViewById(R.id.helpLayout).performClick();
        // The help area opens the link held in home.howToLink.
        assertEquals(home.howToLink, shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.phonePic).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PhoneFullscreen.class.getName(), intent.getComponent().getClassName());
        PhoneFullscreen fullscreen = Robolectric.buildActivity(PhoneFullscreen.class, intent).setup().get();
        // Tapping the picture in full screen closes it again.
        fullscreen.findViewById(R.id.phonePic).performClick();
        assertTrue(fullscreen.isFinishing());
    }
}
