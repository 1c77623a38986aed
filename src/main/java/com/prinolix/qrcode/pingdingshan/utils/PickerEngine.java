/*
 * Implements ImageEngine by loading a file path into the view with Picasso, which decodes off the
 * main thread and caches the result.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

import b.d.a.a.ImageEngine;

/**
 * Loads the photo picker's images from their files.
 */
public class PickerEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, ImageView imageView, String path) {
        // path is read as a local file path, not as a uri, and no resize is requested.
        Picasso.with(context).load(new File(path)).into(imageView);
    }
}
