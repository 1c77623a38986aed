/*
 * Queries the cardCareful records through the queryCardCareful request and passes the parsed
 * answer to a QueryCardCarefulCallback on the UI thread. Like the real-name status loader it sends
 * a body with no fields set, so the header's uid and token plus the parameter version parsed from
 * stored JSON in the constructor are the only per-user data sent. Every call subscribes on a fresh
 * thread, and results and errors are posted back through activity.runOnUiThread.
 */
package com.prinolix.qrcode.pingdingshan.request.card;

import android.app.Activity;

import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.valteren.whpe.qrcode.bean.request.QueryCardCarefulRequestBody;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class QueryCardCarefulLoader {

    /**
     * Receives showResult or showError on the UI thread.
     */
    public QueryCardCarefulCallback callback;
    public Activity activity;
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    /**
     * Casts activity to ParentActivity to reach its parameter and login stores, so any other
     * Activity throws ClassCastException here.
     */
    public QueryCardCarefulLoader(Activity activity, QueryCardCarefulCallback callack){
        this.callback = callack;
        this.activity = activity;
        paramBean = (LoadQrcodeParamBean) ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),paramBean);
    }


    /**
     * showError receives Throwable.getMessage(), which can be null.
     */
    public  interface QueryCardCarefulCallback{

        void showResult(ArrayList<String> response);

        void showError(String error) ;
    }


    /**
     * The header is rebuilt on each call so the current uid and token are sent; the parameter
     * version is the one parsed at construction.
     */
    public void queryCardCareful(){


        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        head.setCityCode("01294950");
        head.setUid(((ParentActivity)activity).sharePreferenceLogin.getUid());
        head.setToken(((ParentActivity)activity).sharePreferenceLogin.getToken());
        head.setCityQrParamVersion(paramBean.getCityQrParamConfig().getParamVersion());


        // Sent with no fields set.
        final QueryCardCarefulRequestBody requestBody = new QueryCardCarefulRequestBody();



        // A new Thread per call; no Disposable is kept, so a request in flight is not cancelled
        // here.
        new Thread(new Runnable() {
            @Override
            public void run() {

                QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").queryCardCareful(head,requestBody).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        //请求后开始调用
                    }

                    @Override
                    public void onNext(final String response) {
                        //请求成功后调用


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsed on the main thread inside the posted runnable before
                                // showResult is called.
                                ArrayList<String> result = ResponseParser.parseResponse(response);
                                callback.showResult(result);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        //请求失败后调用
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.showError(e.getMessage());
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
