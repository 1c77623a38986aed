/*
 * Downloads a file over HTTP with OkHttp and saves it as a fixed-name APK in a "download" folder
 * on external storage. A single shared instance holds one OkHttpClient. downloadFile queues the
 * request and, on OkHttp's worker thread, streams the body to disk while sending progress, success
 * or failure to the caller's DownloadListener.
 */
package com.prinolix.qrcode.pingdingshan.download;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载APK
 */
public class Downloader {

    /**
     * One client serves all downloads, because the class has only a single instance.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * 实例对象
     */
    private static Downloader instance;

    private Downloader() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    /**
     * Returns the absolute path of the named folder under the external storage root, or null when
     * external storage is not mounted.
     */
    private String createDownloadDir(String filePath) throws IOException {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(Environment.getExternalStorageDirectory(), filePath);
            if (!path.mkdirs()) {
                path.createNewFile();
            }
            String savePath = path.getAbsolutePath();
            Log.e("savePath", savePath);
            return savePath;
        }
        return null;
    }

    public void downloadFile(String url, DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // enqueue returns at once, and OkHttp runs both callbacks on its own worker thread, so
        // listener methods are not on the main thread and must post any UI changes themselves.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                long filesize = 0;
                int len = 0;
                byte[] buf = new byte[2048];
                InputStream is = null;
                FileOutputStream fos = null;
                String path = createDownloadDir("download");

                try {
                    is = response.body().byteStream();
                    // A non-success HTTP status is turned into an IOException so it reaches the
                    // same catch block, and the listener gets a single onDownloadFailed.
                    if (!response.isSuccessful()) throw new IOException(response.message());
                    // contentLength is -1 when the server sends no length.
                    filesize = response.body().contentLength();
                    // The name is fixed, so each download overwrites the file from the previous
                    // one.
                    File file = new File(path, "pdsgjk.apk");
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, 1024 bytes read of 4096 gives 0.25 * 100, which is 25.
                        int progress = (int) (sum * 1.0f / filesize * 100);
                        // Progress is sent only when the total size is known.
                        if (filesize > 0) listener.onDownloading(progress);
                    }
                    fos.flush();
                    // Success is reported only after the whole stream is written and flushed.
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {
                    // Close failures are ignored because the listener has already been told the
                    // result.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Called from the download worker thread: onDownloading any number of times, then exactly one
     * of onDownloadSuccess or onDownloadFailed.
     */
    public interface DownloadListener {
        void onDownloadSuccess(File file);

        void onDownloadFailed();

        void onDownloading(int progress);
    }
}
