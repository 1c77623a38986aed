/*
 * Asks the realNamecheckStatus request for the real-name check status and hands the parsed answer
 * to a RealNameStatusCallback on the UI thread. The request body is sent with nothing set, so the
 * header's uid and token, read from ParentActivity's login store, and the parameter version parsed
 * in the constructor are the only per-user data sent. Each call subscribes on a new thread;
 * success text is converted by ResponseParser.parseResponse before showStatus.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.valteren.whpe.qrcode.bean.request.RealNamecheckStatusBody;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class RealNameStatusLoader {

    /**
     * Receives showStatus or showError on the UI thread once per emitted value or error.
     */
    public RealNameStatusCallback callback;
    public Activity activity;
    /**
     * Replaced in the constructor by the result of ResponseParser.fromJson; its city QR parameter
     * version is read into every request header.
     */
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    /**
     * Casts activity to ParentActivity, so any other Activity throws ClassCastException on
     * construction.
     */
    public RealNameStatusLoader(Activity activity, RealNameStatusCallback callack){
        this.callback = callack;
        this.activity = activity;
        paramBean = (LoadQrcodeParamBean) ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),paramBean);
    }


    public  interface RealNameStatusCallback{

        void showStatus(ArrayList<String> response);

        void showError(String error) ;
    }


    /**
     * Takes no arguments because the body carries no fields; the header is the only input, built
     * freshly on each call.
     */
    public void queryRealNameStatus(){


        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        head.setCityCode("01294950");
        head.setUid(((ParentActivity)activity).sharePreferenceLogin.getUid());
        head.setToken(((ParentActivity)activity).sharePreferenceLogin.getToken());
        // The parameter version comes from the bean loaded at construction, not from a fresh read
        // of the parameter store.
        head.setCityQrParamVersion(paramBean.getCityQrParamConfig().getParamVersion());


        // Left empty and sent as is.
        final RealNamecheckStatusBody requestBody = new RealNamecheckStatusBody();



        // One new Thread per call with no kept Disposable, so overlapping calls each deliver their
        // own callbacks independently.
        new Thread(new Runnable() {
            @Override
            public void run() {

                QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").realNamecheckStatus(head,requestBody).subscribe(new Observer<String>() {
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
                                // Runs on the main thread inside the posted runnable, so the
                                // parsed list is built there before showStatus receives it.
                                ArrayList<String> result = ResponseParser.parseResponse(response);
                                callback.showStatus(result);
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
