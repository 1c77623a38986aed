/*
 * Each pay method hands its parameter string to PaySdk.pay and writes the returned flag to the
 * static GYDZApplication.paySucceeded. That replaces the previous payment's value, so readers must
 * check the flag right after the payment they care about. formatAmount is a separate, pure
 * fen-to-yuan text helper.
 */
package com.prinolix.qrcode.pingdingshan.utils;

import android.app.Activity;
import android.os.Handler;

import com.prinolix.qrcode.pingdingshan.GYDZApplication;
import com.prinolix.qrcode.pingdingshan.net.getbean.payunity.WeichatBean;

import java.math.BigDecimal;

import billing.PaySdk;

/**
 * Hands each payment to the pay SDK; GYDZApplication.paySucceeded tells whether it was paid.
 */
public class PayHelper {

    /**
     * Alipay; a given handler gets a message once it is paid.
     */
    public static void payByAlipay(Activity activity, String orderStr, Handler handler) {
        GYDZApplication.paySucceeded = PaySdk.pay(orderStr);
        if (GYDZApplication.paySucceeded && handler != null) {
            // Sends message 0, and only on success; a failure shows only through paySucceeded.
            handler.sendEmptyMessage(0);
        }
    }

    public static void startWeixinPay(Activity activity, WeichatBean weichatBean) {
        GYDZApplication.paySucceeded = PaySdk.pay(weichatBean.getPayParam());
    }

    public static void startCcbPay(Activity activity, String payParam) {
        GYDZApplication.paySucceeded = PaySdk.pay(payParam);
    }

    /**
     * An amount in fen as yuan, e.g. 1000 as "10元" and 1050 as "10.5元".
     */
    public static String formatAmount(int fen) {
        // valueOf(fen, 2) moves the decimal point two places: 1050 becomes 10.50 and then "10.5元".
        // 5 gives "0.05元", 0 gives "0元" and -100 gives "-1元".
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString() + "元";
    }
}
