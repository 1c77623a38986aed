/*
 * Wraps a list of QrCardTypeListBean entries, each a flat Serializable record of string fields
 * with a getter and setter per field. The outer bean exposes the list as an ArrayList rather than
 * a List, so callers must pass that concrete type to the setter. Nothing is parsed or validated:
 * every value, including the amounts and the JSON text, stays as the string that was set.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetQrCardListBean implements Serializable {

    /**
     * Null until set; the getter returns this same object, so callers that modify it change the
     * bean's contents.
     */
    private ArrayList<QrCardTypeListBean> qrCardTypeList;

    public ArrayList<QrCardTypeListBean> getQrCardTypeList() {
        return qrCardTypeList;
    }

    public void setQrCardTypeList(ArrayList<QrCardTypeListBean> qrCardTypeList) {
        this.qrCardTypeList = qrCardTypeList;
    }

    /**
     * Must remain Serializable, otherwise serializing a GetQrCardListBean that holds entries
     * fails.
     */
    public static class QrCardTypeListBean implements Serializable {

        private String qrcardType;
        private String qrcardCode;
        private String qrcardName;
        private String qrcardStatus;
        /**
         * writeAmount and rechargeAmount are kept as strings, so any arithmetic on them needs
         * parsing first; a null or non-numeric value is not caught here.
         */
        private String writeAmount;
        private String rechargeAmount;
        private String tradeType;
        private String payType;
        /**
         * Raw text named as JSON; it is not parsed in this class.
         */
        private String limitJson;
        private String appId;
        /**
         * A string, not a boolean, so callers compare its value themselves.
         */
        private String faceFlag;

        public String getQrcardType() {
            return qrcardType;
        }

        public String getQrcardCode() {
            return qrcardCode;
        }

        public String getQrcardName() {
            return qrcardName;
        }

        public String getQrcardStatus() {
            return qrcardStatus;
        }

        public String getWriteAmount() {
            return writeAmount;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getPayType() {
            return payType;
        }

        public String getLimitJson() {
            return limitJson;
        }

        public String getAppId() {
            return appId;
        }

        public String getFaceFlag() {
            return faceFlag;
        }

        public void setQrcardType(String qrcardType) {
            this.qrcardType = qrcardType;
        }

        public void setQrcardCode(String qrcardCode) {
            this.qrcardCode = qrcardCode;
        }

        public void setQrcardName(String qrcardName) {
            this.qrcardName = qrcardName;
        }

        public void setQrcardStatus(String qrcardStatus) {
            this.qrcardStatus = qrcardStatus;
        }

        public void setWriteAmount(String writeAmount) {
            this.writeAmount = writeAmount;
        }

        public void setRechargeAmount(String rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setLimitJson(String limitJson) {
            this.limitJson = limitJson;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setFaceFlag(String faceFlag) {
            this.faceFlag = faceFlag;
        }
    }
}
