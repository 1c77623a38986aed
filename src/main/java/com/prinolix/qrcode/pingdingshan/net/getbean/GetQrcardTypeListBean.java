/*
 * Holds a list of card-type records, each of which may carry its own list of child records, as
 * plain mutable objects with no logic of their own. Data moves only through the setters and
 * getters: each setter stores the given reference and each getter returns it unchanged, so edits
 * made through a returned list show up in the bean. All three classes implement Serializable, so
 * the whole two-level tree can be serialized in one pass as long as the List objects supplied are
 * themselves serializable.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level holder with a single list field. Nothing initializes that field, so getQrCardTypeList
 * returns null until setQrCardTypeList is called, and callers that iterate the result must handle
 * that case.
 */
public class GetQrcardTypeListBean implements Serializable {

    /**
     * The element type is the static nested class below, not the same-named nested class in
     * testbean from this package. The two declare different fields, so imports must pick the right
     * one.
     */
    private List<QrCardTypeListBean> qrCardTypeList;

    /**
     * Returns the stored list itself rather than a copy, so adding, removing or reordering entries
     * through the result changes this bean directly.
     */
    public List<QrCardTypeListBean> getQrCardTypeList() {
        return qrCardTypeList;
    }

    /**
     * Keeps the caller's reference as given. A null list and an empty list are both accepted and
     * stay distinguishable, since getQrCardTypeList hands back exactly what was stored.
     */
    public void setQrCardTypeList(List<QrCardTypeListBean> qrCardTypeList) {
        this.qrCardTypeList = qrCardTypeList;
    }

    /**
     * Static nested, so it can be built without an enclosing GetQrcardTypeListBean. When the outer
     * bean is serialized, every element and each element's children are serialized with it.
     */
    public static class QrCardTypeListBean implements Serializable {

        /**
         * String fields start as null and stay null unless their setter runs; nothing here fills
         * in a default.
         */
        private String appId;
        /**
         * Amounts are split across types: balance, deposit and needDeposit are int, while
         * rechargeAmount and writeAmount are String, so combining them needs parsing. An unset int
         * reads as 0, which can't be told apart from a real zero.
         */
        private int balance;
        private String cardBin;
        private String cardNo;
        private int deposit;
        private int expireMonth;
        private String faceFlag;
        /**
         * Held as plain text. No code here parses it, so callers must read and check whatever
         * structure it carries.
         */
        private String limitJson;
        /**
         * These primitive booleans default to false, so a flag that was never set looks the same
         * as one set to false.
         */
        private boolean monthCard;
        private boolean needAudit;
        /**
         * Named like the nearby booleans but typed int, so it keeps whatever number it is given
         * rather than true or false.
         */
        private int needDeposit;
        private String openStatus;
        private String payType;
        private String qrcardCode;
        private String qrcardName;
        private String qrcardStatus;
        private String qrcardType;
        /**
         * Kept as text exactly as supplied; no number format, sign or scale is checked.
         */
        private String rechargeAmount;
        private boolean syncAccount;
        private String tradeType;
        private String writeAmount;
        /**
         * Holds only one further level. ChildrenBean declares no children field, so the tree is at
         * most two levels deep.
         */
        private List<ChildrenBean> children;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public int getBalance() {
            return balance;
        }

        /**
         * Like every int setter in this file, accepts any value, negatives included, with no range
         * check.
         */
        public void setBalance(int balance) {
            this.balance = balance;
        }

        public String getCardBin() {
            return cardBin;
        }

