/*
 * Fetches a page of news items for a space id and phone number and delivers the typed
 * QueryNewsListAckBody to a NewsListCallback on the UI thread. Unlike the other loaders in this
 * package it sends blank uid, token and parameter-version header fields, so queryNewsList reads
 * nothing from the login store. Each call subscribes on its own new thread, and both outcomes are
 * posted back through activity.runOnUiThread.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.ack.QueryNewsListAckBody;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.valteren.whpe.qrcode.bean.request.QueryNewsListRequestBody;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class NewsListLoader {

    /**
     * Set once in the constructor; showNewsList and showNewsListError are only ever invoked on the
     * UI thread.
     */
    public NewsListCallback callback;
    public Activity activity;
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    /**
     * Casts activity to ParentActivity and parses its stored parameter JSON, so constructing with
     * any other Activity throws ClassCastException.
     */
    public NewsListLoader(Activity activity, NewsListCallback callack){
        this.callback = callack;
        this.activity = activity;
        paramBean = (LoadQrcodeParamBean) ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),paramBean);
    }


    /**
     * Method names differ from TopNewsCallback, so one class can implement both interfaces
     * and still tell which request answered.
     */
    public  interface NewsListCallback{

        public void showNewsList(QueryNewsListAckBody ackBody);
        public void showNewsListError(String error);
    }


    /**
     * pageChoose, phoneNum and spaceId are copied into the body exactly as given; no value is
     * checked here, so empty or null strings are passed on as they are.
     */
    public void queryNewsList(String pageChoose,String phoneNum,String spaceId) {

        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        // The app version is the only header value read from the activity for this request.
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        head.setCityCode("01294950");
        head.setUid("");            //无需uid token versionnum
        head.setToken("");
        head.setCityQrParamVersion("");

        final QueryNewsListRequestBody requestBody = new QueryNewsListRequestBody();
        requestBody.setPageChoose(pageChoose);
        requestBody.setPhoneNum(phoneNum);
        requestBody.setSpaceId(spaceId);

        // The Head and body are final locals so the anonymous Runnable and Observer can capture
        // them; they are built before the thread starts and not changed afterwards.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Observer is typed to QueryNewsListAckBody, so there is no ResponseParser
                // step here and the received object goes straight to showNewsList.
                QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").queryNewsList(head,requestBody).subscribe( new Observer<QueryNewsListAckBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        //请求后开始调用
                    }

                    @Override
                    public void onNext(final QueryNewsListAckBody response) {
                        //请求成功后调用
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same ack instance received in onNext is passed on; it is
                                // final so the UI runnable can capture it.
                                callback.showNewsList(response);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        //请求失败后调用
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getMessage() may be null, so showNewsListError must cope with a null
                                // text.
                                callback.showNewsListError(e.getMessage());
                            }
                        });

                    }

                    @Override
                    public void onComplete() {
                        //请求结束后调用
                    }
                });
            }
        }).start();
    }



}
