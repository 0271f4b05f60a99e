/*
 * Shows the title reported by the web page in the activity's title view and makes that view
 * visible.
 */
package com.huawei.hms.hihealth.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * HealthKitWebView ChromeClient
 */
public class aabe extends WebChromeClient {
    public final HealthKitWebViewActivity aab;

    public aabe(HealthKitWebViewActivity activity) {
        this.aab = activity;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // Titles equal to "healthkit_vue" or containing HealthKitWebViewActivity.aab's text are
        // skipped, so the view keeps its current text. A null title skips this test and reaches
        // setText.
        if (title != null && ("healthkit_vue".equals(title) || title.contains(HealthKitWebViewActivity.aab(aab)))) {
            return;
        }

        HealthKitWebViewActivity.aaba(aab).setText(title);
        HealthKitWebViewActivity.aaba(aab).setVisibility(View.VISIBLE);
    }
}
