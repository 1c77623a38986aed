/*
 * Declares the multipart upload call, used with ApiClient's Retrofit. The relative path "upload"
 * is joined to that instance's base address.
 */
package com.prinolix.qrcode.pingdingshan.remote.api;

import com.valteren.whpe.qrcode.bean.ack.Ack;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Each map entry becomes a form part named by its key, and each file part is sent as given.
 */
public interface UploadApi {

    /**
     * The reply's data is {"pathList": {<file name>: <address it is served at>}}.
     */
    @Multipart
    @POST("upload")
    Call<Ack> upload(@PartMap Map<String, RequestBody> fields, @Part List<MultipartBody.Part> files);
}
