/*
 * Sends the card code as the single body field qrcardCode, together with the login head, on a new
 * thread, and hands the parsed reply list or the error text to the listener through runOnUiThread.
 * The constructor's cast requires a ParentActivity.
 */
package com.prinolix.qrcode.pingdingshan.data.request.face;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Queries the user's face card of one card type. The reply's data is GetFaceInfoVtwoBean.
 */
public class QueryFaceInfo {
    private final ParentActivity activity;
    private final QueryFaceInfoListener listener;

    public QueryFaceInfo(Activity activity, QueryFaceInfoListener listener) {
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface QueryFaceInfoListener {
        void onFaceInfo(ArrayList<String> ack);

        void onFaceInfoError(String err);
    }

    public void queryFace(String qrcardCode) {
        final Head head = activity.loginHead();
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://qrcode-server.example/AppServer/")
                .queryFaceInfo(head, Collections.singletonMap("qrcardCode", qrcardCode))
                .subscribe(response -> activity.runOnUiThread(() -> listener.onFaceInfo(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.onFaceInfoError(e.getMessage())))).start();
    }
}
