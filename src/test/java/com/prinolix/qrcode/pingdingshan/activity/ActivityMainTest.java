/*
 * Starts ActivityMain from the launcher intent against the test server. The tests check what the
 * screen shows and which activity each tap starts, reading started intents back one at a time from
 * the activity's shadow. Privacy consent is a stored boolean: start(true) writes it first so no
 * prompt appears, while start(false) leaves whatever earlier steps stored. Tests that change the
 * server's shared data restore it in finally. Every test ends in destroy(), so no screen stays
 * registered on the event bus.
 */
package com.prinolix.qrcode.pingdingshan.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.TestServer;
import com.prinolix.qrcode.pingdingshan.activity.faceriding.ActivityChooseCard;
import com.prinolix.qrcode.pingdingshan.data.event.RefreshParamInfoEvent;
import com.prinolix.qrcode.pingdingshan.fragment.HomeFragment;
import com.prinolix.qrcode.pingdingshan.fragment.MyselfFragment;
import com.prinolix.qrcode.pingdingshan.net.getbean.LoadQrcodeParamBean;
import com.prinolix.qrcode.pingdingshan.remote.ResponseParser;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceParam;
import com.prinolix.qrcode.pingdingshan.utils.SpUtils;
import com.prinolix.qrcode.pingdingshan.view.PopRequestAgainPrivacy;
import com.prinolix.qrcode.pingdingshan.view.PopRequestPrivacy;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app: ActivityMain, its privacy prompts, its tabs, the home news and the "mine"
 * tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * The Robolectric application, whose preferences and popup windows the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can pause, resume and destroy the last started screen.
     */
    private ActivityController<ActivityMain> controller;

    /**
     * The flag is set only when agreed is true; passing false does not clear a flag an earlier
     * step stored.
     */
    private ActivityMain start(boolean agreed) {
        TestServer.server();
        if (agreed) {
            SpUtils.putBoolean(app, "isHaveAgreedPrivacy", true);
        }
        // The launcher intent starts the screen as a home-screen tap would, and setup() runs
        // create, start and resume.
        controller = Robolectric.buildActivity(ActivityMain.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Runs posted main-thread work so fragments and popups exist before the test looks.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Unregisters the screen from the event bus, which outlives the test.
     */
    @After
    public void destroy() {
        controller.destroy();
    }

    /**
     * Returns the first visible fragment, or null when none is visible.
     */
    private Fragment shown(ActivityMain activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    private Class<?> next(ActivityMain activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next one in
        // start order.
        return classOf(shadowOf(activity).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Loads the class named in the intent's component, so tests compare classes rather
            // than strings.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ClickableSpan linkAt(TextView text, int index) {
        // Takes the first clickable span covering the character at index, so the index must fall
        // inside a link.
        return ((Spanned) text.getText()).getSpans(index, index + 1, ClickableSpan.class)[0];
    }

    @Test
    public void theLauncherOpensTheHomeTab() {
        ActivityMain activity = start(true);
        assertTrue(shown(activity) instanceof HomeFragment);
        // The home fragment's view sits directly in frame_content.
        assertSame(activity.findViewById(R.id.frame_content), shown(activity).getView().getParent());
    }

    @Test
    public void privacyIsAskedUntilAgreedWithTheBoxTicked() {
        ActivityMain activity = start(false);
        PopRequestPrivacy pop = (PopRequestPrivacy) shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // not focusable: the back key reaches ActivityMain instead of dismissing the prompt
        assertFalse(pop.isFocusable());
        // Character 10 falls inside the privacy link, which opens ActivityNewsWeb with the page in
        // weburl.
        linkAt(pop.tv_privacy, 10).onClick(pop.tv_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNewsWeb.class, classOf(privacy));
        assertEquals("https://helpdoc.example/privacy.html", privacy.getStringExtra("weburl"));

        // Agreeing with the box unticked only shows a toast, and the prompt stays up.
        pop.btn_pos.performClick();
        assertEquals(activity.getString(R.string.aty_main_select_checkbox), ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());
        pop.cb_privacy.setChecked(true);
        pop.btn_pos.performClick();
        assertFalse(pop.isShowing());
        assertTrue(SpUtils.getBoolean(app, "isHaveAgreedPrivacy", false));

        // Starting again with the flag now stored shows no new prompt, so the latest popup is
        // still the old one.
        start(false);
        assertSame(pop, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void decliningTwiceClosesTheMainScreen() {
        ActivityMain activity = start(false);
        PopRequestPrivacy pop = (PopRequestPrivacy) shadowOf(app).getLatestPopupWindow();
        // Declining once swaps in a second prompt, which is also not focusable.
        pop.btn_neg.performClick();
        PopRequestAgainPrivacy again = (PopRequestAgainPrivacy) shadowOf(app).getLatestPopupWindow();
        assertFalse(pop.isShowing());
        assertTrue(again.isShowing());
        assertFalse(again.isFocusable());
        // Character 22 of the second prompt falls inside the registration link.
        linkAt(again.tvPrivacy, 22).onClick(again.tvPrivacy);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNewsWeb.class, classOf(agreement));
        assertEquals("https://docs.example/register.html", agreement.getStringExtra("weburl"));

        // Declining again closes ActivityMain and stores no consent.
        again.btnNeg.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SpUtils.getBoolean(app, "isHaveAgreedPrivacy", false));
    }

    @Test
    public void tabsSwitchAndTheQrButtonNeedsLogin() {
        ActivityMain activity = start(true);
        activity.findViewById(R.id.tv_my).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof MyselfFragment);
        // The selected tab's text takes the theme color.
        assertEquals(activity.getResources().getColor(R.color.app_theme), ((TextView) activity.findViewById(R.id.tv_my)).getCurrentTextColor());
        activity.findViewById(R.id.tv_home).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof HomeFragment);

        // Without login the QR button opens the login screen; once login state is stored, the same
        // tap opens the QR screen with no restart.
        activity.findViewById(R.id.iv_qrcode).performClick();
        assertEquals(ActivityLogin.class, next(activity));
        TestServer.login(activity, "13800000000");
        activity.findViewById(R.id.iv_qrcode).performClick();
        assertEquals(ActivityQrcode.class, next(activity));
    }

    @Test
    public void mineTabShowsThePhoneAndOpensItsEntriesAfterLogin() {
        ActivityMain activity = start(true);
        activity.findViewById(R.id.tv_my).performClick();
        ShadowLooper.idleMainLooper();
        TextView phone = activity.findViewById(R.id.tv_mine_phone);
        assertEquals(activity.getString(R.string.mine_notlogin), phone.getText().toString());
        activity.findViewById(R.id.tv_mine_consumrecords).performClick();
        assertEquals(ActivityLogin.class, next(activity));

        TestServer.login(activity, "13800000000");
        // The phone shows after a pause and resume, once login was stored behind the screen.
        controller.pause().resume();
        assertEquals("13800000000", phone.getText().toString());
        // entries and screens are parallel arrays: each entry must open the screen at the same
        // index.
        int[] entries = {R.id.tv_mine_consumrecords, R.id.tv_mine_annualreview_old, R.id.tv_mine_annualreview_record, R.id.tv_mine_more};
        Class<?>[] screens = {ActivityConsumrecords.class, ActivityAnnualreviewOld.class, ActivityAnnualreviewRecord.class, ActivityMore.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i], next(activity));
        }
    }

    @Test
    public void homeLoadsTheNewsAndLoadsThemAgainOnPull() throws Exception {
        ActivityMain activity = start(true);
        RecyclerView list = activity.findViewById(R.id.rl_news);
        ViewPager pager = activity.findViewById(R.id.vp_top);
        View topImage = activity.findViewById(R.id.ivTop);
        // Waits until both news lists arrived: two list items, two banner pages, and the banner
        // shown.
        TestServer.await(() -> list.getAdapter().getItemCount() == 2 && pager.getAdapter().getCount() == 2 && pager.getVisibility() == View.VISIBLE);
        // A shown banner hides the static top image.
        assertEquals(View.GONE, topImage.getVisibility());
        // Drains delayed main-thread tasks, so none runs between the clicks below and their
        // checks.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNowTitleWeb.class, classOf(detail));
        // The first list item opens ActivityNowTitleWeb with its content id N2001 as weburl; the
        // first banner page passes N1001.
        assertEquals("N2001", detail.getStringExtra("weburl"));
        pager.getChildAt(0).performClick();
        assertEquals("N1001", shadowOf(activity).getNextStartedActivity().getStringExtra("weburl"));

        // Reads the support library's private listener field, since there is no public way to
        // trigger a pull.
        Field listenerField = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listenerField.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listenerField.get(activity.findViewById(R.id.srl_refresh));
        JsonArray news = TestServer.server().data.getAsJsonArray("news");
        JsonArray fewer = new JsonArray();
        for (JsonElement item : news) {
            String id = item.getAsJsonObject().get("contentId").getAsString();
            // Drops N1002 and N2002, leaving one item for each list.
            if (!id.equals("N1002") && !id.equals("N2002")) {
                fewer.add(item);
            }
        }
        // Replacing news in the shared data changes what the test server returns on the next load.
        TestServer.server().data.add("news", fewer);
        try {
            pull.onRefresh();
            // With a single banner item the banner is hidden, and the static image shows again.
            TestServer.await(() -> list.getAdapter().getItemCount() == 1 && topImage.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, pager.getVisibility());
        } finally {
            // Restores the full news in finally, so later tests see the original data.
            TestServer.server().data.add("news", news);
        }

        // With no active network, a pull only shows the app_notnet toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull.onRefresh();
        assertEquals(activity.getString(R.string.app_notnet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeTabsOpenTheirScreensAfterLogin() {
        ActivityMain activity = start(true);
        // Without login this tab opens the login screen, while iv_tabmore only shows a toast that
        // the function is not open.
        activity.findViewById(R.id.iv_tabcloudrechargecard).performClick();
        assertEquals(ActivityLogin.class, next(activity));
        activity.findViewById(R.id.iv_tabmore).performClick();
        assertEquals(activity.getString(R.string.app_function_notopen), ShadowToast.getTextOfLatestToast());

        TestServer.login(activity, "13800000000");
        // Parallel arrays again: once logged in, tab i must open screens[i].
        int[] tabs = {R.id.iv_tabrecharge, R.id.iv_tabcloudrechargecard, R.id.iv_tab_seniorcardrefund, R.id.iv_tabcareful,
                R.id.iv_tabidentify, R.id.iv_tabcardreview, R.id.iv_faceservice, R.id.iv_tabusehelp};
        Class<?>[] screens = {ActivityMypurse.class, ActivityCloudRechargeCard.class, ActivitySeniorCardRefund.class, ActivityCareful.class,
                ActivityIdentifyShow.class, ActivityAnnualreviewSelectType.class, ActivityChooseCard.class, ActivityNowTitleWeb.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(screens[i], next(activity));
        }
    }

    @Test
    public void aRefreshEventReloadsTheStaleParamConfig() {
        SharePreferenceParam param = new SharePreferenceParam(app);
        start(true);
        // Waits for the startup param load to store something before overwriting it.
        TestServer.await(() -> !param.getParamInfos().isEmpty());
        // Stores a config whose paramVersion is 0, so it differs from the test server's.
        param.saveParamInfos("{\"cityQrParamConfig\":{\"paramVersion\":\"0\"}}");
        // The refresh event makes the screen fetch the param config again.
        EventBus.getDefault().post(new RefreshParamInfoEvent());
        // Waits until the stored version matches the test server's paramVersion.
        TestServer.await(() -> ((LoadQrcodeParamBean) ResponseParser.fromJson(param.getParamInfos(), new LoadQrcodeParamBean()))
                .getCityQrParamConfig().getParamVersion().equals(TestServer.server().paramConfig().get("paramVersion").getAsString()));
    }
}
