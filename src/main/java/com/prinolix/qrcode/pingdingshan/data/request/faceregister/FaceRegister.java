/*
 * Sends the logged-in user's face registration, either as a new record or as an update of an
 * existing one, and reports the parsed reply to a listener. Both public methods pass a body map to
 * register. register adds the shared fields, builds the login head on the calling thread and runs
 * the request from a new thread. The outcome comes back through runOnUiThread as the
 * ResponseParser list, which ParentActivity reads as code, message and data.
 */
package com.prinolix.qrcode.pingdingshan.data.request.faceregister;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Submits the face registration of the bound card for review: the ID card images, the face photo
 * and the recogId its check gave; or updates the record of the given id. Only the reply's code is
 * read.
 */
public class FaceRegister {
    private final ParentActivity activity;
    private final FaceRegisterListener listener;

    public FaceRegister(Activity activity, FaceRegisterListener listener) {
        // The caller must be a ParentActivity, which supplies loginHead and runOnUiThread; for any
        // other Activity this cast throws.
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface FaceRegisterListener {
        void onRegisterError(String msg);

        void onRegisterSuccess(ArrayList<String> respcd);
    }

    public void addFaceRegister(String bindId, String recogId, String name, String idNo, String idFrontImage,
                                String idBackImage, String personImage) {
        register(bindId, recogId, name, idNo, idFrontImage, idBackImage, personImage, new HashMap<>());
    }

    public void updateFaceRegister(String bindId, String recogId, String name, String idNo, String idFrontImage,
                                   String idBackImage, String personImage, String faceRecognitionId) {
        Map<String, String> body = new HashMap<>();
        // An update adds only this key, and register fills in the rest, so an add and an update
        // differ by this one entry.
        body.put("id", faceRecognitionId);
        register(bindId, recogId, name, idNo, idFrontImage, idBackImage, personImage, body);
    }

    private void register(String bindId, String recogId, String name, String idNo, String idFrontImage,
                          String idBackImage, String personImage, final Map<String, String> body) {
        // The head is built before the thread starts, so the login and config preferences are read
        // on the caller's thread.
        final Head head = activity.loginHead();
        body.put("bindId", bindId);
        body.put("recogId", recogId);
        body.put("name", name);
        body.put("idNo", idNo);
        body.put("idFrontImage", idFrontImage);
        body.put("idBackImage", idBackImage);
        body.put("personImage", personImage);
        // e.getMessage() may be null; if it is passed on to
        // ParentActivity.showExceptionAlertDialog, the generic request error text is shown
        // instead.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://qrcode-server.example/AppServer/").faceRegister(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.onRegisterSuccess(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.onRegisterError(e.getMessage())))).start();
    }
}
