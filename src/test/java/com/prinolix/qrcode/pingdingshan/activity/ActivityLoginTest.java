/*
 * Drives the login screen against the test server. The tests cover reading back the SMS code the
 * server prints, logging in, the field checks made before any request, a refused login, and the
 * phone field's watcher. Each test gets a fresh activity built after the server is running and its
 * param config is stored. Checks that expect no request assert that no dialog was ever shown,
 * because the refused-login test shows a dialog accompanies a request.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceLogin;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    /**
     * Rebuilt before every test, so nothing from one test's screen carries over.
     */
    private ActivityLogin activity;

    @Before
    public void setUp() {
        // Starting the server first sets app.server before the activity is built.
        TestServer.server();
        new SharePreferenceParam(RuntimeEnvironment.getApplication()).saveParamInfos(TestServer.server().data.get("param").toString());
        activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    private void fill(String phone, String code) {
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_verify)).setText(code);
    }

    /**
     * Idles the main looper after the click, so work the click posted runs before the test checks.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void smsCodeLogsInAndStoresTheUser() {
        // The test server prints the SMS code to standard output, so output is captured to read
        // the code back.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            fill("13800000001", "");
            click(R.id.btn_getverify);
            TextView getVerify = activity.findViewById(R.id.btn_getverify);
            // A send disables the button and starts a countdown whose text ends with the suffix
            // checked next.
            assertFalse(getVerify.isEnabled());
            assertTrue(getVerify.getText().toString().endsWith("秒后重新获取"));
            // Waits for the success toast, which marks the send request as answered.
            TestServer.await(() -> activity.getString(R.string.login_sendsms_true).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally, so even after a failed wait later output goes to the console
            // again.
            System.setOut(console);
        }
        // Takes six digits after the phone in the printed line; find() fails the test if no code
        // was printed.
        Matcher code = Pattern.compile("SMS code for 13800000001: (\\d{6})").matcher(printed.toString());
        assertTrue(code.find());

        fill("13800000001", code.group(1));
        ((CheckBox) activity.findViewById(R.id.cb_select)).setChecked(true);
        click(R.id.btn_submit);
        // A successful login finishes the screen, which is the signal to read the stored session.
        TestServer.await(activity::isFinishing);
        SharePreferenceLogin login = new SharePreferenceLogin(activity);
        assertTrue(login.getLoginStatus());
        assertEquals("13800000001", login.getLoginPhone());
        // The test server issues 32-character uid and token values.
        assertEquals(32, login.getUid().length());
        assertEquals(32, login.getToken().length());
    }

    @Test
    public void getCodeRefusesEmptyAndMalformedPhones() {
        // An empty phone is refused before its format is checked.
        click(R.id.btn_getverify);
        assertEquals(activity.getString(R.string.login_promt_notinputphone), ShadowToast.getTextOfLatestToast());
        // Ten digits, one short, give the format error.
        fill("1380000000", "");
        click(R.id.btn_getverify);
        assertEquals(activity.getString(R.string.login_promt_phoneform_error), ShadowToast.getTextOfLatestToast());
        // Still enabled, and no dialog: neither refusal started a countdown or a request.
        assertTrue(activity.findViewById(R.id.btn_getverify).isEnabled());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void submitChecksFieldsInOrder() {
        // The empty code is reported first, even though the phone is also malformed.
        fill("12345", "");
        click(R.id.btn_submit);
        assertEquals(activity.getString(R.string.login_promt_notinputinfo), ShadowToast.getTextOfLatestToast());
        // A three-digit code fails the code format before the phone is looked at.
        fill("12345", "123");
        click(R.id.btn_submit);
        assertEquals(activity.getString(R.string.login_promt_vertifyform_error), ShadowToast.getTextOfLatestToast());
        // With a valid code, the five-digit phone now fails.
        fill("12345", "123456");
        click(R.id.btn_submit);
        assertEquals(activity.getString(R.string.login_promt_phoneform_error), ShadowToast.getTextOfLatestToast());
        // Valid fields with the privacy box unticked give the last refusal, and no request is
        // sent.
        fill("13800000001", "123456");
        click(R.id.btn_submit);
        assertEquals("请确认隐私协议", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedLoginToastsTheServerMessage() {
        // The test server refuses this phone with the message the toast shows.
        fill("13800000002", "000000");
        ((CheckBox) activity.findViewById(R.id.cb_select)).setChecked(true);
        click(R.id.btn_submit);
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login keeps the screen open and stores no login.
        assertFalse(activity.isFinishing());
        assertFalse(new SharePreferenceLogin(activity).getLoginStatus());
        // A dialog was shown for the request and is gone once the answer came.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void phoneWatcherShowsDeleteAndEnablesSubmit() {
        View delete = activity.findViewById(R.id.iv_delete_phone);
        View submit = activity.findViewById(R.id.btn_submit);
        // With the phone empty, delete is hidden but still takes its space, and submit is off.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertFalse(submit.isEnabled());
        fill("1", "");
        // One character is enough to show delete and enable submit.
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(submit.isEnabled());
        // Delete clears the phone, and the watcher reverts both views.
        click(R.id.iv_delete_phone);
        assertEquals("", ((EditText) activity.findViewById(R.id.et_mobile)).getText().toString());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertFalse(submit.isEnabled());
    }
}
