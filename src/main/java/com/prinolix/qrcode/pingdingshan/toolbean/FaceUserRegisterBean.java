/*
 * Holds seven text fields and is Serializable, so one instance can be carried in an Intent or
 * Bundle from step to step while it is filled in. Every field is null until its setter runs, and
 * nothing here checks that the form is complete.
 */
package com.prinolix.qrcode.pingdingshan.toolbean;

import java.io.Serializable;

/**
 * What the face riding registration collects step by step: the form's name, ID number, card type
 * (and for a worker the bound card number and staff type), then the two uploaded image URLs.
 */
public class FaceUserRegisterBean implements Serializable {

    private String name;
    private String idcard;
    private String cardTypeCode;
    /**
     * Stays null unless a worker card type was chosen, so readers must allow for null.
     */
    private String bindcardNo;
    /**
     * Set only together with the bound card number for a worker; otherwise null.
     */
    private String staffType;
    /**
     * Null until the ID card image upload has finished and its URL is set.
     */
    private String urlidcard;
    /**
     * Null until the photo upload has finished and its URL is set.
     */
    private String urlphoto;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public String getBindcardNo() {
        return bindcardNo;
    }

    public void setBindcardNo(String bindcardNo) {
        this.bindcardNo = bindcardNo;
    }

    public String getStaffType() {
        return staffType;
    }

    public void setStaffType(String staffType) {
        this.staffType = staffType;
    }

    public String getUrlidcard() {
        return urlidcard;
    }

    public void setUrlidcard(String urlidcard) {
        this.urlidcard = urlidcard;
    }

    public String getUrlphoto() {
        return urlphoto;
    }

    public void setUrlphoto(String urlphoto) {
        this.urlphoto = urlphoto;
    }
}
