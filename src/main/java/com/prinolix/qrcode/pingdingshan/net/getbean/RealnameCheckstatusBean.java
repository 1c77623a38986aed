/*
 * Flat Serializable record of a person's real-name state: status, authorization, tips and URL
 * text, a required flag, an expiry date, a name and an ID number. Every value is stored and
 * returned unchanged, with no validation.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.io.Serializable;

public class RealnameCheckstatusBean implements Serializable {

    private String realNameAuthorization;
    private String realNameStatus;
    private String realNameUrl;
    /**
     * The only non-String field. It reads false until setMustRealName(true) is called, so an unset
     * value looks like "not required".
     */
    private boolean mustRealName;
    private String realNameTips;
    /**
     * Stored as text, so comparing the expiry with the current time needs parsing by the caller.
     */
    private String expireDate;
    private String name;
    private String idNo;

    public String getExpireDate() {
        return expireDate;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getName() {
        return name;
    }

    public String getRealNameAuthorization() {
        return realNameAuthorization;
    }

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameTips() {
        return realNameTips;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public boolean isMustRealName() {
        return mustRealName;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setMustRealName(boolean mustRealName) {
        this.mustRealName = mustRealName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealNameAuthorization(String realNameAuthorization) {
        this.realNameAuthorization = realNameAuthorization;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRealNameTips(String realNameTips) {
        this.realNameTips = realNameTips;
    }

    public void setRealNameUrl(String realNameUrl) {
        this.realNameUrl = realNameUrl;
    }
}
