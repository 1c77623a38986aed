/*
 * Carries one record of identity, contact, card and registration details as a Serializable bean of
 * mostly string fields and a single int, with one getter and one setter per field and no logic
 * between them. Because it is Serializable, any field added later must also be serializable or be
 * marked transient.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.io.Serializable;

public class GetFaceInfoVtwoBean implements Serializable {


    private String idNo;
    private String name;
    private String phone;
    private String faceCardId;
    /**
     * faceStatus and registerStatus are raw strings; this class maps no codes to states, so
     * callers compare the values themselves.
     */
    private String faceStatus;
    private String registerStatus;
    /**
     * statusTips is stored separately from the two status fields and is not derived from them
     * here.
     */
    private String statusTips;
    /**
     * Defaults to 0 if never set, which reads the same as a real zero deposit.
     */
    private int deposit;
    /**
     * cardTypeCode and cardType are two independent fields; setting one leaves the other
     * untouched.
     */
    private String cardTypeCode;
    private String cardType;
    private String otherCardNo;
    private String registerTime;
    private String qrCardType;

    public String getIdNo() {
        return idNo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getFaceCardId() {
        return faceCardId;
    }

    public String getFaceStatus() {
        return faceStatus;
    }

    public String getRegisterStatus() {
        return registerStatus;
    }

    public String getStatusTips() {
        return statusTips;
    }

    public int getDeposit() {
        return deposit;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public String getCardType() {
        return cardType;
    }

    public String getOtherCardNo() {
        return otherCardNo;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getQrCardType() {
        return qrCardType;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFaceCardId(String faceCardId) {
        this.faceCardId = faceCardId;
    }

    public void setFaceStatus(String faceStatus) {
        this.faceStatus = faceStatus;
    }

    public void setRegisterStatus(String registerStatus) {
        this.registerStatus = registerStatus;
    }

    public void setStatusTips(String statusTips) {
        this.statusTips = statusTips;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setOtherCardNo(String otherCardNo) {
        this.otherCardNo = otherCardNo;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setQrCardType(String qrCardType) {
        this.qrCardType = qrCardType;
    }
}
