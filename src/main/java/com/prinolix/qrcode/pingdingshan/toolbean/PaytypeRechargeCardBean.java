package com.prinolix.qrcode.pingdingshan.toolbean;

/**
 * A "prepay" pay way of the param config, as a row of the cloud recharge's pay way list.
 */
public class PaytypeRechargeCardBean extends PaytypePrepayBean {
}
