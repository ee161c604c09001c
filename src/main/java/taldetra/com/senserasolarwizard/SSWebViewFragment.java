/*
 * Fragment that loads the host activity's site into a WebView with JavaScript and built-in zoom
 * turned on. Once the page is showing, any link the user follows is handed to an outside viewer
 * and the hosting activity closes. The host activity must be an SSWebViewActivity, because the URL
 * comes from its getSite.
 */
package taldetra.com.senserasolarwizard;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * Shows a site inside a WebView; followed links are handed to an external viewer.
 */
public class SSWebViewFragment extends Fragment {

    WebView mWebView;
    String site;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the orientation so that turning the device does not rotate the screen and reload
        // the page.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        View rootView = inflater.inflate(R.layout.ss_web_layout, container, false);
        mWebView = rootView.findViewById(R.id.webView);
        // The cast fails unless this fragment is hosted by SSWebViewActivity.
        site = ((SSWebViewActivity) getActivity()).getSite();
        if(site != null) {
            mWebView.loadUrl(site);
        } else {
            mWebView.loadUrl("http://www.vendor.example");
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.contains("https") && !url.contains("http") && !url.contains("mailto")) {
                    url = "https://" + url;
                }
                // The link opens in whichever app handles ACTION_VIEW, and finishing the host
                // removes the in-app page from the back stack.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                getActivity().finish();
                return false;
            }
        });

        return rootView;
    }
}
