// Stand-in for the face camera device (com.vise.face): the camera CameraPreview.getCamera()
// returns, taking solid-colour JPEG pictures. Written from this project's calls only.
package com.vise.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A camera with one sensor size, PICTURE_WIDTH x PICTURE_HEIGHT (landscape, as sensors are; the
 * preview's display orientation of 90 turns it upright). takePicture may be called from any thread;
 * like a device camera it answers on the main thread: the shutter callback, then the JPEG callback
 * with a solid-colour JPEG of the sensor size and a null Camera. There is no raw data. Nothing
 * happens while the camera is closed.
 */
public class StandInCamera {

    static final int PICTURE_WIDTH = 2048;
    static final int PICTURE_HEIGHT = 1536;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean open;

    StandInCamera() {
    }

    void setOpen(boolean open) {
        this.open = open;
    }

    boolean isOpen() {
        return open;
    }

    /** Nothing to reconnect to on this device. */
    public void reconnect() throws IOException {
    }

    /**
     * The raw callback is never called here. android.hardware.Camera does call it, with null data
     * when no raw buffer has been added.
     */
    public void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        if (!open) return;
        Bitmap picture = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(150, 120, 100));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        picture.recycle();
        final byte[] data = bytes.toByteArray();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) shutter.onShutter();
                if (jpeg != null) jpeg.onPictureTaken(data, null);
            }
        });
    }
}
