/*
 * Builds one Retrofit instance on first use and returns the same instance after that. Replies are
 * converted with Gson, and callbacks of enqueued calls are posted to the main looper through a
 * Handler.
 */
package com.prinolix.qrcode.pingdingshan.remote.api;

import android.os.Handler;
import android.os.Looper;

import com.valteren.whpe.qrcode.QrcodeRequest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of the upload server; its callbacks arrive on the main thread.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * The method is synchronized, so two threads calling at once still build only one instance.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(QrcodeRequest.serverUrl("https://qrcode.transit.example/AppServer/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
