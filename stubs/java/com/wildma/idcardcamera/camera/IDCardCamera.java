// Stand-in for the IDCardCamera library (com.wildma.idcardcamera): opens the capture screen for a
// fragment and reads the image path from its result. Written from this project's calls only.
package com.wildma.idcardcamera.camera;

import android.content.Intent;
import android.support.v4.app.Fragment;

public final class IDCardCamera {

    /** Result code the capture screen finishes with when it has an image. */
    public static final int RESULT_CODE = 17;

    /** 1 = front of the card, 2 = back. */
    static final String EXTRA_TYPE = "take_type";
    static final String EXTRA_IMAGE_PATH = "image_path";

    private final Fragment fragment;

    private IDCardCamera(Fragment fragment) {
        this.fragment = fragment;
    }

    public static IDCardCamera create(Fragment fragment) {
        return new IDCardCamera(fragment);
    }

    /** Starts the capture screen; the card side (1 front, 2 back) is also the request code. */
    public void openCamera(int type) {
        Intent intent = new Intent(fragment.getActivity(), CameraActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        fragment.startActivityForResult(intent, type);
    }

    /** Path of the cropped image in a RESULT_CODE result, or null. */
    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_IMAGE_PATH);
    }
}
