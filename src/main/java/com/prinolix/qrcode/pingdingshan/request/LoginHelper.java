/*
 * Logs a user in with a phone number and an SMS check code. login builds a request head from fixed
 * app and city values plus the stored param version, then sends it through QrcodeRequest from a
 * new thread. The parsed respCode, respMsg and data list comes back through LoginCallback on the
 * UI thread. The param config parsed in the constructor supplies the version that login reads.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.valteren.whpe.qrcode.bean.request.LoginRequestBody;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class LoginHelper {
    public LoginCallback callback;
    public Activity activity;
    private LoadQrcodeParamBean qrParamBean = new LoadQrcodeParamBean();

    /**
     * activity must be a ParentActivity. The stored param infos must parse for login to read the
     * param version.
     */
    public LoginHelper(Activity activity, LoginCallback callback) {
        this.callback = callback;
        this.activity = activity;
        // The initial empty bean only tells fromJson the target class. The field is then replaced
        // by the parsed result or by null.
        qrParamBean = (LoadQrcodeParamBean)ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),qrParamBean);
    }

    /**
     * 登录接口的回调。
     */
    public interface LoginCallback {
        /**
         * 登录成功的回调。
         *
         * @param respCodeRespMsgAndDataList respCode、respMsg、data 组成的列表，解析失败时为 null
         */
        void onLoginSuccess(ArrayList<String> respCodeRespMsgAndDataList);

        /**
         * 登录失败的回调
         *
         * @param error 错误信息
         */
        void onLoginError(String error);
    }


    /**
     * @param phoneNum  手机号码
     * @param checkCode 短信验证码
     */
    public void login(final String phoneNum, final String checkCode) {
        // Head and body are built on the caller's thread and declared final so the background
        // runnable can capture them.
        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        // No uid or token goes into the head here, unlike the apply and pull requests.
        head.setCityCode("01294950");
        head.setCityQrParamVersion(qrParamBean.getCityQrParamConfig().getParamVersion());

        final LoginRequestBody body = new LoginRequestBody();
        body.setCheckCode(checkCode);
        body.setPhoneNum(phoneNum);


        // A fresh thread per call subscribes to the request. The Disposable is ignored, so a
        // started login cannot be cancelled from here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QrcodeRequest.Companion.getInstance("https://qrcode.transit.example/AppServer/").
                        login(head, body).
                        subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(final String response) {
                                // runOnUiThread lets the callback touch views. onLoginSuccess
                                // fires for every delivered response whatever its respCode, so the
                                // receiver must check element 0 to tell a rejected login from an
                                // accepted one.
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                                ArrayList<String> respCodeRespMsgAndDataList = ResponseParser.parseResponse
                                                        (response);
                                                callback.onLoginSuccess(respCodeRespMsgAndDataList);
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onError(final Throwable throwable) {
                                // Transport or server errors arrive here, and the message may be
                                // null.
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onLoginError(throwable.getMessage());
                                            }
                                        }
                                );
                            }

                            // Nothing is needed on completion because each response was already
                            // handled in onNext.
                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }).start();


    }

}
