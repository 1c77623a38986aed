/*
 * Builds a two-entry body from the select type and one key/value pair, then sends it with the
 * activity's login head on a new thread. The parsed reply list, or the error's message, goes back
 * to the listener through runOnUiThread.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Queries pay orders of one select type by one key, e.g. "uid" or the merchant order number. The
 * reply's data is GetOrderPayBean.
 */
public class OrderQueryRequester {
    private final ParentActivity activity;
    private final OrderQueryListener listener;

    public OrderQueryRequester(Activity activity, OrderQueryListener listener) {
        // Throws ClassCastException here, at construction, unless the activity is a
        // ParentActivity.
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface OrderQueryListener {
        void showOrderList(ArrayList<String> orderList);

        void showOrderQueryError(String error);
    }

    public void queryOrder(String selectType, String keyName, String keyValue) {
        // The head is read on the calling thread, before the worker starts, so it reflects the
        // login state at the moment of the call.
        final Head head = activity.loginHead();
        final Map<String, String> body = new HashMap<>();
        body.put("selectType", selectType);
        // keyName is used as the map key itself, so a keyName of "selectType" would replace the
        // select type put just above.
        body.put(keyName, keyValue);
        // Each call starts its own thread, so two overlapping queries may report in either order.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").queryOrder(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.showOrderList(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.showOrderQueryError(e.getMessage())))).start();
    }
}