        public void setCardBin(String cardBin) {
            this.cardBin = cardBin;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public int getDeposit() {
            return deposit;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public int getExpireMonth() {
            return expireMonth;
        }

        public void setExpireMonth(int expireMonth) {
            this.expireMonth = expireMonth;
        }

        public String getFaceFlag() {
            return faceFlag;
        }

        public void setFaceFlag(String faceFlag) {
            this.faceFlag = faceFlag;
        }

        public String getLimitJson() {
            return limitJson;
        }

        public void setLimitJson(String limitJson) {
            this.limitJson = limitJson;
        }

        /**
         * Boolean accessors use the is prefix, which bean conventions expect for primitive boolean
         * properties; the matching setters keep the set prefix.
         */
        public boolean isMonthCard() {
            return monthCard;
        }

        public void setMonthCard(boolean monthCard) {
            this.monthCard = monthCard;
        }

        public boolean isNeedAudit() {
            return needAudit;
        }

        public void setNeedAudit(boolean needAudit) {
            this.needAudit = needAudit;
        }

        public int getNeedDeposit() {
            return needDeposit;
        }

        public void setNeedDeposit(int needDeposit) {
            this.needDeposit = needDeposit;
        }

        public String getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(String openStatus) {
            this.openStatus = openStatus;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getQrcardCode() {
            return qrcardCode;
        }

        public void setQrcardCode(String qrcardCode) {
            this.qrcardCode = qrcardCode;
        }

        public String getQrcardName() {
            return qrcardName;
        }

        public void setQrcardName(String qrcardName) {
            this.qrcardName = qrcardName;
        }

        public String getQrcardStatus() {
            return qrcardStatus;
        }

        public void setQrcardStatus(String qrcardStatus) {
            this.qrcardStatus = qrcardStatus;
        }

        public String getQrcardType() {
            return qrcardType;
        }

        public void setQrcardType(String qrcardType) {
            this.qrcardType = qrcardType;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public void setRechargeAmount(String rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
        }

        public boolean isSyncAccount() {
            return syncAccount;
        }

        public void setSyncAccount(boolean syncAccount) {
            this.syncAccount = syncAccount;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getWriteAmount() {
            return writeAmount;
        }

        public void setWriteAmount(String writeAmount) {
            this.writeAmount = writeAmount;
        }

        /**
         * Returns the stored children list reference, or null when none was set. An empty list and
         * a null list are kept distinct.
         */
        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * Repeats the parent's fields, adds cardName and icCardType, and has no children list.
         * Copying between the parent and child types has to handle those differences field by
         * field.
         */
        public static class ChildrenBean implements Serializable {

            private String appId;
            private int balance;
            private String cardBin;
            /**
             * In this class, cardName and icCardType exist only at this child level; the parent
             * QrCardTypeListBean has neither.
             */
            private String cardName;
            private String cardNo;
            private int deposit;
            private int expireMonth;
            private String faceFlag;
            private String icCardType;
            /**
             * Same raw-text field as at the parent level, but the child's value is separate.
             * Parent and child can differ, and nothing keeps them in step.
             */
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

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public int getBalance() {
                return balance;
            }

            public void setBalance(int balance) {
                this.balance = balance;
            }

            public String getCardBin() {
                return cardBin;
            }

            public void setCardBin(String cardBin) {
                this.cardBin = cardBin;
            }

            public String getCardName() {
                return cardName;
            }

            public void setCardName(String cardName) {
                this.cardName = cardName;
            }

            public String getCardNo() {
                return cardNo;
            }

            public void setCardNo(String cardNo) {
                this.cardNo = cardNo;
            }

            public int getDeposit() {
                return deposit;
            }

            public void setDeposit(int deposit) {
                this.deposit = deposit;
            }

            public int getExpireMonth() {
                return expireMonth;
            }

            public void setExpireMonth(int expireMonth) {
                this.expireMonth = expireMonth;
            }

            public String getFaceFlag() {
                return faceFlag;
            }

            public void setFaceFlag(String faceFlag) {
                this.faceFlag = faceFlag;
            }

            public String getIcCardType() {
                return icCardType;
            }

            public void setIcCardType(String icCardType) {
                this.icCardType = icCardType;
            }

            public String getLimitJson() {
                return limitJson;
            }

            public void setLimitJson(String limitJson) {
                this.limitJson = limitJson;
            }

            public boolean isMonthCard() {
                return monthCard;
            }

            public void setMonthCard(boolean monthCard) {
                this.monthCard = monthCard;
            }

            public boolean isNeedAudit() {
                return needAudit;
            }

            public void setNeedAudit(boolean needAudit) {
                this.needAudit = needAudit;
            }

            public int getNeedDeposit() {
                return needDeposit;
            }

            public void setNeedDeposit(int needDeposit) {
                this.needDeposit = needDeposit;
            }

            public String getOpenStatus() {
                return openStatus;
            }

            public void setOpenStatus(String openStatus) {
                this.openStatus = openStatus;
            }

            public String getPayType() {
                return payType;
            }

            public void setPayType(String payType) {
                this.payType = payType;
            }

            public String getQrcardCode() {
                return qrcardCode;
            }

            public void setQrcardCode(String qrcardCode) {
                this.qrcardCode = qrcardCode;
            }

            public String getQrcardName() {
                return qrcardName;
            }

            public void setQrcardName(String qrcardName) {
                this.qrcardName = qrcardName;
            }

            public String getQrcardStatus() {
                return qrcardStatus;
            }

            public void setQrcardStatus(String qrcardStatus) {
                this.qrcardStatus = qrcardStatus;
            }

            public String getQrcardType() {
                return qrcardType;
            }

            public void setQrcardType(String qrcardType) {
                this.qrcardType = qrcardType;
            }

            public String getRechargeAmount() {
                return rechargeAmount;
            }

            public void setRechargeAmount(String rechargeAmount) {
                this.rechargeAmount = rechargeAmount;
            }

            public boolean isSyncAccount() {
                return syncAccount;
            }

            public void setSyncAccount(boolean syncAccount) {
                this.syncAccount = syncAccount;
            }

            public String getTradeType() {
                return tradeType;
            }

            public void setTradeType(String tradeType) {
                this.tradeType = tradeType;
            }

            public String getWriteAmount() {
                return writeAmount;
            }

            public void setWriteAmount(String writeAmount) {
                this.writeAmount = writeAmount;
            }
        }
    }
}
