/*
 * Submits name, id-card and card-number data of a given type through the cardCareful request and
 * reports the parsed answer to a CardCarefulCallback on the UI thread. Both submit methods build
 * the header identically, from ParentActivity's login store and the parameter version parsed from
 * stored JSON in the constructor, then subscribe on a fresh thread. submitCardCarefulWithPhone
 * additionally sets a learning section and phone on the same body type. Both methods share one
 * callback, so showResult alone does not say which variant answered; a caller issuing both must
 * track that itself.
 */
package com.prinolix.qrcode.pingdingshan.request.card;

import android.app.Activity;

import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.CardCarefulRequestBody;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class CardCarefulLoader {

    /**
     * Shared by both submit methods; every invocation is posted through activity.runOnUiThread.
     */
    public CardCarefulCallback callback;
    public Activity activity;
    /**
     * Filled by ResponseParser.fromJson in the constructor; both submit methods read its city QR
     * parameter version into the header.
     */
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    /**
     * Casts activity to ParentActivity, so construction throws ClassCastException for any other
     * Activity.
     */
    public CardCarefulLoader(Activity activity, CardCarefulCallback callack){
        this.callback = callack;
        this.activity = activity;
        paramBean = (LoadQrcodeParamBean) ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),paramBean);
    }


    /**
     * showCardCarefulError is named apart from the showError used by other callbacks in this
     * package, so one class can implement several of them and still tell the errors apart.
     */
    public  interface CardCarefulCallback{

        void showResult(ArrayList<String> response);

        void showCardCarefulError(String error) ;
    }


    /**
     * Leaves learningSection and phone unset on the body; use submitCardCarefulWithPhone when
     * those are needed. Arguments are copied unchecked, so null or empty values are passed on as
     * given.
     */
    public void submitCardCareful(String type,String name,String idCard,String cardNo){


        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        head.setCityCode("01294950");
        head.setUid(((ParentActivity)activity).sharePreferenceLogin.getUid());
        head.setToken(((ParentActivity)activity).sharePreferenceLogin.getToken());
        // Header fields are read at call time from the login store, except the parameter version,
        // which was fixed when the loader was built.
        head.setCityQrParamVersion(paramBean.getCityQrParamConfig().getParamVersion());


        // A new body per call, so concurrent submissions do not share or overwrite each other's
        // fields.
        final CardCarefulRequestBody requestBody = new CardCarefulRequestBody();
        requestBody.setType(type);
        requestBody.setName(name);
        requestBody.setIDCard(idCard);
        requestBody.setCardNo(cardNo);



        // Only the subscription runs on the new thread; the body and header are complete before
        // start() is called.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The observer handles String responses, which are parsed on the UI thread below
                // rather than here on the worker thread.
                QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").cardCareful(head,requestBody).subscribe(new Observer<String>() {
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
                                // Parsing happens on the main thread, then the list goes to
                                // showResult.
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
                                // getMessage() may be null, so showCardCarefulError must accept a null text.
                                callback.showCardCarefulError(e.getMessage());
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

    /**
     * Same flow as submitCardCareful, with learningSection and phone added to the body; it calls
     * the same cardCareful request and the same callback methods.
     */
    public void submitCardCarefulWithPhone(String type,String learningSection,String name,String idCard,String cardNo,String phone){


        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        head.setCityCode("01294950");
        head.setUid(((ParentActivity)activity).sharePreferenceLogin.getUid());
        head.setToken(((ParentActivity)activity).sharePreferenceLogin.getToken());
        // Built exactly as in submitCardCareful, so any change to header construction needs to be
        // made in both methods.
        head.setCityQrParamVersion(paramBean.getCityQrParamConfig().getParamVersion());


        final CardCarefulRequestBody requestBody = new CardCarefulRequestBody();
        requestBody.setLearningSection(learningSection);
        requestBody.setType(type);
        requestBody.setName(name);
        requestBody.setIDCard(idCard);
        requestBody.setCardNo(cardNo);
        // Phone is set last, but setter order does not matter because the body is complete before
        // the thread starts.
        requestBody.setPhone(phone);



        new Thread(new Runnable() {
            @Override
            public void run() {

                // Same request as submitCardCareful; only the extra body fields distinguish this
                // submission.
                QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").cardCareful(head,requestBody).subscribe(new Observer<String>() {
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
                                // getMessage() may be null, so showCardCarefulError must accept a
                                // null text here as well.
                                callback.showCardCarefulError(e.getMessage());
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
