/*
 * Holds the uid and token from a login reply; both are read-only here.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

public class LoginBean {

    private String uid;
    private String token;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
