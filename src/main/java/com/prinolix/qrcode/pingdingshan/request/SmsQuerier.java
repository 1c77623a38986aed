/*
 * Asks the server to send an SMS check code to a phone number. querySms fills a head with fixed
 * app and city values, the current time and the param version parsed in the constructor. It adds a
 * check value derived from the city code, the phone number and that time, then sends the request
 * through QrcodeRequest on a new thread. The parsed respCode, respMsg and data list, or the error
 * message, comes back through SmsCallback on the UI thread.
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;
import com.valteren.whpe.qrcode.bean.request.QuerySmsRequestBody;
import com.prinolix.qrcode.pingdingshan.utils.DateFormatUtil;
import com.prinolix.qrcode.pingdingshan.util.HashUtil;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SmsQuerier {
    public SmsCallback callback;
    public Activity activity;
    private LoadQrcodeParamBean qrParamBean = new LoadQrcodeParamBean();

    /**
     * activity must be a ParentActivity. The stored param infos must parse, or querySms has no
     * param version to send.
     */
    public SmsQuerier(Activity activity, SmsCallback callback) {
        this.callback = callback;
        this.activity = activity;
        // The empty bean only supplies the target class. The field then holds the parsed config or
        // null.
        qrParamBean = (LoadQrcodeParamBean)ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),qrParamBean);
    }

    public interface SmsCallback {
        void onSmsSuccess(ArrayList<String> respCodeRespMsgAndDataList);
        void onSmsError(String error);
    }



    /**
     * 请求短信验证码
     *
     * @param phoneNum 手机号。
     */
    public void querySms(final String phoneNum) {
        // No uid or token is set, and this request does not read the login preferences.
        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        head.setCityCode("01294950");
        // The time is read once so the head and the check value use the same string. Reading it
        // twice could straddle a clock tick and make them disagree.
        String ctime = DateFormatUtil.getCurrentTime();
        head.setCurrentTime(ctime);
        head.setCityQrParamVersion(qrParamBean.getCityQrParamConfig().getParamVersion());


        // substring(0, 5) needs the hash of ctime to have at least five characters, or it throws
        // StringIndexOutOfBoundsException.
        final QuerySmsRequestBody body = new QuerySmsRequestBody();
        body.setPhoneNum(phoneNum);
        // 校验值：hash(城市代码+手机号) 拼接 hash(当前时间) 的前5位
        body.setCheckvalue(HashUtil.hash("01294950"  + phoneNum)+ HashUtil.hash(ctime).substring(0, 5));

                // Each call subscribes on a new thread. The Disposable is ignored, so a request
                // for a code cannot be cancelled here.
                new Thread(new Runnable() {
            @Override
            public void run() {
                QrcodeRequest.Companion.getInstance("https://qrcode.transit.example/AppServer/").querySms(head, body)
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(final String response) {
                                // onSmsSuccess fires on the UI thread for every delivered
                                // response, whatever its respCode. Check element 0 before treating
                                // the code as sent.
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                                ArrayList<String> respCodeRespMsgAndDataList = ResponseParser.parseResponse
                                                        (response);
                                                callback.onSmsSuccess(respCodeRespMsgAndDataList);
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onError(final Throwable throwable) {
                                // The message may be null.
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onSmsError(throwable.getMessage());
                                            }
                                        }
                                );
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }).start();


    }
}
