/*
 * Holds five text fields with setters and getters; there is no logic. Date and money stay plain
 * text, so any formatting or number conversion happens wherever a row is shown.
 */
package com.prinolix.qrcode.pingdingshan.toolbean;

/**
 * One row of the recharge or consume records.
 */
public class ConsumrecordsBean {

    private String date;
    /**
     * Kept as a String; this bean never converts it to a number.
     */
    private String money;
    private String paytype;
    private String payPurpose;
    private String cardNo;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setPayPurpose(String payPurpose) {
        this.payPurpose = payPurpose;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
