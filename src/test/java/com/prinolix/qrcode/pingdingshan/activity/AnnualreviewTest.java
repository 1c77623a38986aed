/*
 * Covers the annual review of an old card. Choosing the old card opens a web page whose address
 * carries the user's phone, uid and token. The review form rejects one bad field at a time by
 * toast. A valid form records a submission and an order on the test server and starts payment
 * through PaySdk, and the record screen lists the user's submissions. The form closes only on a
 * resume that follows a paid answer, carried by the shared GYDZApplication.paySucceeded flag.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinolix.qrcode.pingdingshan.GYDZApplication;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import billing.PaySdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnnualreviewTest {

    private static final String PHONE = "13900000008";
    private static final String OLD_CARD = "20190000001";

    @Test
    public void oldCardOpensTheReviewPageWithPhoneUidAndToken() {
        TestServer.login(RuntimeEnvironment.getApplication(), PHONE);
        ActivityAnnualreviewSelectType select = Robolectric.setupActivity(ActivityAnnualreviewSelectType.class);
        select.findViewById(R.id.iv_oldcard).performClick();
        Intent web = shadowOf(select).getNextStartedActivity();
        assertEquals(ActivityNewsWeb.class.getName(), web.getComponent().getClassName());
        // The uid and token are read from the same login preferences the activity uses, so the
        // expected query string follows whatever the login stored.
        assertTrue(web.getStringExtra("weburl").endsWith("?phone=" + PHONE + "&uid=" + select.sharePreferenceLogin.getUid()
                + "&token=" + select.sharePreferenceLogin.getToken()));
        assertEquals(select.getString(R.string.aty_careful_oldcard_title), web.getStringExtra("webtitle"));
        assertTrue(select.isFinishing());
    }

    @Test
    public void oldFormToastsEmptyFieldsAndWrongLengths() {
        TestServer.login(RuntimeEnvironment.getApplication(), PHONE);
        ActivityAnnualreviewOld old = Robolectric.setupActivity(ActivityAnnualreviewOld.class);
        // Each form breaks exactly one field: an empty phone, an ID of 19 characters, a card
        // number of 12 digits against the 11 of OLD_CARD, and a phone of 10 digits. The first
        // gives the please-input toast and the rest the wrong-format toast.
        String[][] forms = {{"李桂兰", "410402195003051238", OLD_CARD, ""}, {"李桂兰", "4104021950030512381", OLD_CARD, "13912345678"},
                {"李桂兰", "410402195003051238", "201900000012", "13912345678"}, {"李桂兰", "410402195003051238", OLD_CARD, "1391234567"}};
        int[] toasts = {R.string.app_pleaseinput, R.string.app_pleaseinput_errorformat, R.string.app_pleaseinput_errorformat,
                R.string.app_pleaseinput_errorformat};
        for (int i = 0; i < forms.length; i++) {
            fill(old, forms[i]);
            old.findViewById(R.id.btn_submit).performClick();
            assertEquals(old.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // Validation stops before any request, so the progress never appears.
            assertFalse(old.progressIsShow());
        }
    }

    @Test
    public void oldFormSubmitsOrdersAndPaysByAlipayAndClosesOnlyWhenPaid() {
        TestServer.login(RuntimeEnvironment.getApplication(), PHONE);
        ActivityController<ActivityAnnualreviewOld> controller = Robolectric.buildActivity(ActivityAnnualreviewOld.class).setup();
        ActivityAnnualreviewOld old = controller.get();
        fill(old, new String[]{"李桂兰", "410402195003051238", OLD_CARD, "13912345678"});
        JsonArray orders = TestServer.server().data.getAsJsonArray("orders");
        // The order count taken before submitting lets the wait below tell when the server has
        // stored the new order.
        int before = orders.size();
        old.findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> orders.size() > before && !old.progressIsShow());
        JsonArray submissions = TestServer.server().data.getAsJsonObject("careful").getAsJsonArray("submissions");
        JsonObject submission = submissions.get(submissions.size() - 1).getAsJsonObject();
        assertEquals(PHONE, submission.get("user").getAsString());
        assertEquals("PDS", submission.get("learningSection").getAsString());
        assertEquals("13912345678", submission.get("phone").getAsString());
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(OLD_CARD, order.get("cardNo").getAsString());
        assertEquals("2000", order.get("orderAmt").getAsString());
        assertEquals("unpaid", order.get("orderStatus").getAsString());
        // the pay SDK answered unpaid: the form stays
        assertFalse(GYDZApplication.paySucceeded);
        // Pausing and resuming makes the activity look at the payment result again; with an unpaid
        // answer it stays open.
        controller.pause().resume();
        assertFalse(old.isFinishing());

        // The next payment is answered as paid, and the second submit places a second order, hence
        // the wait on before + 1.
        PaySdk.answerNextPaid();
        old.findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> orders.size() > before + 1 && !old.progressIsShow());
        controller.pause().resume();
        assertTrue(old.isFinishing());
        assertEquals("支付成功，请补登！", ShadowToast.getTextOfLatestToast());
        // After the resume the flag is false again, so a paid result is used once and not seen by
        // the next screen.
        assertFalse(GYDZApplication.paySucceeded);
    }

    @Test
    public void recordsListTheUsersSubmissions() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000000");
        ActivityAnnualreviewRecord record = Robolectric.setupActivity(ActivityAnnualreviewRecord.class);
        RecyclerView list = record.findViewById(R.id.rl_record);
        // The adapter is set only once the records arrive from the server.
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying the list out makes it bind its rows; without this, getChildAt(0) in
        // text() has no child to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("审核通过", text(list, R.id.tv_record_status));
        assertEquals(OLD_CARD, text(list, R.id.tv_record_cardno));
        assertEquals("2026-11-15 09:30:00", text(list, R.id.tv_record_date));
    }

    /**
     * The array order is name, ID number, old card number, phone.
     */
    private static void fill(ActivityAnnualreviewOld old, String[] form) {
        ((EditText) old.findViewById(R.id.et_name)).setText(form[0]);
        ((EditText) old.findViewById(R.id.et_idcard)).setText(form[1]);
        ((EditText) old.findViewById(R.id.et_oldcard)).setText(form[2]);
        ((EditText) old.findViewById(R.id.et_phonenum)).setText(form[3]);
    }

    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
