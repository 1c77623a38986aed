/*
 * Uploads image files in one multipart request, alongside text fields for the stored uid and
 * token, the file name, platform markers and a signature, then reports the result through
 * UploadCallback. Credentials come from the ParentActivity's login preferences at call time.
 * Success requires a parsed body whose respCode is "01".
 */
package com.prinolix.qrcode.pingdingshan.request;

import android.app.Activity;

import com.valteren.whpe.qrcode.bean.ack.Ack;
import com.prinolix.qrcode.pingdingshan.util.SignConstants;
import com.prinolix.qrcode.pingdingshan.util.SignUtil;
import com.prinolix.qrcode.pingdingshan.remote.api.ApiClient;
import com.prinolix.qrcode.pingdingshan.remote.api.UploadApi;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileUploader {
    public UploadCallback callback;
    public Activity activity;
    private LoadQrcodeParamBean qrParamBean = new LoadQrcodeParamBean();

    /**
     * activity must be a ParentActivity. It is cast without a check both here and in upload, so
     * any other Activity throws ClassCastException.
     */
    public FileUploader(Activity activity, UploadCallback callback) {
        this.callback = callback;
        this.activity = activity;
        qrParamBean = (LoadQrcodeParamBean)ResponseParser.fromJson(((ParentActivity)activity).sharePreferenceParam.getParamInfos(),qrParamBean);
    }

    public interface UploadCallback {
        void onUploadSuccess(String data);

        void onUploadError(String error);
    }

    /**
     * 上传文件。
     *
     * @param fileName 文件名。
     * @param files    待上传的图片文件。
     */
    public void upload(String fileName, List<File> files) {
        UploadApi service = ApiClient.getRetrofit().create(UploadApi.class);
        MediaType dataType = MediaType.parse("text/plain");
        MediaType imageType = MediaType.parse("image/jpg");
        Map<String, RequestBody> requestBodyMap = new HashMap<>();

        String uid = ((ParentActivity)activity).sharePreferenceLogin.getUid();
        String token = ((ParentActivity)activity).sharePreferenceLogin.getToken();
        requestBodyMap.put("uid", RequestBody.create(dataType, uid));
        requestBodyMap.put("token", RequestBody.create(dataType, token));
        requestBodyMap.put("fileName", RequestBody.create(dataType, fileName));
        requestBodyMap.put("appId", RequestBody.create(dataType, "YOUR_APP_ID"));
        requestBodyMap.put("deviceType", RequestBody.create(dataType, "android"));
        // Only "fileName=" plus the file name is signed with SIGN_KEY. For "a.jpg" that is
        // "fileName=a.jpg", and uid, token and the other fields stay outside the signature.
        requestBodyMap.put("sign", RequestBody.create(dataType, SignUtil.sign("fileName=" + fileName,
                SignConstants.SIGN_KEY)));

        //files
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Every file becomes a part named "files" with its own name and an image/jpg type,
        // whatever its extension. An empty list sends the text fields with no file parts.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            RequestBody body = RequestBody.create(imageType, file);
            parts.add(MultipartBody.Part.createFormData("files", file.getName(), body));
        }

        service.upload(requestBodyMap, parts).enqueue(new Callback<Ack>() {
            @Override
            public void onResponse(final Call<Ack> call, final Response<Ack> response) {
                // Retrofit leaves the body null for non-2xx responses, so the HTTP reason phrase
                // is reported.
                if (response.body() == null) {
                    callback.onUploadError(response.message());
                } else {
                    // Any other respCode also reports the HTTP reason phrase, not the server's
                    // respMsg.
                    if (response.body().getRespCode().equals("01")) {
                        // 01上传成功
                        callback.onUploadSuccess(response.body().getData().toString());
                    } else {
                        callback.onUploadError(response.message());
                    }
                }
                // This is logged after every response, whatever the outcome.
                System.out.println(response.code() + "----" + (response.body() == null ? null : response.body().getData()) + "上传成功");
            }

            @Override
            public void onFailure(Call<Ack> call, Throwable t) {
                System.out.println(t.getMessage() + "上传失败");
                // This covers network and conversion failures, and the message may be null.
                callback.onUploadError(t.getMessage());
            }
        });

    }
}
