/*
 * Base of every screen: it owns the login and param preferences, a single progress dialog, the
 * shared alert dialogs and the handling of the server's update codes. When no config is stored,
 * onCreate starts a background fetch of the city QR param config. It then runs the five hooks
 * without waiting, so the hooks may run before the config arrives. Request helpers build their
 * head with loginHead and read replies as a ResponseParser list of code, message and data. A code
 * other than "01" goes to one of three check methods, which all share handleUpdateCode.
 */
package com.prinolix.qrcode.pingdingshan.parent;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.android.tu.loadingdialog.LoadingDailog;
import com.google.gson.JsonParser;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.activity.ActivityLogin;
import com.prinolix.qrcode.pingdingshan.activity.ActivityNewsWeb;
import com.prinolix.qrcode.pingdingshan.data.event.RefreshParamInfoEvent;
import com.prinolix.qrcode.pingdingshan.download.Downloader;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceLogin;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceParam;
import com.prinolix.qrcode.pingdingshan.utils.FileUriUtil;
import com.prinolix.qrcode.pingdingshan.utils.PermissionUtil;
import com.prinolix.qrcode.pingdingshan.view.AlertDialog;
import com.valteren.whpe.qrcode.QrcodeRequest;
import com.valteren.whpe.qrcode.bean.request.Head;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of every screen. onCreate creates the two preference holders, then runs the hooks in the
 * order beforeLayout, setActivityLayout, onCreatebindView, onCreateInitView, afterLayout.
 */
public abstract class ParentActivity extends FragmentActivity {

