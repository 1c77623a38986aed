/*
 * Maps a reply's list of pay orders, each with status, time, amount, card number, pay purpose and
 * select type kept as strings.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.util.List;

public class GetOrderPayBean {

    /**
     * Stays null unless the reply's data holds orderList; nothing here defaults it to an empty
     * list.
     */
    private List<OrderListBean> orderList;

    public List<OrderListBean> getOrderList() {
        return orderList;
    }

    /**
     * Has no setters, so its fields are filled only from the reply and are read through the
     * getters.
     */
    public static class OrderListBean {
        /**
         * "success" once paid
         */
        private String orderStatus;
        /**
         * yyyyMMddHHmmss
         */
        private String orderGenerateTime;
        /**
         * in fen
         */
        private String orderAmt;
        private String selectType;
        private String payPurpose;
        private String cardNo;

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderGenerateTime() {
            return orderGenerateTime;
        }

        /**
         * A whole number of fen as a string; "2000" is 20.00 yuan.
         */
        public String getOrderAmt() {
            return orderAmt;
        }

        public String getSelectType() {
            return selectType;
        }

        public String getPayPurpose() {
            return payPurpose;
        }

        public String getCardNo() {
            return cardNo;
        }
    }
}
