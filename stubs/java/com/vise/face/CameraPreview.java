// Stand-in for the face camera device (com.vise.face): the preview view, holding the stand-in
// camera and showing a plain surface while previewing. Written from this project's calls only.
package com.vise.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** The detector (c_2) opens and closes the camera; opening it starts the preview. */
public class CameraPreview extends View {

    /** Portrait screen over a landscape sensor. */
    private static final int DISPLAY_ORIENTATION = 90;

    private final StandInCamera camera = new StandInCamera();
    private int cameraId;
    private boolean previewing;
    private Runnable previewStartListener;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandInCamera getCamera() {
        return camera;
    }

    /** Facing of the open camera, Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT. */
    public int getCameraId() {
        return cameraId;
    }

    public int getDisplayOrientation() {
        return DISPLAY_ORIENTATION;
    }

    /** Stops the preview. */
    public void b() {
        previewing = false;
        invalidate();
    }

    /** (Re)starts the preview if the camera is open. */
    public void d() {
        if (!camera.isOpen()) return;
        previewing = true;
        invalidate();
        if (previewStartListener != null) previewStartListener.run();
    }

    void open(int facing) {
        cameraId = facing;
        camera.setOpen(true);
        d();
    }

    void close() {
        b();
        camera.setOpen(false);
    }

    boolean isPreviewing() {
        return previewing;
    }

    /** Run on the main thread each time the preview starts. */
    void setPreviewStartListener(Runnable listener) {
        previewStartListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(previewing ? Color.DKGRAY : Color.BLACK);
    }
}
