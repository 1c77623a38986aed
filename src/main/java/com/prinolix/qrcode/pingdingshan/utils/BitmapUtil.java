/*
 * Loads a full-size bitmap from a uri and shrinks a bitmap so that neither of its sides exceeds a
 * limit.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * The whole image at the uri; a missing file or one that is no image throws.
     */
    public static Bitmap decodeUri(Context context, Uri uri) throws IOException {
        // try-with-resources closes the stream even when decoding fails. openInputStream can
        // itself throw FileNotFoundException, which is an IOException.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null instead of throwing for data it cannot decode, so the null
            // is turned into an IOException here.
            if (bitmap == null) {
                throw new IOException("no image: " + uri);
            }
            return bitmap;
        }
    }

    /**
     * Scaled down, keeping its ratio, so that its longer side is maxSide; a smaller image is
     * returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Returns the same instance, not a copy, so recycling the result also recycles the input.
        if (longer <= maxSide) {
            return bitmap;
        }
        // Integer division rounds each side down: 4000x3000 with maxSide 1000 gives 1000x750, and
        // 3001x1000 gives 1000x333. The input bitmap is left unchanged.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / longer,
                bitmap.getHeight() * maxSide / longer, true);
    }
}
