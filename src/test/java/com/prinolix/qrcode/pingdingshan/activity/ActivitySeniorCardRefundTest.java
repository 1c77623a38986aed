/*
 * Checks the card balance refund screen against the test server. Querying a card number with an ID
 * number shows the refund section with the holder's name, refund amount and deducted bonus. A
 * refund with bank card and phone then ends in a success alert. A second query of the same card is
 * refused, and a mismatched ID only shows the server's reply. alert() ties these steps together by
 * waiting for the progress to close before reading the newest dialog.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivitySeniorCardRefundTest {

    private ActivitySeniorCardRefund activity;

    /**
     * Runs before each test, so every test starts logged in with a fresh activity.
     */
    @Before
    public void start() {
        TestServer.login(RuntimeEnvironment.getApplication(), "13800000021");
        activity = Robolectric.buildActivity(ActivitySeniorCardRefund.class).setup().get();
    }

    private void query(String cardNo, String idNo) {
        ((EditText) activity.findViewById(R.id.et_cardno)).setText(cardNo);
        ((EditText) activity.findViewById(R.id.et_idcard)).setText(idNo);
        activity.findViewById(R.id.btn_query).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the alert that follows the progress and gives its message.
     */
    private String alert() {
        // The alert comes after the request ends, so waiting on the progress keeps an older dialog
        // from being read.
        TestServer.await(() -> !activity.progressIsShow());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        return ((TextView) alert.findViewById(R.id.tv_alert_msg)).getText().toString();
    }

    @Test
    public void queryThenRefund() {
        query("5070000000000000", "410000190001010000");
        TestServer.await(() -> activity.findViewById(R.id.ll_refund).getVisibility() == View.VISIBLE);
        assertEquals("姓名：王秀兰", text(R.id.tv_name));
        assertEquals("退款金额：46.80元", text(R.id.tv_refundmoney));
        assertEquals("扣除赠送金额：10.00元", text(R.id.tv_deduction));

        ((EditText) activity.findViewById(R.id.et_bankcard)).setText("6200000000000000001");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000021");
        // Standard output is swapped for a buffer during the refund so the request log can be
        // inspected; the finally block restores it even when the assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            activity.findViewById(R.id.btn_refund).performClick();
            assertEquals("办理成功", alert());
        } finally {
            System.setOut(out);
        }
        // the request is logged without the bank card it carries
        assertTrue(log.toString().contains("cardManage-retreatBalance.action"));
        assertFalse(log.toString().contains("6200000000000000001"));

        // the card is refunded now
        query("5070000000000000", "410000190001010000");
        // The server remembers the refund, so the same card is now refused and the refund section
        // stays hidden.
        assertEquals("当前卡号已经退过余额,不允许重复退款", alert());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_refund).getVisibility());
    }

    @Test
    public void cardWithoutChargeRecordsDeductsNothing() {
        // This card has no charge records, so its refund carries no deduction.
        query("5070000000000003", "410000190002020000");
        TestServer.await(() -> activity.findViewById(R.id.ll_refund).getVisibility() == View.VISIBLE);
        assertEquals("退款金额：20.50元", text(R.id.tv_refundmoney));
        assertEquals("扣除赠送金额：0.00元", text(R.id.tv_deduction));
    }

    @Test
    public void unknownIdentityShowsTheReply() {
        query("5070000000000000", "410000190001019999");
        // A mismatching ID number only produces the server's reply text; the refund section is
        // never shown.
        assertEquals("卡号与身份证号不匹配", alert());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_refund).getVisibility());
    }
}
