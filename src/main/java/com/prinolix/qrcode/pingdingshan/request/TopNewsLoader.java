/*
 * Builds a head that carries only the app id, the version and the city code, pairs it with a
 * page/phone/space body, and sends both through QrcodeRequest on a worker thread. The reply stays
 * the typed QueryNewsListAckBody rather than being parsed into a list. That body, or only the
 * error's message, is handed to the callback through runOnUiThread. The activity must be a
 * ParentActivity, because both the constructor and every query cast it.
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

/**
 * Sends the same news-list request as NewsListLoader but reports through TopNewsCallback,
 * so the top pictures can be handled apart from the news list.
 */
public class TopNewsLoader {

    /**
     * Public and read by the observer only when a reply arrives, so a callback or activity
     * reassigned in the meantime is the one that receives the result.
     */
    public TopNewsCallback callback;
    public Activity activity;
    /**
     * Starts as an empty bean and is replaced in the constructor by whatever fromJson builds from
     * the stored param JSON.
     */
    private LoadQrcodeParamBean paramBean = new LoadQrcodeParamBean();

    public TopNewsLoader(Activity activity, TopNewsCallback callack){
        this.callback = callack;
        this.activity = activity;
        // Requires a ParentActivity, or this cast throws.
        paramBean = (LoadQrcodeParamBean) ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),paramBean);
    }


    /**
     * Both methods are invoked from the observer through runOnUiThread, so they run on the UI
     * thread.
     */
    public  interface TopNewsCallback{

        public void showTopNews(QueryNewsListAckBody ackBody);
        public void showTopNewsError(String error);
    }


    /**
     * The three values go into the body unchanged; none is checked, so a null is sent as null.
     */
    public void queryNewsList(String pageChoose,String phoneNum,String spaceId) {

        // A fresh Head is built on every call instead of the activity's login head, so no stored
        // login data travels with this request.
        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        // The version is read from the activity on the calling thread, before the worker starts.
        head.setAppVersion(((ParentActivity)activity).getLocalVersionName());
        // The city code is fixed here, not taken from the param config.
        head.setCityCode("01294950");
        head.setUid("");            //无需uid token versionnum
        head.setToken("");
        // No stored uid, token or param version is used, so this works without login.
        head.setCityQrParamVersion("");

        final QueryNewsListRequestBody requestBody = new QueryNewsListRequestBody();
        requestBody.setPageChoose(pageChoose);
        requestBody.setPhoneNum(phoneNum);
        requestBody.setSpaceId(spaceId);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own thread, so overlapping loads may answer in either
                // order.
                QrcodeRequest.Companion.getInstance("https://mobileqrcode.example/AppServer/").queryNewsList(head,requestBody).subscribe( new Observer<QueryNewsListAckBody>() {

                    // The Disposable is not kept, so a request that has started cannot be
                    // cancelled from this class.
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
                                // The typed ack body is passed through as is.
                                callback.showTopNews(response);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        //请求失败后调用
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The message may be null for errors thrown without one.
                                callback.showTopNewsError(e.getMessage());
                            }
                        });

                    }

                    // No callback is needed here, because onNext has already delivered the result.
                    @Override
                    public void onComplete() {
                        //请求结束后调用
                    }
                });
            }
        }).start();
    }



}
