/*
 * Opens ActivityMore as a logged-in phone, taps service tabs, and checks what the test server's
 * answer makes the screen do. The screen either opens a web page built for that tab and phone, or
 * clears the login and opens the login screen. Answers arrive in the background, so the tests wait
 * with peekNextStartedActivity, which leaves the intent queued, before reading it.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMoreTest {

    private ActivityMore start() {
        return Robolectric.buildActivity(ActivityMore.class).setup().get();
    }

    @Test
    public void tabOpensTheServicePage() {
        // Phone 13800000011 gets a page whose URL carries both the tab and the phone.
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000011");
        ActivityMore activity = start();
        ImageView tab = activity.findViewById(R.id.iv_thirdservicetab_waimai);
        // The tab is laid out with a positive width and an equal height, so it shows square.
        assertTrue(tab.getWidth() > 0);
        assertEquals(tab.getWidth(), tab.getHeight());

        tab.performClick();
        // peek leaves the intent queued for the getNextStartedActivity call below.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNewsWeb.class.getName(), page.getComponent().getClassName());
        assertEquals("更多", page.getStringExtra("webtitle"));
        // The URL names a file the test server actually serves.
        assertTrue(TestServer.server().hasFile(page.getStringExtra("weburl")));
        assertTrue(page.getStringExtra("weburl").contains("mt_waimai-13800000011"));
    }

    @Test
    public void otherCodeAndErrorBranches() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000012");
        // Replaces the stored token after login, so it no longer matches the session the test
        // server created.
        new SharePreferenceLogin(RuntimeEnvironment.getApplication()).saveToken("stale");
        ActivityMore activity = start();
        activity.findViewById(R.id.iv_thirdservicetab_canyin).performClick();
        // "04" goes to checkAllUpadate: the login is cleared and the login screen opens
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.sharePreferenceLogin.getLoginStatus());
        // The progress shown for the request is hidden again after the refusal.
        assertFalse(activity.progressIsShow());

        // Calls the error callback directly, which shows an alert whose message text is the string
        // passed in.
        activity.onTabRequestError("网络连接失败");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("网络连接失败", ((TextView) alert.findViewById(R.id.tv_alert_msg)).getText().toString());
    }
}
