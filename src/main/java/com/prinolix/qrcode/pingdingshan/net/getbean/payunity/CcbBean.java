/*
 * Maps a unified order reply with the payer's name, the card's name and number, and a payParam
 * kept as one string. In AlipayBean, by contrast, payParam is an object. It has the same shape as
 * WeichatBean.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean.payunity;

/**
 * The unified order's reply for CCB pay ("80"): the card it pays for and the pay parameters.
 */
public class CcbBean {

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
