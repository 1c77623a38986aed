/*
 * Sends the given body with the login head on a new thread and returns the parsed reply, or the
 * error message, to the listener through runOnUiThread. The constructor casts the activity, so it
 * must be a ParentActivity.
 */
package com.prinolix.qrcode.pingdingshan.data.request.face;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.valteren.whpe.qrcode.bean.request.UnRegisterFaceBody;

import java.util.ArrayList;

/**
 * Closes the user's face riding on one face card.
 */
public class UnRegisterFace {
    private final ParentActivity activity;
    private final UnRegisterFaceListener listener;

    public UnRegisterFace(Activity activity, UnRegisterFaceListener listener) {
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface UnRegisterFaceListener {
        void onUnRegisterSuccess(ArrayList<String> ack);

        void onUnRegisterError(String err);
    }

    public void unRegister(UnRegisterFaceBody body) {
        // Read before the thread starts, on the caller's thread.
        final Head head = activity.loginHead();
        // Success and failure both come back through runOnUiThread, so the listener may touch
        // views.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://qrcode-server.example/AppServer/").unRegisterFace(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.onUnRegisterSuccess(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.onUnRegisterError(e.getMessage())))).start();
    }
}
