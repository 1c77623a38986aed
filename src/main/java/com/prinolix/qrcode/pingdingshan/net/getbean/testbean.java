/*
 * Declares the same two-level card-type shape as GetQrcardTypeListBean but has no methods at all,
 * only the implicit default constructors. Its private fields can therefore be filled or read only
 * by reflection-based code or by Java deserialization. All three classes implement Serializable,
 * so the list and its nested entries serialize together.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.io.Serializable;
import java.util.List;

public class testbean implements Serializable {

    private List<QrCardTypeListBean> qrCardTypeList;

    /**
     * Differs from GetQrcardTypeListBean.QrCardTypeListBean: this level adds cardName and
     * icCardType and has no limitJson field.
     */
    public static class QrCardTypeListBean implements Serializable {

        private String appId;
        private int balance;
        private String cardBin;
        private String cardName;
        private String cardNo;
        private int deposit;
        private int expireMonth;
        private String faceFlag;
        private String icCardType;
        private boolean monthCard;
        private boolean needAudit;
        private int needDeposit;
        private String openStatus;
        private String payType;
        private String qrcardCode;
        private String qrcardName;
        private String qrcardStatus;
        private String qrcardType;
        private String rechargeAmount;
        private boolean syncAccount;
        private String tradeType;
        private String writeAmount;
        private List<ChildrenBean> children;

        /**
         * Matches GetQrcardTypeListBean's ChildrenBean field for field, including limitJson, and
         * likewise carries no further children list.
         */
        public static class ChildrenBean implements Serializable {

            private String appId;
            private int balance;
            private String cardBin;
            private String cardName;
            private String cardNo;
            private int deposit;
            private int expireMonth;
            private String faceFlag;
            private String icCardType;
            private String limitJson;
            private boolean monthCard;
            private boolean needAudit;
            private int needDeposit;
            private String openStatus;
            private String payType;
            private String qrcardCode;
            private String qrcardName;
            private String qrcardStatus;
            private String qrcardType;
            private String rechargeAmount;
            private boolean syncAccount;
            private String tradeType;
            private String writeAmount;
        }
    }
}
