/*
 * Holds four values of one response as a plain mutable bean with no logic; each getter returns
 * whatever the matching setter last stored, and nothing is validated or converted.
 */
package com.prinolix.qrcode.pingdingshan.net.getbean;

/**
 * Description:查询订单改造返回
 */

public class CardCarefulBean {

    private String plateOrderId;
    /**
     * Kept as text, so no number parsing or rounding happens here.
     */
    private String reviewAmount;
    /**
     * Defaults to false when the response never sets it.
     */
    private boolean insurePay;
    private String insurePayUrl;

    public String getPlateOrderId() {
        return plateOrderId;
    }

    public String getReviewAmount() {
        return reviewAmount;
    }

    public boolean getInsurePay() {
        return insurePay;
    }

    public String getInsurePayUrl() {
        return insurePayUrl;
    }

    public void setPlateOrderId(String plateOrderId) {
        this.plateOrderId = plateOrderId;
    }

    public void setReviewAmount(String reviewAmount) {
        this.reviewAmount = reviewAmount;
    }

    public void setInsurePay(boolean insurePay) {
        this.insurePay = insurePay;
    }

    public void setInsurePayUrl(String insurePayUrl) {
        this.insurePayUrl = insurePayUrl;
    }
}
