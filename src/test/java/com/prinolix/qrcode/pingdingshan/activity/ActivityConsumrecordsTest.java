/*
 * Opens the records screen for a logged-in phone and reads its list through the adapter. The tests
 * check the recharge tab shown first, the consume tab, the empty state, and that a tab tap during
 * loading is dropped. Every step waits for the progress indicator to go away, which marks a
 * finished load, before reading anything. The phone chosen picks the test server's data:
 * 13800000000 has one recharge and two rides, and 13800000003 has none.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityConsumrecordsTest {

    /**
     * Logs in first, then drives the activity through create, start and resume with setup(), and
     * returns only once the first load has ended.
     */
    private static ActivityConsumrecords open(String phone) {
        TestServer.login(RuntimeEnvironment.getApplication(), phone);
        ActivityConsumrecords activity = Robolectric.buildActivity(ActivityConsumrecords.class).setup().get();
        TestServer.await(() -> !activity.progressIsShow());
        return activity;
    }

    /**
     * Builds the row with no view to reuse, so the adapter inflates a fresh one and the text read
     * does not depend on what is on screen.
     */
    private static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void switchToConsume(ActivityConsumrecords activity) {
        activity.findViewById(R.id.rl_type_consume).performClick();
        TestServer.await(() -> !activity.progressIsShow());
    }

    @Test
    public void rechargeTabListsSuccessfulGatewayOrders() {
        ActivityConsumrecords activity = open("13800000000");
        ListView list = activity.findViewById(R.id.lv_records);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2026-12-01 08:30:00", text(list, 0, R.id.tv_date));
        // The amount shows as a whole number with 元 appended and no decimals.
        assertEquals("20元", text(list, 0, R.id.tv_money));
        assertEquals("5070000000000001", text(list, 0, R.id.tv_cardno));
    }

    @Test
    public void consumeTabListsPaidRidesAsNegativeAmounts() {
        ActivityConsumrecords activity = open("13800000000");
        switchToConsume(activity);
        ListView list = activity.findViewById(R.id.lv_records);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-12-02 07:30:00", text(list, 0, R.id.tv_date));
        // Rides appear with a minus sign; 1.5 keeps its fraction while 2 is shown without one.
        assertEquals("-2元", text(list, 0, R.id.tv_money));
        assertEquals("-1.5元", text(list, 1, R.id.tv_money));
        assertEquals("乘车消费", text(list, 1, R.id.tv_paytype));
    }

    @Test
    public void emptyResultsShowNotRecord() {
        ActivityConsumrecords activity = open("13800000003");
        // With no records, the placeholder shows and the list is removed from the layout, on both
        // tabs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_notrecord).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lv_records).getVisibility());
        switchToConsume(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_notrecord).getVisibility());
    }

    @Test
    public void tapWhileLoadingIsIgnored() {
        ActivityConsumrecords activity = open("13800000000");
        switchToConsume(activity);
        // Recharge is tapped, which starts a load, and consume is tapped at once while that load
        // still shows progress.
        activity.findViewById(R.id.rl_type_recharge).performClick();
        activity.findViewById(R.id.rl_type_consume).performClick();
        TestServer.await(() -> !activity.progressIsShow());
        // time for the consume records, had the second tap asked for them, to replace the recharge list
        long end = System.currentTimeMillis() + 1000;
        TestServer.await(() -> System.currentTimeMillis() > end);
        ListView list = activity.findViewById(R.id.lv_records);
        // One row with the recharge card number means the recharge load won and the consume tap
        // was never acted on.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5070000000000001", text(list, 0, R.id.tv_cardno));
    }
}
