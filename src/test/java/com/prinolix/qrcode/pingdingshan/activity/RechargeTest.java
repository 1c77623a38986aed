/*
 * Runs both recharges against the test server and PaySdk, which answers unpaid unless
 * answerNextPaid was called. The cloud recharge checks its form in a fixed order and shows extra
 * name and ID fields for a work card number. It confirms the holder in a dialog whose OK starts
 * payment, and shows its success page only when a resume finds the order paid on the server. The
 * purse recharge orders for the logged-in user's QR card and closes on a resume after a paid
 * answer.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinolix.qrcode.pingdingshan.GYDZApplication;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import billing.PaySdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The cloud recharge of a card by its number and the recharge of the QR card's purse.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private static final String CARD = "5070000000000001";
    /**
     * A card number of the work card kind: the form asks for a name and ID number, and the
     * confirmation names the card type as work card.
     */
    private static final String WORK_CARD = "5070502140000001";

    /**
     * The tests hold the server's orders array itself, so its size grows as the server stores
     * orders and can be waited on.
     */
    private final JsonArray orders = TestServer.server().data.getAsJsonArray("orders");

    /**
     * The pay flag is static and would otherwise carry one test's payment into the next.
     */
    @After
    public void unpaid() {
        GYDZApplication.paySucceeded = false;
    }

    private static ActivityController<ActivityCloudRechargeCard> cloud() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13900000008");
        ActivityController<ActivityCloudRechargeCard> controller = Robolectric.buildActivity(ActivityCloudRechargeCard.class).setup();
        // Runs the tasks posted to the main thread, so the amount grid and the pay way list are
        // filled before the test reads them.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void fill(ActivityCloudRechargeCard activity, String card, String cardAgain) {
        ((EditText) activity.findViewById(R.id.et_cardno)).setText(card);
        ((EditText) activity.findViewById(R.id.et_cardnoagain)).setText(cardAgain);
    }

    private static void pick(View root, int position) {
        GridView grid = root.findViewById(R.id.gvmoney);
        // The child view at the position is passed so the click carries a real view; idling then
        // runs whatever the click posted.
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_msg)).getText().toString();
    }

    private JsonObject lastOrder() {
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /**
     * Submits the filled page and waits for the order's confirmation, whose OK starts the payment.
     */
    private void submitCloud(ActivityCloudRechargeCard activity) {
        int before = orders.size();
        activity.findViewById(R.id.btn_submit).performClick();
        // The new order and the confirmation text must both be in place, and the progress closed,
        // before the dialog is read.
        TestServer.await(() -> orders.size() == before + 1 && !activity.havePayText.isEmpty() && !activity.progressIsShow());
    }

    @Test
    public void cloudRechargeChecksTheFormInOrder() {
        ActivityCloudRechargeCard activity = cloud().get();
        View root = activity.getWindow().getDecorView();
        GridView grid = activity.findViewById(R.id.gvmoney);
        assertEquals("10元", grid.getAdapter().getItem(0));
        assertEquals("50元", grid.getAdapter().getItem(2));
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_paytype)).getAdapter().getCount());

        // One problem per form, in the order the page checks them: an empty first number, numbers
        // that differ, a number that is too short, and a valid number with no amount chosen.
        String[][] forms = {{"", CARD}, {CARD, "5070000000000002"}, {"507000", "507000"}, {CARD, CARD}};
        int[] toasts = {R.string.cloudrecharge_toast_pleaseinput, R.string.cloudrecharge_toast_pleasetwiceequals,
                R.string.cloudrecharge_toast_cardnoerror, R.string.cloudrecharge_toast_pleaseselectmoney};
        for (int i = 0; i < forms.length; i++) {
            fill(activity, forms[i][0], forms[i][1]);
            activity.findViewById(R.id.btn_submit).performClick();
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // Picking a second amount moves the selection, so only one cell stays activated.
        pick(root, 0);
        pick(root, 1);
        assertFalse(grid.getChildAt(0).isActivated());
        assertTrue(grid.getChildAt(1).isActivated());

        assertEquals(View.GONE, activity.findViewById(R.id.ll_workcard).getVisibility());
        // Typing a work card number is enough to show the name and ID fields and their prompt;
        // submitting without them gives the name-and-ID toast.
        fill(activity, WORK_CARD, WORK_CARD);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_workcard).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_workcardpromt).getVisibility());
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals(activity.getString(R.string.app_pleaseinput_nameandidcard), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressIsShow());
    }

    @Test
    public void cloudRechargeIsConfirmedPaidByWeixinAndSucceedsOnlyWhenPaid() {
        ActivityController<ActivityCloudRechargeCard> controller = cloud();
        ActivityCloudRechargeCard activity = controller.get();
        fill(activity, CARD, CARD);
        pick(activity.getWindow().getDecorView(), 1);
        submitCloud(activity);
        assertEquals("姓名：张三\n卡类型：普通卡\n卡号" + CARD, dialogText());
        // Amount position 1 stores 2000, against 1000 for position 0, whose cell shows 10 yuan;
        // payPurpose 02 tells the cloud recharge apart from the review's 04.
        assertEquals("2000", lastOrder().get("orderAmt").getAsString());
        assertEquals("02", lastOrder().get("payPurpose").getAsString());
        // OK on the confirmation starts payment, which answers unpaid here, so the flag stays
        // false.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
        assertFalse(GYDZApplication.paySucceeded);

        // back from payment: the order is unpaid, so the pay page stays
        controller.pause().stop().restart().start().resume();
        TestServer.await(() -> activity.havePayText.isEmpty() && !activity.progressIsShow());
        assertNull(activity.findViewById(R.id.btn_submit_success));

        // paid this time, as the bank reports it to the server
        submitCloud(activity);
        // The server's record of the newest order is marked paid before the activity comes back to
        // the front.
        lastOrder().addProperty("orderStatus", "success");
        controller.pause().stop().restart().start().resume();
        TestServer.await(() -> activity.findViewById(R.id.btn_submit_success) != null);
        activity.findViewById(R.id.btn_submit_success).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void workCardIsRechargedWithNameAndIdAndPaidByCcb() {
        ActivityController<ActivityCloudRechargeCard> controller = cloud();
        ActivityCloudRechargeCard activity = controller.get();
        fill(activity, WORK_CARD, WORK_CARD);
        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_idcard)).setText("11010519491231002X");
        pick(activity.getWindow().getDecorView(), 0);
        ((ListView) activity.findViewById(R.id.lv_paytype)).performItemClick(null, 1, 1);
        submitCloud(activity);
        assertEquals("姓名：王五\n卡类型：工作卡\n卡号" + WORK_CARD, dialogText());
        PaySdk.answerNextPaid();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
        assertTrue(GYDZApplication.paySucceeded);

        // back from payment the flag is reset, so the purse recharge opened next does not take it as its own
        controller.pause().stop().restart().start().resume();
        assertFalse(GYDZApplication.paySucceeded);
        TestServer.await(() -> activity.havePayText.isEmpty() && !activity.progressIsShow());
    }

    @Test
    public void purseRechargesTheUsersQrCard() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000000");
        ActivityController<ActivityMypurse> controller = Robolectric.buildActivity(ActivityMypurse.class).setup();
        ActivityMypurse purse = controller.get();
        ShadowLooper.idleMainLooper();
        // The purse offers the same two pay ways as the cloud page.
        assertEquals(2, ((ListView) purse.findViewById(R.id.lv_paytype)).getAdapter().getCount());
        purse.findViewById(R.id.btn_submit).performClick();
        assertEquals(purse.getString(R.string.cloudrecharge_toast_pleaseselectmoney), ShadowToast.getTextOfLatestToast());

        pick(purse.getWindow().getDecorView(), 0);
        int before = orders.size();
        purse.findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> orders.size() == before + 1 && !purse.progressIsShow());
        // The order goes to the user's QR card, not a typed number; amount position 0, shown as 10
        // yuan, stores 1000.
        assertEquals("8800000000000001", lastOrder().get("cardNo").getAsString());
        assertEquals("1000", lastOrder().get("orderAmt").getAsString());
        assertFalse(GYDZApplication.paySucceeded);
        // Resuming after the unpaid answer keeps the page open.
        controller.pause().resume();
        assertFalse(purse.isFinishing());

        PaySdk.answerNextPaid();
        purse.findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> orders.size() == before + 2 && !purse.progressIsShow());
        assertTrue(GYDZApplication.paySucceeded);
        // This resume sees the paid flag, toasts success and closes the page.
        controller.pause().resume();
        assertEquals(purse.getString(R.string.mypurse_paysuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(purse.isFinishing());
    }
}
