/*
 * Maps the data of CardInfoRequester's reply: the platform user id and the QR card number, both
 * kept as strings.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

/**
 * The user's QR card; both are empty when the user has none yet.
 */
public class QrcodeStatusBean {

    private String platformUserId;
    private String qrCardNo;

    public String getPlatformUserId() {
        return platformUserId;
    }

    public String getQrCardNo() {
        return qrCardNo;
    }
}
