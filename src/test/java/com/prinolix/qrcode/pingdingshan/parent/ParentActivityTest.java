/*
 * Robolectric tests of how ActivityLogin reacts to the answer codes of the AppServer it reaches
 * through TestServer: a missing or stale parameter config, an app below the server's minimum
 * version, a lost session, and other codes. Each test drives the activity in one of three ways: by
 * launching it, by getCode's verify-code request, or by calling its check methods with a hand-made
 * [code, message, data] list. It then reads the outcome from SharePreferenceParam, the default
 * EventBus, the activity's started intents or the latest dialog. Answers arrive later, so
 * assertions wait with TestServer.await. State a test changes, such as the bus subscription or the
 * server's minAppVersion, is undone in a finally block.
 */
package com.prinolix.qrcode.pingdingshan.parent;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;
import com.prinolix.qrcode.pingdingshan.activity.ActivityLogin;
import com.prinolix.qrcode.pingdingshan.data.event.RefreshParamInfoEvent;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceLogin;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentActivityTest {

    /**
     * Built on the same application the activities run in, so a test can both seed the parameter
     * config before a launch and read back what the activity stored.
     */
    private final SharePreferenceParam param = new SharePreferenceParam(RuntimeEnvironment.getApplication());
    /**
     * Set only by onRefresh, which receives events only while a test has this object registered on
     * the default EventBus.
     */
    private boolean refreshPosted;

    @Before
    public void setUp() {
        // Runs before each test; the returned AppServer is not used here.
        TestServer.server();
    }

    @Subscribe
    public void onRefresh(RefreshParamInfoEvent event) {
        refreshPosted = true;
    }

    /**
     * Returns as soon as the click is made, before any answer arrives, so callers wait on the
     * outcome themselves.
     */
    private ActivityLogin getCode() {
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000003");
        activity.findViewById(R.id.btn_getverify).performClick();
        return activity;
    }

    private static void clickOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
        // Runs what the click posted to the main looper, so the next assertion sees its effect; if
        // the latest dialog has no such button, the line above throws a NullPointerException.
        ShadowLooper.idleMainLooper();
    }

    private static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the progress dialog of the request, up until its answer, holds no message view
        TextView message = dialog.findViewById(R.id.tv_alert_msg);
        // Gives null for a closed dialog or one without a message view, so an await on a message
        // keeps waiting instead of failing; with no dialog ever shown, getLatestDialog() is null
        // and the line above throws.
        return dialog.isShowing() && message != null ? message.getText().toString() : null;
    }

    @Test
    public void missingParamConfigIsFetchedAndStored() {
        Robolectric.buildActivity(ActivityLogin.class).setup();
        // Waits until the activity has stored a non-empty config; the stored JSON is then parsed
        // into a bean, and its paramVersion is compared with the server's.
        TestServer.await(() -> !param.getParamInfos().isEmpty());
        LoadQrcodeParamBean bean = (LoadQrcodeParamBean) ResponseParser.fromJson(param.getParamInfos(), new LoadQrcodeParamBean());
        assertEquals(TestServer.server().paramConfig().get("paramVersion").getAsString(), bean.getCityQrParamConfig().getParamVersion());
    }

    @Test
    public void staleParamVersionPostsRefresh() {
        // AppServer answers "02" when a request head carries a cityQrParamVersion that differs
        // from the server's paramVersion; with "0" stored, the test expects a
        // RefreshParamInfoEvent to follow getCode's request.
        param.saveParamInfos("{\"cityQrParamConfig\":{\"paramVersion\":\"0\"}}");
        // Registered before the request so the event cannot be posted with no subscriber; the
        // finally block unregisters it even when await fails.
        EventBus.getDefault().register(this);
        try {
            getCode();
            TestServer.await(() -> refreshPosted);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void staleAppOffersTheUpdateAtStartAndDownloadsItWithStoragePermission() throws Exception {
        AppServer server = TestServer.server();
        // Lets the download be written to external storage, where the test later reads the apk
        // back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AppServer.olderThan compares the dotted parts as numbers, so an app version such as
        // "2.5" against "9.0" (2 < 9) is older. Every method then answers "03" with a downloadUrl
        // of /files/app.apk, ahead of the login and param checks; an empty appVersion is never
        // older.
        server.minAppVersion = "9.0";
        ActivityLogin activity;
        try {
            // a fresh install: the param config's load offers the update; a refused permission offers the settings
            ActivityLogin fresh = Robolectric.buildActivity(ActivityLogin.class).setup().get();
            // alertText stays null while the progress dialog shows, so this waits for the dialog
            // of the answer.
            TestServer.await(() -> "有新版本，请更新".equals(alertText()));
            clickOk();
            // Without the storage permission, the OK click leads to a permission request, which
            // Robolectric records as a started activity with this action.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(fresh).getNextStartedActivity().getAction());
            // The result goes straight to the fragment tagged "permission_request", with no
            // permissions and no grant results; the settings prompt is expected next.
            fresh.getSupportFragmentManager().findFragmentByTag("permission_request").onRequestPermissionsResult(1, new String[0], new int[0]);
            assertEquals("为了下载更新需要您开启【文件存储】权限", alertText());

            // Granted on the application, so the second activity's download goes ahead without a
            // request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // With the server's own param config saved up front, the update offer is expected on
            // getCode's request instead of at the config's load.
            param.saveParamInfos(server.data.get("param").toString());
            activity = getCode();
            TestServer.await(() -> "有新版本，请更新".equals(alertText()));
        } finally {
            // The finally block resets the minimum even when an await above fails. The download
            // after it goes to the /files/ context, which never checks versions.
            server.minAppVersion = "1.0.0";
        }
        clickOk();
        // The download finishes later, so the install intent is awaited rather than read at once.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is only checked for the same file name; the file itself is read from
        // this path and compared with the expected text.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/pdsgjk.apk");
        assertTrue(install.getData().toString().endsWith("/pdsgjk.apk"));
        assertEquals("stand-in update package", new String(Files.readAllBytes(apk.toPath())));

        // a package the server does not have is no update
        activity.checkAllUpadate("03", new ArrayList<>(Arrays.asList("03", "有新版本，请更新",
                "{\"downloadUrl\":\"" + server.url() + "/files/missing.apk\"}")));
        // For a name it does not hold, AppServer's /files/ handler answers 404 with an empty body;
        // the test expects the request error message and no install intent.
        clickOk();
        TestServer.await(() -> "请求异常，请稍后重试".equals(alertText()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownSessionAndOtherCodes() {
        // The login made here is what the "04" answer is expected to clear.
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000004");
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // For "04", the test expects the login status cleared, ActivityLogin started again, and no
        // dialog.
        activity.checkAllUpadate("04", new ArrayList<>(Arrays.asList("04", "登录已失效，请重新登录", "")));
        assertFalse(new SharePreferenceLogin(activity).getLoginStatus());
        assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        ArrayList<String> other = new ArrayList<>(Arrays.asList("09", "卡片不存在", ""));
        // checkAllUpadateOtherNoBack shows the "09" message, and OK leaves the activity open;
        // loginCheckAllUpadate shows nothing for the same answer.
        activity.checkAllUpadateOtherNoBack("09", other);
        assertEquals("卡片不存在", alertText());
        clickOk();
        assertFalse(activity.isFinishing());
        activity.loginCheckAllUpadate("09", other);
        assertNull(alertText());
        // checkAllUpadate shows the same message, but its OK finishes the activity.
        activity.checkAllUpadate("09", other);
        assertEquals("卡片不存在", alertText());
        clickOk();
        assertTrue(activity.isFinishing());
    }
}
