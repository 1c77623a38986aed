/*
 * Takes the address and the title from the starting intent; beyond the web view, which is released
 * when the activity ends, it keeps no state.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.webkit.WebViewClient;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.parent.NormalTitleActivity;
import com.prinolix.qrcode.pingdingshan.view.ProgressWebView;

/**
 * A titled web page: loads the address in "weburl" under the title in "webtitle".
 */
public class ActivityNewsWeb extends NormalTitleActivity {
    private ProgressWebView webView;

    @Override
    protected void setActivityLayout() {
        super.setActivityLayout();
        setContentView(R.layout.activity_titleweb);
    }

    @Override
    protected void onCreatebindView() {
        super.onCreatebindView();
        webView = findViewById(R.id.wv);
    }

    @Override
    protected void onCreateInitView() {
        super.onCreateInitView();
        setTitle(getIntent().getStringExtra("webtitle"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links open inside this view instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("weburl"));
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy so it frees its resources while the
        // activity is still in place.
        webView.destroy();
        super.onDestroy();
    }
}
