/*
 * Gives subclasses empty versions of ParentActivity's five onCreate hooks and wires up the shared
 * title bar. A subclass sets its layout in setActivityLayout. The framework then calls
 * onContentChanged, which makes the back view finish the screen. A call to setTitle reaches
 * onTitleChanged, which copies the text into the bar.
 */
package com.prinolix.qrcode.pingdingshan.parent;

import android.view.View;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;

/**
 * A screen with the title bar of layout_normal_title, which its layout includes. The bar is looked
 * up when the content or the title changes, so setTitle works after a later setContentView and a
 * layout without the bar is fine.
 */
public class NormalTitleActivity extends ParentActivity {

    /**
     * Empty here, so a subclass that does not override it shows no content of its own.
     */
    @Override
    protected void setActivityLayout() {
    }

    @Override
    protected void beforeLayout() {
    }

    @Override
    protected void afterLayout() {
    }

    @Override
    protected void onCreatebindView() {
    }

    @Override
    protected void onCreateInitView() {
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Null when the layout does not include the bar, and then nothing is wired.
        View back = findViewById(R.id.tv_normal_back);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.tv_normal_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
