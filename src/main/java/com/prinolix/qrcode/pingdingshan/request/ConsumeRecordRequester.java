/*
 * Fetches consume records for a body built by the caller, and hands the parsed reply or the
 * error's message to the listener on the UI thread. Only the login head is made here. The request
 * is subscribed from a new thread.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.valteren.whpe.qrcode.bean.request.QueryConsumeRecordRequestBody;

import java.util.ArrayList;

/**
 * Queries the consume records of one card for one pay purpose. The reply's data is
 * GetConsumeRecordNewBean.
 */
public class ConsumeRecordRequester {
    private final ParentActivity activity;
    private final ConsumeRecordListener listener;

    public ConsumeRecordRequester(Activity activity, ConsumeRecordListener listener) {
        // Only a ParentActivity is accepted; for any other Activity the cast throws.
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface ConsumeRecordListener {
        void showConsumeRecords(ArrayList<String> consumeRecordRes);

        void showError(String errorString);
    }

    public void queryConsumeRecord(QueryConsumeRecordRequestBody body) {
        // Built before the thread starts, so it reflects the login and config as they are when
        // this is called.
        final Head head = activity.loginHead();
        // body is used as given and read on the new thread, so the caller should not change it
        // after this call.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").queryConsumeRecord(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.showConsumeRecords(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.showError(e.getMessage())))).start();
    }
}
