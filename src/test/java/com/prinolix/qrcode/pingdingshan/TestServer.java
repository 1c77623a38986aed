/*
 * Creates and starts one AppServer on first use and publishes its URL in the app.server system
 * property. login writes a session issued by that server, and the server's param config, straight
 * into the app's preferences. await pumps the main looper until a condition holds or 30 s pass.
 * Tests call server() or login() before building a screen, so the property and session exist when
 * the screen first reads them.
 */
package com.prinolix.qrcode.pingdingshan;

import android.content.Context;

import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceLogin;
import com.prinolix.qrcode.pingdingshan.sharedpreference.SharePreferenceParam;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.fail;

/**
 * One AppServer stand-in for all tests, which the app reaches through app.server, and the steps
 * the tests share.
 */
public class TestServer {

    /**
     * Lives for the whole test JVM, so a change one test makes to its data is seen by later tests
     * unless restored.
     */
    private static AppServer server;

    /**
     * synchronized, so concurrent first calls still create and start only one server.
     */
    public static synchronized AppServer server() {
        if (server == null) {
            try {
                server = new AppServer(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("app.server", server.url());
        }
        return server;
    }

    /**
     * Stores a session of the stand-in for the phone, and its param config, as login would.
     */
    public static void login(Context context, String phone) {
        // Element 0 is stored as the uid and element 1 as the token.
        String[] session = server().newSession(phone);
        SharePreferenceLogin login = new SharePreferenceLogin(context);
        login.saveLoginStatus(true);
        login.saveLoginPhone(phone);
        login.saveUid(session[0]);
        login.saveToken(session[1]);
        // Reads the field directly, because the server() call above has already set it.
        new SharePreferenceParam(context).saveParamInfos(server.data.get("param").toString());
    }

    /**
     * Runs the main looper until the condition holds, as background requests answer.
     */
    public static void await(BooleanSupplier condition) {
        // 600 rounds of 50 ms give the 30 s named in the failure message.
        for (int i = 0; i < 600; i++) {
            // Runs posted main-thread work first, so callbacks from answered requests can change
            // the condition before it is checked.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in 30 s");
    }
}
