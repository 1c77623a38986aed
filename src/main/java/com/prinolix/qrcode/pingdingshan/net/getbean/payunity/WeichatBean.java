/*
 * Maps a unified order reply with the payer's name, the card's name and number, and payParam as a
 * single string. Its fields match CcbBean; AlipayBean instead nests payParam as an object.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean.payunity;

/**
 * The unified order's reply for WeChat Pay ("20"): the card it pays for and the pay parameters.
 */
public class WeichatBean {

    private String name;
    private String cardName;
    private String cardNo;
    private String payParam;

    public String getName() {
        return name;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getPayParam() {
        return payParam;
    }
}
