/*
 * Drives the web page activity whose weburl extra is a content id rather than an address. The
 * activity looks the id up on the test server and either loads the content as an address or
 * renders it as HTML. A special id selects the first help item, and when no help item exists a
 * failure toast appears instead. Expected content is read straight from the server's news data, so
 * the checks follow that data.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityNowTitleWebTest {

    private ActivityNowTitleWeb activity;

    /**
     * The server is obtained before the activity is built, so it is up when the activity sends its
     * request; the web view's shadow is returned so callers can see what was loaded.
     */
    private ShadowWebView open(String weburl, String webtitle) {
        TestServer.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNowTitleWeb.class)
                .putExtra("weburl", weburl).putExtra("webtitle", webtitle);
        activity = Robolectric.buildActivity(ActivityNowTitleWeb.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.wv));
    }

    /**
     * Linear search of the server's news array; an unknown id throws, so a mistyped id fails
     * loudly instead of comparing against null.
     */
    private static String content(String contentId) {
        for (JsonElement item : TestServer.server().data.getAsJsonArray("news")) {
            if (item.getAsJsonObject().get("contentId").getAsString().equals(contentId)) {
                return item.getAsJsonObject().get("content").getAsString();
            }
        }
        throw new IllegalArgumentException(contentId);
    }

    @Test
    public void newsDetailLoadsTheAddressOrTheHtmlOfItsContent() {
        ShadowWebView urlPage = open("N2001", "新闻");
        assertEquals("新闻", ((TextView) activity.findViewById(R.id.tv_normal_title)).getText().toString());
        // The lookup answers asynchronously, so the test waits until the last loaded address
        // equals N2001's content.
        TestServer.await(() -> content("N2001").equals(urlPage.getLastLoadedUrl()));
        // the news page's phone links still open the dialer
        assertTrue(urlPage.getWebViewClient().shouldOverrideUrlLoading(activity.findViewById(R.id.wv), "tel:96166"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());

        // N2002's content is HTML, so it arrives through loadDataWithBaseURL and the check moves
        // from the last URL to the last loaded data.
        ShadowWebView htmlPage = open("N2002", "新闻");
        TestServer.await(() -> htmlPage.getLastLoadDataWithBaseURL() != null);
        assertEquals(content("N2002"), htmlPage.getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void useHelpShowsTheFirstHelpItemAndToastsWhenThereIsNone() {
        // REQUEST_HELP is not an id in the data; it asks for the help item, which the data holds
        // as H4001.
        ShadowWebView help = open("REQUEST_HELP", "使用帮助");
        TestServer.await(() -> help.getLastLoadDataWithBaseURL() != null);
        assertEquals(content("H4001"), help.getLastLoadDataWithBaseURL().data);

        // The help items are removed by swapping in a filtered copy of the news array, and the
        // finally block puts the original array back so later tests see the full data.
        JsonArray news = TestServer.server().data.getAsJsonArray("news");
        JsonArray withoutHelp = new JsonArray();
        for (JsonElement item : news) {
            if (!item.getAsJsonObject().get("pageChoose").getAsString().equals("helpPage")) {
                withoutHelp.add(item);
            }
        }
        TestServer.server().data.add("news", withoutHelp);
        try {
            open("REQUEST_HELP", "使用帮助");
            TestServer.await(() -> "获取页面信息失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestServer.server().data.add("news", news);
        }
    }
}
