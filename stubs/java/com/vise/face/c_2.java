// Stand-in for the face detector device (com.vise.face): the detector and its builder; it reports
// one face inside the frame. Written from this project's calls only.
package com.vise.face;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Opening the camera first reports to the check callback: permission granted (the stand-in camera
 * needs none), then the sensor's pixel count and whether it reaches the minimum; below it the camera
 * stays closed. Each time the preview starts, the detector then posts one result to the main thread:
 * one face in the middle of the screen (x 30%..70%, y 37.5%..62.5% of the real display size), which
 * is inside the frame and at a good distance.
 */
public class c_2 {

    private final CameraPreview preview;
    private final long minPixels;
    private final f checkCallback;
    private final g faceCallback;
    private int facing;
    private boolean open;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (open && preview.isPreviewing() && faceCallback != null) {
                faceCallback.a(new com.vise.face.b_2(new Rect[]{faceInFrame()}));
            }
        }
    };

    private c_2(b_2<?> builder) {
        preview = builder.preview;
        minPixels = builder.minPixels;
        checkCallback = builder.checkCallback;
        faceCallback = builder.faceCallback;
        facing = builder.facing;
        preview.setPreviewStartListener(new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(report);
                mainHandler.post(report);
            }
        });
    }

    /** Resumes: opens the camera and starts detecting. */
    public void d() {
        openCamera();
    }

    /** Pauses: stops detecting and closes the camera. */
    public void g() {
        closeCamera();
    }

    /** Closes the camera (before switching facing). */
    public void c() {
        closeCamera();
    }

    /** Opens the camera with the current facing. */
    public void f() {
        openCamera();
    }

    /** Current facing, Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT. */
    public int e() {
        return facing;
    }

    /** Sets the facing used by the next open. */
    public void h(int facing) {
        this.facing = facing;
    }

    private void openCamera() {
        if (open) return;
        if (checkCallback != null) checkCallback.b(true);
        long pixels = (long) StandInCamera.PICTURE_WIDTH * StandInCamera.PICTURE_HEIGHT;
        boolean enough = pixels >= minPixels;
        if (checkCallback != null) checkCallback.a(pixels, enough);
        if (!enough) return;
        open = true;
        preview.open(facing);
    }

    private void closeCamera() {
        open = false;
        mainHandler.removeCallbacks(report);
        preview.close();
    }

    private Rect faceInFrame() {
        Context context = preview.getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        return new Rect(w * 3 / 10, h * 3 / 8, w * 7 / 10, h * 5 / 8);
    }

    /** Builder; T is the preview the detector works on. */
    public static class b_2<T extends CameraPreview> {
        private final T preview;
        private long minPixels;
        private f checkCallback;
        private g faceCallback;
        private int facing;

        public b_2(T preview) {
            this.preview = preview;
        }

        /** Smallest acceptable camera picture, in pixels. */
        public b_2<T> f(long minPixels) {
            this.minPixels = minPixels;
            return this;
        }

        public b_2<T> c(f checkCallback) {
            this.checkCallback = checkCallback;
            return this;
        }

        public b_2<T> d(g faceCallback) {
            this.faceCallback = faceCallback;
            return this;
        }

        /** Camera facing to open, Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT. */
        public b_2<T> b(int facing) {
            this.facing = facing;
            return this;
        }

        /** An option this project turns on; the stand-in detector has nothing it changes. */
        public b_2<T> e(boolean on) {
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
