/*
 * Four public entry points share one pipeline. order() builds the eight common fields, each entry
 * point adds its own extra keys, and send() posts the map with the login head on a worker thread.
 * The variants differ only in their extras: name and idCard, cardType, plateOrderId, or none. The
 * parsed reply reaches showUnifiedOrder, or the error message reaches showError, always on the UI
 * thread.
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
 * Places a pay order (amount in fen) for the logged-in user. The reply's data is the pay bean of
 * the pay way: AlipayBean for "22", WeichatBean for "20", CcbBean for "80"; each also holds the
 * order's merchantOrderNo. channel, terminal and flag are sent as the caller gives them.
 */
public class UnifiedOrderRequester {
    private final ParentActivity activity;
    private final UnifiedOrderListener listener;

    public UnifiedOrderRequester(Activity activity, UnifiedOrderListener listener) {
        // Throws ClassCastException at construction unless the activity is a ParentActivity.
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface UnifiedOrderListener {
        void showUnifiedOrder(ArrayList<String> unifiedOrder);

        void showError(String error);
    }

    /**
     * The order of an annual review the server accepted as plateOrderId.
     */
    public void placeUnifiedOrder(String name, String idCard, int amount, String payPurpose, String cardNo, String payWay,
                                  String phone, String channel, String terminal, String flag, String plateOrderId) {
        // The extras are added after order() returns, and none of them shares a key with the eight
        // common fields, so nothing is overwritten.
        Map<String, String> body = order(amount, payPurpose, cardNo, payWay, phone, channel, terminal, flag);
        body.put("name", name);
        body.put("idCard", idCard);
        body.put("plateOrderId", plateOrderId);
        send(body);
    }

    /**
     * The order of a card care review of the card type (OLD, STUDENT, LOVE or ARMY).
     */
    public void submitUnifiedOrder(int amount, String payPurpose, String cardNo, String payWay, String phone,
                                   String channel, String terminal, String flag, String cardType, String plateOrderId) {
        Map<String, String> body = order(amount, payPurpose, cardNo, payWay, phone, channel, terminal, flag);
        body.put("cardType", cardType);
        body.put("plateOrderId", plateOrderId);
        send(body);
    }

    /**
     * A recharge of a card that needs its holder's name and ID number.
     */
    public void submitRechargeWithIdCard(String name, String idCard, int amount, String payPurpose, String cardNo,
                                         String payWay, String phone, String channel, String terminal, String flag) {
        Map<String, String> body = order(amount, payPurpose, cardNo, payWay, phone, channel, terminal, flag);
        body.put("name", name);
        body.put("idCard", idCard);
        send(body);
    }

    /**
     * A plain recharge: only the eight common fields are sent, with no extra keys.
     */
    public void submitRecharge(int amount, String payPurpose, String cardNo, String payWay, String phone,
                               String channel, String terminal, String flag) {
        send(order(amount, payPurpose, cardNo, payWay, phone, channel, terminal, flag));
    }

    /**
     * Returns a new, mutable map on every call, so a caller can add keys without affecting any
     * other order.
     */
    private Map<String, String> order(int amount, String payPurpose, String cardNo, String payWay, String phone,
                                      String channel, String terminal, String flag) {
        Map<String, String> body = new HashMap<>();
        // The amount is sent as a decimal string of fen, e.g. 1050 becomes "1050", which is 10.50
        // yuan. There is no range or sign check, so 0 or a negative amount is sent as it is.
        body.put("amount", String.valueOf(amount));
        // Null arguments are stored as null values, which HashMap accepts.
        body.put("payPurpose", payPurpose);
        body.put("cardNo", cardNo);
        body.put("payWay", payWay);
        body.put("phone", phone);
        body.put("channel", channel);
        body.put("terminal", terminal);
        body.put("flag", flag);
        return body;
    }

    /**
     * body is read on the worker thread after send returns. The public methods keep no other
     * reference to it, so nothing changes it in the meantime.
     */
    private void send(final Map<String, String> body) {
        // The head is taken on the calling thread, at call time.
        final Head head = activity.loginHead();
        // Each order starts its own thread, so replies to two quick orders may arrive in either
        // order.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").unifiedOrder(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.showUnifiedOrder(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.showError(e.getMessage())))).start();
    }
}
