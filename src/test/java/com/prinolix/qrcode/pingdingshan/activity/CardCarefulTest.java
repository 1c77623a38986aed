/*
 * Tests the special card review flow. The card icons of ActivityCareful open ActivityCardCheck
 * with a card type and title, and the check form validates its fields in order. A valid form leads
 * to a pay page whose order is placed on the test server. Success is decided from the order's
 * status on the server when the activity returns to the front, so the tests mark orders paid by
 * editing the server data directly. An unknown card, a closed pay way and a request that throws
 * each end in a dialog with the progress closed.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinolix.qrcode.pingdingshan.GYDZApplication;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardCarefulTest {

    private static final String PHONE = "13900000007";
    /**
     * An 18-character ID ending in X, used as the well-formed ID throughout.
     */
    private static final String ID = "11010519491231002X";
    private static final String CARD = "5070000000000001";

    @Before
    public void login() {
        TestServer.login(RuntimeEnvironment.getApplication(), PHONE);
    }

    @Test
    public void cardIconsOpenCardCheckWithTypeAndTitle() {
        ActivityCareful careful = Robolectric.setupActivity(ActivityCareful.class);
        int[] icons = {R.id.iv_old_card, R.id.iv_student_card, R.id.iv_love_card, R.id.iv_army_card};
        String[] types = {"OLD", "STUDENT", "LOVE", "ARMY"};
        int[] titles = {R.string.aty_careful_oldcard_title, R.string.aty_careful_student_title,
                R.string.aty_careful_love_title, R.string.aty_careful_army_title};
        for (int i = 0; i < icons.length; i++) {
            careful.findViewById(icons[i]).performClick();
            Intent next = shadowOf(careful).getNextStartedActivity();
            assertEquals(ActivityCardCheck.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("cardType"));
            ActivityCardCheck check = Robolectric.buildActivity(ActivityCardCheck.class, next).setup().get();
            assertEquals(careful.getString(titles[i]), title(check));
        }
        // With the login status cleared, a card icon opens the login screen instead of the card
        // check.
        careful.sharePreferenceLogin.saveLoginStatus(false);
        careful.findViewById(R.id.iv_love_card).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(careful).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formChecksNameThenIdThenCardNumber() {
        ActivityCardCheck check = cardCheck("STUDENT").get();
        assertEquals(View.GONE, check.findViewById(R.id.ll_insurance_amount).getVisibility());
        // Each form breaks one field, and the hints follow the check order: an empty name, an ID
        // that differs from ID only in its last character, then an empty card number.
        String[][] forms = {{"", ID, CARD}, {"张三", "110105194912310021", CARD}, {"张三", ID, ""}};
        int[] hints = {R.string.frg_cardcareful_name_hint, R.string.frg_cardcareful_idcard_hint_correct, R.string.frg_cardcareful_card_hint};
        for (int i = 0; i < forms.length; i++) {
            fill(check, forms[i]);
            check.findViewById(R.id.btn_submit).performClick();
            assertEquals(check.getString(hints[i]), ShadowToast.getTextOfLatestToast());
            assertFalse(check.progressIsShow());
        }
    }

    @Test
    public void reviewIsPaidByWeixinAndSucceedsOnlyForAPaidOrder() {
        ActivityController<ActivityCardCheck> controller = cardCheck("OLD");
        ActivityCardCheck check = controller.get();
        toPayPage(check, CARD);
        // The pay page shows 20 while the order below stores 2000, so the stored amount is the
        // shown one times 100.
        assertEquals("20", ((TextView) check.findViewById(R.id.tv_amount)).getText().toString());
        // the prepay ways of the param config: WeChat and CCB, not Alipay
        assertEquals(2, ((ListView) check.findViewById(R.id.lv_paytype)).getAdapter().getCount());

        check.findViewById(R.id.btn_submit_pay).performClick();
        // awaitingPayReturn turns true once an order is placed and payment is started; the unknown
        // card below leaves it false.
        TestServer.await(() -> check.awaitingPayReturn && !check.progressIsShow());
        JsonObject order = order(check.merchantOrderNo);
        assertEquals("unpaid", order.get("orderStatus").getAsString());
        assertEquals("2000", order.get("orderAmt").getAsString());
        // The review order carries payPurpose 04, where the cloud recharge orders in RechargeTest
        // carry 02.
        assertEquals("04", order.get("payPurpose").getAsString());
        assertFalse(GYDZApplication.paySucceeded);

        // back from payment: the order is unpaid, so the pay page stays
        controller.pause().stop().restart().start().resume();
        TestServer.await(() -> check.merchantOrderNo.isEmpty() && !check.progressIsShow());
        assertEquals(check.getString(R.string.payhtml_title), title(check));
        // a cancelled pay screen is no payment either
        Intent payScreen = new Intent(Intent.ACTION_VIEW);
        // A pay screen started for a result and answered with RESULT_CANCELED must also leave the
        // pay page in place.
        check.startActivityForResult(payScreen, 1);
        shadowOf(check).receiveResult(payScreen, Activity.RESULT_CANCELED, null);
        TestServer.await(() -> !check.progressIsShow());
        assertEquals(check.getString(R.string.payhtml_title), title(check));

        // paid this time, as the bank reports it to the server
        check.findViewById(R.id.btn_submit_pay).performClick();
        TestServer.await(() -> !check.merchantOrderNo.isEmpty() && !check.progressIsShow());
        order(check.merchantOrderNo).addProperty("orderStatus", "success");
        controller.pause().stop().restart().start().resume();
        // The success page's button exists only once the activity has read the paid status.
        TestServer.await(() -> check.findViewById(R.id.btn_submit_success) != null);
        assertEquals(check.getString(R.string.seniorcardrefund_refundsuccess_success), title(check));
    }

    @Test
    public void otherPayWayIsNotOpenAndUnknownCardShowsTheServerText() throws Exception {
        ActivityCardCheck check = cardCheck("LOVE").get();
        toPayPage(check, CARD);
        ((ListView) check.findViewById(R.id.lv_paytype)).performItemClick(null, 1, 1);
        check.findViewById(R.id.btn_submit_pay).performClick();
        TestServer.await(() -> check.awaitingPayReturn && !check.progressIsShow());
        assertEquals(check.getString(R.string.app_function_notopen), dialogText());

        ActivityCardCheck unknown = cardCheck("ARMY").get();
        toPayPage(unknown, "5070000000000099");
        unknown.findViewById(R.id.btn_submit_pay).performClick();
        // The server does not know this card, so its reply text is shown and no payment is
        // awaited.
        TestServer.await(() -> !unknown.progressIsShow());
        assertFalse(unknown.awaitingPayReturn);
        assertEquals("未查询到该卡，请核对卡号", dialogText());

        // an order request that fails on the way closes the progress and says so
        Map<String, AppServer.Method> methods = methods();
        AppServer.Method placing = methods.put("unifiedOrder", call -> {
            throw new IllegalStateException("connection lost");
        });
        try {
            unknown.findViewById(R.id.btn_submit_pay).performClick();
            TestServer.await(() -> !unknown.progressIsShow());
        } finally {
            methods.put("unifiedOrder", placing);
        }
        // The failure still shows a dialog and leaves no payment awaited.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unknown.awaitingPayReturn);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, AppServer.Method> methods() throws ReflectiveOperationException {
        Field methods = AppServer.class.getDeclaredField("methods");
        methods.setAccessible(true);
        return (Map<String, AppServer.Method>) methods.get(TestServer.server());
    }

    private static ActivityController<ActivityCardCheck> cardCheck(String cardType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCardCheck.class).putExtra("cardType", cardType);
        return Robolectric.buildActivity(ActivityCardCheck.class, intent).setup();
    }

    /**
     * Submits a valid form and waits until the pay page, with its pay button, has replaced the
     * form.
     */
    private static void toPayPage(ActivityCardCheck check, String card) {
        fill(check, new String[]{"张三", ID, card});
        check.findViewById(R.id.btn_submit).performClick();
        TestServer.await(() -> check.findViewById(R.id.btn_submit_pay) != null);
    }

    private static void fill(ActivityCardCheck check, String[] form) {
        ((EditText) check.findViewById(R.id.et_cradcareful_name)).setText(form[0]);
        ((EditText) check.findViewById(R.id.et_cradcareful_idcard)).setText(form[1]);
        ((EditText) check.findViewById(R.id.et_cradcareful_card)).setText(form[2]);
    }

    private static String title(ActivityCardCheck check) {
        return ((TextView) check.findViewById(R.id.tv_normal_title)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_alert_msg)).getText().toString();
    }

    /**
     * Finds an order by its merchant order number in the server data and fails the test when none
     * matches.
     */
    private static JsonObject order(String merchantOrderNo) {
        for (JsonElement order : TestServer.server().data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("merchantOrderNo").getAsString().equals(merchantOrderNo)) {
                return order.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + merchantOrderNo);
    }
}
