/*
 * Carries one recogId string, null until set; unlike its neighbours, it isn't Serializable.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

public class IdentifyFaceCheckBean {

    private String recogId;

    public String getRecogId() {
        return recogId;
    }

    public void setRecogId(String recogId) {
        this.recogId = recogId;
    }
}
