/*
 * Sends the given body with the login head through QrcodeRequest on a new thread and posts the
 * parsed reply or the error message back to the listener on the UI thread. The activity must be a
 * ParentActivity, since the constructor casts it.
 */
package com.prinolix.qrcode.pingdingshan.data.request.face;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.ack.CheckFaceWithPicBody;
import com.valteren.whpe.qrcode.bean.request.Head;

import java.util.ArrayList;

/**
 * Asks the server whether the person photo matches the ID card image, both given by the URLs the
 * upload returned.
 */
public class CheckFaceWithPic {
    private final ParentActivity activity;
    private final CheckFaceWithPicListener listener;

    public CheckFaceWithPic(Activity activity, CheckFaceWithPicListener listener) {
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface CheckFaceWithPicListener {
        void onSuccess(ArrayList<String> ack);

        void onCheckFaceError(String err);
    }

    public void checkFace(CheckFaceWithPicBody body) {
        // The head is taken on the calling thread, before the worker starts.
        final Head head = activity.loginHead();
        // Each call starts its own thread, so two calls send two requests side by side.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://qrcode-server.example/AppServer/").checkFaceWithPic(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.onSuccess(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.onCheckFaceError(e.getMessage())))).start();
    }
}
