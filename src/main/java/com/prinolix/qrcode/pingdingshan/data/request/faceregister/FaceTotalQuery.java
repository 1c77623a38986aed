/*
 * Queries the logged-in user's card binding and face record, and hands the parsed reply to the
 * listener on the UI thread. queryTotal builds the login head on the caller's thread and
 * subscribes from a new thread. It then reports either the ResponseParser list or the error's
 * message.
 */
package com.prinolix.qrcode.pingdingshan.data.request.faceregister;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;

import java.util.ArrayList;

/**
 * Queries the logged-in user's card binding and face record; the reply's data is
 * IdentifyTotalBean.
 */
public class FaceTotalQuery {
    private final ParentActivity activity;
    private final FaceTotalQueryListener listener;

    public FaceTotalQuery(Activity activity, FaceTotalQueryListener listener) {
        // Only a ParentActivity works here; for any other Activity this cast throws.
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface FaceTotalQueryListener {
        void onTotalSuccess(ArrayList<String> info);

        void onTotalError(String info);
    }

    public void queryTotal() {
        final Head head = activity.loginHead();
        // Only the head is sent, so its uid, token and param version alone decide whose record
        // comes back.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://qrcode-server.example/AppServer/").faceTotalQuery(head)
                .subscribe(response -> activity.runOnUiThread(() -> listener.onTotalSuccess(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.onTotalError(e.getMessage())))).start();
    }
}
