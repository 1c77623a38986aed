/*
 * Asks the server for the user's QR card of a given pay type, and posts the parsed reply or the
 * error's message to the listener on the UI thread. The login head and the request body are built
 * on the caller's thread. The call is then subscribed from a new thread.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.ApplyQrcodeRequestBody;
import com.valteren.whpe.qrcode.bean.request.Head;

import java.util.ArrayList;

/**
 * Queries the user's QR card of one QR pay type. The reply's data is QrcodeStatusBean.
 */
public class CardInfoRequester {
    private final ParentActivity activity;
    private final CardInfoListener listener;

    public CardInfoRequester(Activity activity, CardInfoListener listener) {
        // Only a ParentActivity is accepted; for any other Activity the cast throws.
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface CardInfoListener {
        void showCardInfo(ArrayList<String> cardinfo);

        void showCardInfoError(String error);
    }

    public void queryCardInfo(String phoneNum, String qrPayType) {
        final Head head = activity.loginHead();
        // Only the phone number and the QR pay type are set; the body's other fields stay unset.
        final ApplyQrcodeRequestBody body = new ApplyQrcodeRequestBody();
        body.setPhoneNum(phoneNum);
        body.setQrPayType(qrPayType);
        // The QrcodeStatusBean data is the third entry of the parsed list, after the code and the
        // message.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").queryCardInfo(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> listener.showCardInfo(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> listener.showCardInfoError(e.getMessage())))).start();
    }
}
