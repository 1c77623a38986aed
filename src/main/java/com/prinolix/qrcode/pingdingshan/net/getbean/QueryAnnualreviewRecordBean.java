/*
 * Wraps a list of review records, each holding a card number, a submit date and a status string,
 * so they travel as one Serializable object.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

import java.io.Serializable;
import java.util.List;

public class QueryAnnualreviewRecordBean implements Serializable {

    private List<ReviewList> reviewList;

    public List<ReviewList> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<ReviewList> reviewList) {
        this.reviewList = reviewList;
    }

    /**
     * ReviewList is an inner class, not a static one. Each instance keeps a reference to its
     * enclosing QueryAnnualreviewRecordBean, needs one in order to be created, and serializes it
     * along with itself.
     */
    public class ReviewList implements Serializable {

        private String audit_status;
        private String cardNo;
        private String submitDate;

        /**
         * Exposes the field audit_status under the bean property name auditStatus.
         */
        public String getAuditStatus(){
            return audit_status;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getSubmitDate() {
            return submitDate;
        }

        public void setAuditStatus(String audit_status) {
            this.audit_status = audit_status;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setSubmitDate(String submitDate) {
            this.submitDate = submitDate;
        }
    }
}
