/*
 * Builds a CheckFaceWithPicBody from the two upload URLs, with the ID front as the ID image and
 * the photo as the person image, and sends it with the login head on a new thread. The parsed
 * reply or the error message comes back to the listener through runOnUiThread. The activity must
 * be a ParentActivity for the constructor's cast.
 */
package com.prinolix.qrcode.pingdingshan.data.request.faceregister;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.ack.CheckFaceWithPicBody;
import com.valteren.whpe.qrcode.bean.request.Head;

import java.util.ArrayList;

/**
 * Compares an uploaded face photo with the uploaded ID card front; the reply's data is
 * IdentifyFaceCheckBean.
 */
public class FacePhotoCheck {
    private final ParentActivity activity;
    private final FacePhotoCheckListener listener;

    public FacePhotoCheck(Activity activity, FacePhotoCheckListener listener) {
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface FacePhotoCheckListener {
        void onPhotoCheckSuccess(ArrayList<String> faceCheckResult);

        void onPhotoCheckError(String error);
    }

    public void checkPhoto(String idCardFrontUrl, String photoUrl) {
        final Head head = activity.loginHead();
        final CheckFaceWithPicBody body = new CheckFaceWithPicBody();
        // Argument order matters: the first URL becomes the ID front and the second the person
        // photo, so swapping them swaps the two images.
        body.setIdFrontImage(idCardFrontUrl);
        body.setPersonImage(photoUrl);
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://qrcode-server.example/AppServer/").facePhotoCheck(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.onPhotoCheckSuccess(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.onPhotoCheckError(e.getMessage())))).start();
    }
}
