/*
 * Requests the page of one third-party service for a phone number and a service key, and passes
 * the result to the view on the UI thread. The head and a two-entry body are built on the caller's
 * thread. The request is then subscribed from a new thread, and either the ResponseParser list or
 * the error's message is posted back.
 */
package com.prinolix.qrcode.pingdingshan.data.request.thirdservice;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the page of one third-party service for the user's phone. The reply's data is
 * GetMeituanHtmlBean.
 */
public class ThirdServicePresenter {
    private final ParentActivity activity;
    private final ThirdServiceView view;

    public ThirdServicePresenter(Activity activity, ThirdServiceView view) {
        // Only a ParentActivity works here, since loginHead is needed; for any other Activity the
        // cast throws.
        this.activity = (ParentActivity) activity;
        this.view = view;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface ThirdServiceView {
        void onTabDataLoaded(ArrayList<String> response);

        void onTabRequestError(String message);
    }

    public void queryThirdService(String phone, String serviceKey) {
        final Head head = activity.loginHead();
        // The body holds exactly the phone and the service key; the user's identity travels in the
        // login head.
        final Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        body.put("serviceKey", serviceKey);
        // The GetMeituanHtmlBean data sits in the third entry of the parsed list, after the code
        // and the message.
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").thirdService(head, body)
                .subscribe(response -> activity.runOnUiThread(() -> view.onTabDataLoaded(ResponseParser.parseResponse(response))),
                        e -> activity.runOnUiThread(() -> view.onTabRequestError(e.getMessage())))).start();
    }
}