    /**
     * Public and assigned in onCreate, so fragments and requesters may use it only after this
     * activity's onCreate has run.
     */
    public SharePreferenceLogin sharePreferenceLogin;
    public SharePreferenceParam sharePreferenceParam;
    /**
     * The one dialog that showProgress creates; it is replaced only once the previous one is no
     * longer showing.
     */
    private LoadingDailog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both holders must exist before refreshParamInfo and the hooks run, because both read
        // them.
        sharePreferenceLogin = new SharePreferenceLogin(this);
        sharePreferenceParam = new SharePreferenceParam(this);
        // Every loader reads the param config, so it is fetched as soon as none is stored.
        if (TextUtils.isEmpty(sharePreferenceParam.getParamInfos())) {
            // The fetch runs on its own thread, and onCreate does not wait for it.
            refreshParamInfo();
        }
        // The order is fixed: beforeLayout, then the layout, then view binding, then view setup,
        // then afterLayout. Any hook that looks up views must come after setActivityLayout.
        beforeLayout();
        setActivityLayout();
        onCreatebindView();
        onCreateInitView();
        afterLayout();
    }

    protected abstract void setActivityLayout();

    protected abstract void beforeLayout();

    protected abstract void afterLayout();

    protected abstract void onCreatebindView();

    protected abstract void onCreateInitView();

    public void transAty(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void transAty(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void startActivityNeedLogin(Class<?> cls) {
        // When logged out, the login screen opens instead of cls, and cls is not kept anywhere
        // here.
        transAty(sharePreferenceLogin.getLoginStatus() ? cls : ActivityLogin.class);
    }

    public void goToWebActivity(String title, String url) {
        Intent intent = new Intent(this, ActivityNewsWeb.class);
        intent.putExtra("webtitle", title);
        intent.putExtra("weburl", url);
        startActivity(intent);
    }

    public void showProgress() {
        showProgress(getString(R.string.app_loading));
    }

    /**
     * Shows nothing more while a progress dialog is already up.
     */
    public void showProgress(String message) {
        // A second call while a dialog is up keeps the first dialog and its message; the new
        // message is ignored.
        if (progressIsShow()) {
            return;
        }
        // The dialog is not cancelable, so only dissmissProgress closes it. Every path that shows
        // it must dismiss it, as downloadUpdate does on both success and failure.
        progressDialog = new LoadingDailog.Builder(this).setMessage(message).setCancelable(false).create();
        progressDialog.show();
    }

    public void dissmissProgress() {
        // Does nothing when no dialog was ever shown or it is already gone.
        if (progressIsShow()) {
            progressDialog.dismiss();
        }
    }

    public boolean progressIsShow() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showExceptionAlertDialog() {
        showExceptionAlertDialog(null);
    }

    /**
     * An empty message shows the generic request exception text.
     */
    public void showExceptionAlertDialog(String message) {
        showAlertDialog(TextUtils.isEmpty(message) ? getString(R.string.app_request_exception_msg) : message, null);
    }

    public void showAlertDialog(String message, View.OnClickListener onOk) {
        new AlertDialog(this).builder().setCancelable(false).setMsg(message)
                .setPositiveButton(getString(R.string.app_ok), onOk).show();
    }

    public void showTwoButtonAlertDialog(String message, View.OnClickListener onConfirm) {
        showTitleAlertDialog(null, message, onConfirm);
    }

    public void showTitleAlertDialog(String title, String message, View.OnClickListener onConfirm) {
        new AlertDialog(this).builder().setCancelable(false).setTitle(title).setMsg(message)
                .setNegativeButton(getString(R.string.app_cancel), null)
                .setPositiveButton(getString(R.string.app_ok), onConfirm).show();
    }

    /**
     * Offers the app's settings page, where the refused permission can be granted.
     */
    public void showNoPermission(String message) {
        // The settings page opens only if the user confirms; the package URI selects this app's
        // own details page.
        showTwoButtonAlertDialog(message, v -> startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null))));
    }

    /**
     * The shared check of a reply whose code is not "01": the update codes are handled here, any
     * other code shows its message and closes the screen on OK.
     */
    public void checkAllUpadate(String code, ArrayList<String> resp) {
        // Example: code "02" posts the refresh event and shows nothing. Any code this switch does
        // not handle shows resp.get(1), the message, and finishes the screen on OK.
        if (!handleUpdateCode(code, resp)) {
            showAlertDialog(resp.get(1), v -> finish());
        }
    }

    /**
     * As checkAllUpadate, but the screen stays open after the message.
     */
    protected void checkAllUpadateOtherNoBack(String code, ArrayList<String> resp) {
        if (!handleUpdateCode(code, resp)) {
            showAlertDialog(resp.get(1), null);
        }
    }

    /**
     * Login has already shown the message, so only the update codes are handled.
     */
    protected void loginCheckAllUpadate(String code, ArrayList<String> resp) {
        handleUpdateCode(code, resp);
    }

    /**
     * "02": the param config is stale; "03": the app is stale, data holds its downloadUrl; "04":
     * uid and token are unknown, so the user logs in again.
     */
    private boolean handleUpdateCode(String code, ArrayList<String> resp) {
        // code must not be null, because a switch on a null String throws NullPointerException.
        // The method returns true when it handled the code, so callers show no further message.
        switch (code) {
            case "02":
                // Only the event is posted; its subscribers do the reload, and the current reply
                // is dropped.
                EventBus.getDefault().post(new RefreshParamInfoEvent());
                return true;
            case "03":
                // resp.get(2) is the reply's data JSON. The URL is read before the dialog so that
                // the listener captures a final value.
                final String url = JsonParser.parseString(resp.get(2)).getAsJsonObject().get("downloadUrl").getAsString();
                // The steps run in order: confirmation, then the storage permission, then the
                // download. If the permission is refused, the settings page is offered instead.
                showTwoButtonAlertDialog(resp.get(1), v -> PermissionUtil.requestPermissions(this, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        downloadUpdate(url);
                    }

                    @Override
                    public void onDenied() {
                        showNoPermission("为了下载更新需要您开启【文件存储】权限");
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE));
                return true;
            case "04":
                // The login flag is cleared first, so startActivityNeedLogin and the mine tab
                // treat the user as logged out from now on.
                sharePreferenceLogin.saveLoginStatus(false);
                transAty(ActivityLogin.class);
                return true;
            default:
                return false;
        }
    }

    private void downloadUpdate(String url) {
        // The dialog blocks the screen until onDownloadSuccess or onDownloadFailed dismisses it.
        showProgress();
        Downloader.getInstance().downloadFile(url, new Downloader.DownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                // Dismissing the dialog and starting the intent must happen on the UI thread, so
                // both are posted with runOnUiThread.
                runOnUiThread(() -> {
                    dissmissProgress();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The authority, packageName plus ".fileprovider", must match the FileProvider
                    // declared in the manifest, or getUriForFile throws IllegalArgumentException.
                    intent.setDataAndType(FileProvider.getUriForFile(ParentActivity.this, getPackageName() + ".fileprovider", file),
                            "application/vnd.android.package-archive");
                    // Lets the activity that handles the intent read the content URI of the
                    // downloaded file.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                });
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(() -> {
                    dissmissProgress();
                    showExceptionAlertDialog();
                });
            }

            @Override
            public void onDownloading(int progress) {
            }
        });
    }

    /**
     * Fetches the city QR param config and stores it in the param preferences.
     */
    protected void refreshParamInfo() {
        // Unlike loginHead, this head carries no uid, token or param version, so the fetch can run
        // before login and before any config is stored.
        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(getLocalVersionName());
        head.setCityCode("01294950");
        new Thread(() -> QrcodeRequest.Companion.getInstance("https://qrcode.transit.example/AppServer/")
                .loadQrcodeParam(head)
                .subscribe(response -> {
                    ArrayList<String> resp = ResponseParser.parseResponse(response);
                    // Only a "01" reply stores its data, and the save runs on the request thread.
                    if (resp != null && resp.get(0).equals("01")) {
                        sharePreferenceParam.saveParamInfos(resp.get(2));
                    } else if (resp != null) {
                        // Any other code goes through the check that keeps the screen open, posted
                        // to the UI thread because it may show dialogs. A network error is only
                        // printed, so the config stays empty and the next onCreate asks for it
                        // again.
                        runOnUiThread(() -> checkAllUpadateOtherNoBack(resp.get(0), resp));
                    }
                }, Throwable::printStackTrace)).start();
    }

    /**
     * The head of a request made for the logged-in user, with the stored param version.
     */
    public Head loginHead() {
        // Every field is read at call time, so after a later login or config refresh a new head
        // must be built.
        final Head head = new Head();
        head.setAppId("YOUR_APP_ID");
        head.setAppVersion(getLocalVersionName());
        head.setCityCode("01294950");
        head.setUid(sharePreferenceLogin.getUid());
        head.setToken(sharePreferenceLogin.getToken());
        // The version sent here is the one the server compares; if it is stale, the server replies
        // "02" and handleUpdateCode asks for a new config.
        head.setCityQrParamVersion(FileUriUtil.getQrcodeParamBean().getCityQrParamConfig().getParamVersion());
        return head;
    }

    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // False when there is no active network, or when one exists but is not connected.
        return info != null && info.isConnected();
    }

    public String getLocalVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the head carries an empty app version.
            return "";
        }
    }
}
