/*
 * Adds a horizontal ProgressBar as a child of the WebView and feeds page progress to it by
 * wrapping every chrome client in one that updates the bar first. The constructor installs a plain
 * WebChromeClient, so the bar works even when no screen sets one.
 */
package com.prinolix.qrcode.pingdingshan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top while a page loads. A chrome client the screen
 * sets is wrapped, so the bar keeps following the load.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays out its children as an AbsoluteLayout, so these params pin the bar to the
        // top-left corner, full width and 8 pixels high.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        addView(progressBar);
        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // Only progress changes and geolocation prompts are passed on to the given client; every
        // other callback gets WebChromeClient's default.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown below it, so each new load brings the bar back; at 35 it
                // shows filled to 35.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
    }
}
