/*
 * Models a result set of several transaction records: the outer bean carries only a list of
 * ConsumeDataListBean rows, and each row is a flat set of fields with paired getters and setters.
 * Both levels implement Serializable, so a filled instance can be serialized as a whole, list
 * included, as long as the list object itself is serializable. No field is checked or converted,
 * and values stay exactly as set.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.io.Serializable;
import java.util.List;

/**
 * Description:应对码平台交易记录结果集(多条)
 */

public class GetConsumeRecordNewBean implements Serializable {

    /**
     * Null until setConsumeDataList is called, so callers must check for null before iterating; a
     * missing list and an empty one look different.
     */
    private List<ConsumeDataListBean> consumeDataList;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<ConsumeDataListBean> getConsumeDataList() {
        return consumeDataList;
    }

    /**
     * Keeps the given reference as is; later changes the caller makes to that list are seen here
     * too.
     */
    public void setConsumeDataList(List<ConsumeDataListBean> consumeDataList) {
        this.consumeDataList = consumeDataList;
    }

    /**
     * One transaction row; it must stay Serializable, or serializing the outer bean fails once the
     * list holds rows.
     */
    public static class ConsumeDataListBean implements Serializable{

        private String orderId;
        /**
         * tradeTime and consumeTime are stored as strings, so any format or ordering between them
         * is left to the code that reads them.
         */
        private String tradeTime;
        private String consumeTime;
        private String qrcardTypeName;
        private String qrcardTypeCode;
        private String cardName;
        /**
         * unitPrice and afterAmount are ints that default to 0, so a row where they were never set
         * cannot be told apart from a real zero.
         */
        private int unitPrice;
        private String payWay;
        private String payPurpose;
        private int afterAmount;
        /**
         * orgOrderId is a separate field from orderId; nothing here links or compares the two.
         */
        private String orgOrderId;
        private String cardNo;
        private String orderStatus;
        private String extend;
        private String qrcardTradeType;
        private String routeNo;
        private String routeName;

        public String getOrderId() {
            return orderId;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public String getConsumeTime() {
            return consumeTime;
        }

        public String getQrcardTypeName() {
            return qrcardTypeName;
        }

        public String getQrcardTypeCode() {
            return qrcardTypeCode;
        }

        public String getCardName() {
            return cardName;
        }

        public int getUnitPrice() {
            return unitPrice;
        }

        public String getPayWay() {
            return payWay;
        }

        public String getPayPurpose() {
            return payPurpose;
        }

        public int getAfterAmount() {
            return afterAmount;
        }

        public String getOrgOrderId() {
            return orgOrderId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getExtend() {
            return extend;
        }

        public String getQrcardTradeType() {
            return qrcardTradeType;
        }

        public String getRouteNo() {
            return routeNo;
        }

        public String getRouteName() {
            return routeName;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setTradeTime(String tradeTime) {
            this.tradeTime = tradeTime;
        }

        public void setConsumeTime(String consumeTime) {
            this.consumeTime = consumeTime;
        }

        public void setQrcardTypeName(String qrcardTypeName) {
            this.qrcardTypeName = qrcardTypeName;
        }

        public void setQrcardTypeCode(String qrcardTypeCode) {
            this.qrcardTypeCode = qrcardTypeCode;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public void setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
        }

        public void setPayWay(String payWay) {
            this.payWay = payWay;
        }

        public void setPayPurpose(String payPurpose) {
            this.payPurpose = payPurpose;
        }

        public void setAfterAmount(int afterAmount) {
            this.afterAmount = afterAmount;
        }

        public void setOrgOrderId(String orgOrderId) {
            this.orgOrderId = orgOrderId;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }

        public void setQrcardTradeType(String qrcardTradeType) {
            this.qrcardTradeType = qrcardTradeType;
        }

        public void setRouteNo(String routeNo) {
            this.routeNo = routeNo;
        }

        public void setRouteName(String routeName) {
            this.routeName = routeName;
        }
    }
}
