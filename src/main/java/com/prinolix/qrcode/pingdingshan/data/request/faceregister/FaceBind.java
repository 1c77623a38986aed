/*
 * Both public methods build a string map and pass it to bind, which adds the card type, the card
 * number and the ID number, then sends the map with the login head on a new thread. The parsed
 * reply or the error text returns to the listener on the UI thread. An update differs from an add
 * only by the extra id entry.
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
 * Binds a card (cardType "001" work card, "002" old-age card) to the logged-in user's ID number,
 * or updates the binding of the given id. Only the reply's code and message are read.
 */
public class FaceBind {
    private final ParentActivity activity;
    private final FaceBindListener listener;

    public FaceBind(Activity activity, FaceBindListener listener) {
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface FaceBindListener {
        void onBindError(String info);

        void onBindSuccess(ArrayList<String> list);
    }

    public void addFaceBind(String cardType, String bindCardNo, String idNo) {
        // A fresh map on each call, since bind writes into it.
        bind(cardType, bindCardNo, idNo, new HashMap<>());
    }

    public void updateFaceBind(String cardType, String bindCardNo, String id, String idNo) {
        Map<String, String> body = new HashMap<>();
        body.put("id", id);
        bind(cardType, bindCardNo, idNo, body);
    }

    /**
     * Writes into the given map, so the caller's map gains the three entries, and a key already in
     * it is overwritten.
     */
    private void bind(String cardType, String bindCardNo, String idNo, final Map<String, String> body) {
        final Head head = activity.loginHead();
        body.put("cardType", cardType);
        // The body key is cardNo even though the argument is bindCardNo.
        body.put("cardNo", bindCardNo);
        body.put("idNo", idNo);
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://qrcode-server.example/AppServer/").faceBind(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.onBindSuccess(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.onBindError(e.getMessage())))).start();
    }
}
