/*
 * Adds only the constructor that layout inflation calls, so the grid can be declared in XML; all
 * behaviour is GridView's.
 */
package com.prinolix.qrcode.pingdingshan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The amount grid of the recharge pages.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
