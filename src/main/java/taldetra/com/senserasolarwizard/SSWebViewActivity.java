/*
 * Shows a web page chosen by the launching Intent's "SITE" extra, reading it in onCreate so that
 * the fragment from createFragment can fetch it later through getSite.
 */
package taldetra.com.senserasolarwizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Hosts the fragment that shows a site inside a WebView.
 */
public class SSWebViewActivity extends SingleFragmentActivity {

    private String site;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        site = getIntent().getStringExtra("SITE");
    }

    /**
     * Returns the empty string when the Intent carried no "SITE" extra, so callers never receive
     * null.
     */
    public String getSite() {
        if(this.site == null) {
            return "";
        } else {
            return this.site;
        }
    }

    @Override
    protected Fragment createFragment() {
        return new SSWebViewFragment();
    }
}
