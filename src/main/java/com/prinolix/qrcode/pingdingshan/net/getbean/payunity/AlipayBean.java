/*
 * Maps a unified order reply whose payParam is a nested object. Only orderStr inside it is read,
 * and payParam is null if the reply lacks it.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean.payunity;

/**
 * The unified order's reply for Alipay ("22"): the order string to pay.
 */
public class AlipayBean {

    private PayParamBean payParam;

    public PayParamBean getPayParam() {
        return payParam;
    }

    public static class PayParamBean {

        private String orderStr;

        public String getOrderStr() {
            return orderStr;
        }
    }
}
