/*
 * Repeats the appId, pagePath, query and uniqueId fields of GetInitAliParamBean and adds nextStep,
 * faceCardId and deposit. It is a Serializable bean with one getter and setter per field and no
 * checks.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.io.Serializable;

public class GetPretreatmentBean implements Serializable {

    private String appId;
    private String pagePath;
    private String query;
    /**
     * A plain string; nothing in this class restricts it to a fixed set of values.
     */
    private String nextStep;
    private String faceCardId;
    private String uniqueId;
    /**
     * An int that is 0 until set, so an absent deposit reads as zero.
     */
    private int deposit;

    public String getAppId() {
        return appId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getQuery() {
        return query;
    }

    public String getNextStep() {
        return nextStep;
    }

    public String getFaceCardId() {
        return faceCardId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public void setFaceCardId(String faceCardId) {
        this.faceCardId = faceCardId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }
}
