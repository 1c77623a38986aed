/*
 * Requests a QR card for a logged-in user. applyQrcode fills a head with fixed app and city
 * values, the stored uid and token, and the param version parsed in the constructor, then sends
 * phone number and pay type through QrcodeRequest on a new thread. The response string is split
 * into respCode, respMsg and data and passed to ApplyCallback on the UI thread. Errors go to
 * onApplyError.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.ApplyQrcodeRequestBody;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 申请二维码。
 */
public class QrcodeApplier {
    public ApplyCallback callback;
    public Activity activity;
    private LoadQrcodeParamBean qrParamBean = new LoadQrcodeParamBean();

    /**
     * activity must be a ParentActivity, and its stored param infos must parse. Otherwise
     * qrParamBean is null and applyQrcode fails with a NullPointerException when it reads the
     * param version.
     */
    public QrcodeApplier(Activity activity, ApplyCallback callback) {
        this.callback = callback;
        this.activity = activity;
        qrParamBean = (LoadQrcodeParamBean)ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),qrParamBean);
    }

    public interface ApplyCallback {
        void onApplySuccess(ArrayList<String> respCodeRespMsgAndDataList);
        void onApplyError(String error);
    }

    /**
     * 申请二维码。
     *
     * @param phoneNum  手机号。
     * @param qrPayType 支付类型。
     */
    public void applyQrcode(final String phoneNum, final String qrPayType) {
        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        head.setCityCode("01294950");
        // uid and token are read from the login preferences on each call, so a login must have
        // stored them first.
        head.setUid(((ParentActivity)activity).sharePreferenceLogin.getUid());
        head.setToken(((ParentActivity)activity).sharePreferenceLogin.getToken());
        head.setCityQrParamVersion(qrParamBean.getCityQrParamConfig().getParamVersion());


        final ApplyQrcodeRequestBody body = new ApplyQrcodeRequestBody();
        body.setPhoneNum(phoneNum);
        body.setQrPayType(qrPayType);


        // The subscription runs on a new thread each call and its Disposable is dropped, so a
        // request cannot be cancelled here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QrcodeRequest.Companion.getInstance("https://qrcode.transit.example/AppServer/").applyQrCard(head, body).
                        subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(final String response) {
                                // Results go back to the UI thread. onApplySuccess is called for
                                // any response, including a failing respCode, and receives null if
                                // the JSON lacks a field.
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                                ArrayList<String> respCodeRespMsgAndDataList = ResponseParser.parseResponse
                                                        (response);
                                                callback.onApplySuccess(respCodeRespMsgAndDataList);
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onError(final Throwable throwable) {
                                // The throwable's message may be null.
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onApplyError(throwable.getMessage());
                                            }
                                        }
                                );
                            }

                            // Completion needs no work because each response is handled in onNext.
                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }).start();


    }
}
