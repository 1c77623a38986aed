/*
 * Sends a consume-detail query for a phone number, platform user id, QR card number and source
 * type, and hands the parsed answer to a caller-supplied callback on the UI thread. The
 * constructor parses the stored parameter JSON into paramBean. queryConsumeDetail then builds a
 * Head from the login store and that parameter version, fills a request body, and subscribes to
 * the request on a new background thread. Success text goes through ResponseParser.parseResponse
 * into showDetails, and failures reach showError with the throwable's message.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.ConsumeDetailRequestBody;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ConsumeDetailLoader {

    /**
     * Receives each result and each error, always through activity.runOnUiThread, so
     * implementations may touch views directly.
     */
    public ConsumeDetailCallback callback;
    public Activity activity;
    /**
     * The initial instance is passed to ResponseParser.fromJson as the target to fill and is then
     * replaced by whatever that call returns.
     */
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    /**
     * Casts activity to ParentActivity to reach its parameter store, so passing any other Activity
     * throws ClassCastException here rather than at query time.
     */
    public  ConsumeDetailLoader(Activity activity, ConsumeDetailCallback callack){
        this.callback = callack;
        this.activity = activity;
        paramBean = (LoadQrcodeParamBean) ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),paramBean);
    }


    /**
     * Both methods run on the UI thread; showError receives Throwable.getMessage(), which can be
     * null.
     */
    public  interface ConsumeDetailCallback{

        void showDetails(ArrayList<String> response);

        void showError(String error) ;
    }


    /**
     * Head and body are built on the calling thread, so uid and token are read from the login
     * store at call time; only the subscription runs on the new thread.
     */
    public void queryConsumeDetail(String phoneNum,String platformUserId,String qrCardNo,String sourceType){


        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        head.setCityCode("01294950");
        head.setUid(((ParentActivity)activity).sharePreferenceLogin.getUid());
        head.setToken(((ParentActivity)activity).sharePreferenceLogin.getToken());
        // Uses the version parsed at construction, so a parameter update stored after this loader
        // was built is not sent until a new loader is made.
        head.setCityQrParamVersion(paramBean.getCityQrParamConfig().getParamVersion());

        final ConsumeDetailRequestBody requestBody = new ConsumeDetailRequestBody();
        requestBody.setPhoneNum(phoneNum);
        requestBody.setPlatformUserId(platformUserId);
        requestBody.setSourceType(sourceType);
        requestBody.setQrCardNo(qrCardNo);

        // A new Thread is started for every call and the Disposable from onSubscribe is not kept,
        // so nothing in this class cancels a request once started.
        new Thread(new Runnable() {
            @Override
            public void run() {

                QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").consumeDetailQuery(head,requestBody).subscribe(new Observer<String>() {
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
                                // Parsing runs inside the UI runnable, so the list handed to
                                // showDetails is built on the main thread.
                                ArrayList<String> result = ResponseParser.parseResponse(response);
                                callback.showDetails(result);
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
