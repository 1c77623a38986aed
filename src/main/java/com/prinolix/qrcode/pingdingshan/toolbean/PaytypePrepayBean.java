/*
 * Holds a pay way's code and display name. PaytypeRechargeCardBean extends it without adding
 * fields, so both lists share this shape.
 */
package com.prinolix.qrcode.pingdingshan.toolbean;

/**
 * A "prepay" pay way of the param config, as a row of the pay way list.
 */
public class PaytypePrepayBean {

    private String payWayCode;
    private String payWayName;

    public String getPayWayCode() {
        return payWayCode;
    }

    public void setPayWayCode(String payWayCode) {
        this.payWayCode = payWayCode;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }
}
