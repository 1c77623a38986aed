/*
 * Fetches one news item's content without login, and gives the listener the raw reply body rather
 * than a ResponseParser list. The head is built on the caller's thread and the request is
 * subscribed from a new thread. The result or the error's message is posted back with
 * runOnUiThread.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.ack.QueryNewsContentAckBody;
import com.valteren.whpe.qrcode.bean.request.Head;

import java.util.Collections;

/**
 * Fetches the content of one news item by its id. Like the news list, it needs no login.
 */
public class NewsDetailRequester {
    private final ParentActivity activity;
    private final NewsDetailListener listener;

    public NewsDetailRequester(Activity activity, NewsDetailListener listener) {
        this.activity = (ParentActivity) activity;
        this.listener = listener;
    }

    /**
     * Both are called on the UI thread.
     */
    public interface NewsDetailListener {
        void showNewsDetail(QueryNewsContentAckBody ackBody);

        void showError(String error);
    }

    public void queryNewsDetail(String contentId) {
        // Carries only the app id, version and city code, with no uid or token, like the head in
        // refreshParamInfo.
        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(activity.getLocalVersionName());
        head.setCityCode("01294950");
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/")
                .queryNewsContent(head, Collections.singletonMap("contentId", contentId))
                .subscribe(response -> activity.runOnUiThread(() -> listener.showNewsDetail(response)),
                        e -> activity.runOnUiThread(() -> listener.showError(e.getMessage())))).start();
    }
}
