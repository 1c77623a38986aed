/*
 * Fetches a QR code for a logged-in user. pullQrcode builds a head from fixed app and city values,
 * the stored uid and token, and the param version parsed in the constructor. The body carries
 * phone number, platform user id, card number and pay way. The request is subscribed from a new
 * thread, and the parsed respCode, respMsg and data list or the error message is delivered through
 * PullCallback on the UI thread.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.valteren.whpe.qrcode.bean.request.PullQrcodeRequestBody;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 拉取二维码。
 */
public class QrcodePuller {
    public PullCallback callback;
    public Activity activity;
    private LoadQrcodeParamBean qrParamBean = new LoadQrcodeParamBean();

    /**
     * activity must be a ParentActivity. The stored param infos must parse for pullQrcode to read
     * the param version.
     */
    public QrcodePuller(Activity activity, PullCallback callback) {
        this.callback = callback;
        this.activity = activity;
        // The empty bean only gives fromJson its target class. The field then holds the parsed
        // config or null.
        qrParamBean = (LoadQrcodeParamBean)ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),qrParamBean);
    }

    public interface PullCallback {
        void onPullSuccess(ArrayList<String> respCodeRespMsgAndDataList);

        void onPullError(String error);
    }

    /**
     * 拉取二维码。
     *
     * @param phoneNumber    手机号。
     * @param platformUserId 用户ID。
     * @param qrCardNo       二维码编号。
     * @param payWay         支付方式。
     */
    public void pullQrcode(final String phoneNumber, final String platformUserId, final String qrCardNo, final String payWay) {
        // The head is built on the calling thread and is final so the runnable below can capture
        // it.
        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        head.setCityCode("01294950");
        // uid and token come from the login preferences at call time, so a login must have stored
        // them.
        head.setUid(((ParentActivity)activity).sharePreferenceLogin.getUid());
        head.setToken(((ParentActivity)activity).sharePreferenceLogin.getToken());
        head.setCityQrParamVersion(qrParamBean.getCityQrParamConfig().getParamVersion());

        // Parameters map one to one onto body setters, and no argument is checked here.
        final PullQrcodeRequestBody body = new PullQrcodeRequestBody();
        body.setPayWay(payWay);
        body.setPhoneNum(phoneNumber);
        body.setPlatformUserId(platformUserId);
        body.setQrCardNo(qrCardNo);


        // A new thread runs each call. The Disposable in onSubscribe is ignored, so the pull
        // cannot be cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QrcodeRequest.Companion.getInstance("https://qrcode.transit.example/AppServer/").pullQrcode(head, body)
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(final String response) {
                                // This switches to the UI thread. onPullSuccess fires for every
                                // delivered response, so the receiver must check element 0 for the
                                // respCode.
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                                ArrayList<String> respCodeRespMsgAndDataList = ResponseParser.parseResponse
                                                        (response);
                                                callback.onPullSuccess(respCodeRespMsgAndDataList);
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onError(final Throwable throwable) {
                                // Errors reach onPullError on the UI thread, and the message may
                                // be null.
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onPullError(throwable.getMessage());
                                            }
                                        }
                                );
                            }

                            // Nothing is needed on completion because each response is handled in
                            // onNext.
                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }).start();


    }
}
