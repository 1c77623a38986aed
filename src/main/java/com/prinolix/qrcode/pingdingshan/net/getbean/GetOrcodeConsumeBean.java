/*
 * Holds one QR ride record, with status, time and amount all kept as strings for callers to parse.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

/**
 * One bus ride paid with the QR card.
 */
public class GetOrcodeConsumeBean {

    /**
     * "01" once paid
     */
    private String orderStatus;
    /**
     * yyyyMMddHHmmss
     */
    private String consumeTime;
    /**
     * in fen
     */
    private String amount;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getConsumeTime() {
        return consumeTime;
    }

    /**
     * A whole number of fen as a string; "150" is 1.50 yuan after dividing by 100.
     */
    public String getAmount() {
        return amount;
    }
}
