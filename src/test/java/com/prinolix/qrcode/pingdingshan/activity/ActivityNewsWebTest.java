/*
 * Opens the news web page activity with a title and an address served by the test server. It then
 * checks that the title bar shows that title and that the web view loaded exactly that address.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityNewsWebTest {

    @Test
    public void loadsTheAddressUnderItsTitle() {
        // putFile serves the bytes under the given name and returns the address the activity is
        // then asked to load.
        String address = TestServer.server().putFile("register.html", "<html><body>用户协议</body></html>".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNewsWeb.class)
                .putExtra("webtitle", "用户协议").putExtra("weburl", address);
        // setup() takes the activity through creation to resumed, so the load has already been
        // issued when the assertions below run.
        ActivityNewsWeb activity = Robolectric.buildActivity(ActivityNewsWeb.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_normal_title)).getText().toString());
        assertEquals(address, shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
