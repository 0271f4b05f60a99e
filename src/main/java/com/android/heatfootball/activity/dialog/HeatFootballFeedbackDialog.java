/*
 * Builds a full-screen dialog holding a title row, a WebView that loads the given address and a
 * close button, and shows it at once. Nothing is kept afterwards: the dialog and its WebView live
 * only while the dialog is open.
 */
package com.android.heatfootball.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yumimobi.heatfootball.hw.R;

/**
 * 网页弹窗: 标题 + WebView
 */
public class HeatFootballFeedbackDialog {

    /**
     * Shows the page at url under the given title, full screen; links open inside the dialog.
     */
    public static void openFeedbackDialog(Activity activity, String url, String title) {
        final Dialog dialog = new Dialog(activity);
        // This must come before setContentView, because asking for a window feature after content
        // has been added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.views_web_dialog, null);
        TextView titleView = (TextView) view.findViewById(R.id.views_web_title);
        titleView.setText(title);
        final WebView webView = (WebView) view.findViewById(R.id.views_web_view);
        // A plain WebViewClient is enough here, because its default behaviour lets the WebView
        // load each clicked link itself.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        view.findViewById(R.id.views_web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // This is set after setContentView so the dialog fills the screen instead of wrapping
            // its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }
}
