/*
 * Sends the caller's body together with the activity's login head on a new thread. The parsed
 * reply list, or the error's message, is delivered back to the listener on the UI thread; nothing
 * is cached, so each call is one request.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.valteren.whpe.qrcode.bean.request.QueryQrcardTypeListBody;

import java.util.ArrayList;

/**
 * Lists the user's QR card types that match the body, each with its status and sub-types. The
 * reply's data is GetQrcardTypeListBean.
 */
public class QrcardTypeRequester {
    private final ParentActivity activity;
    private final QrcardTypeListener listener;

    public QrcardTypeRequester(Activity activity, QrcardTypeListener listener) {
        // Throws ClassCastException at construction unless the activity is a ParentActivity.
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface QrcardTypeListener {
        void showQrcardTypes(ArrayList<String> qrcardTypeRes);

        void showError(String errorString);
    }

    public void queryQrcardTypeList(QueryQrcardTypeListBody body) {
        // The head is taken on the calling thread before the worker thread starts.
        final Head head = activity.loginHead();
        // getMessage() may be null for an exception thrown without a message, so showError can
        // receive null.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").queryQrcardTypeList(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.showQrcardTypes(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.showError(e.getMessage())))).start();
    }
}
