/*
 * A one-shot pre-draw listener that copies an ImageView's laid-out width into its height, so a tab
 * 240 px wide becomes 240 px high.
 */
package com.prinolix.qrcode.pingdingshan.view;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes a tab of the more screen as high as it is wide, once its width is known.
 */
public class ManageMoreTab implements ViewTreeObserver.OnPreDrawListener {
    private final ImageView tab;

    public ManageMoreTab(ImageView tab) {
        this.tab = tab;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the resize runs once; setLayoutParams requests a new layout, and the
        // next pre-draw would otherwise call this again.
        tab.getViewTreeObserver().removeOnPreDrawListener(this);
        ViewGroup.LayoutParams params = tab.getLayoutParams();
        params.height = tab.getWidth();
        tab.setLayoutParams(params);
        return true;
    }
}
