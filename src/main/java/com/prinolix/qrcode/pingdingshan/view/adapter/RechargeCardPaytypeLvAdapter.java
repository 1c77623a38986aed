/*
 * Narrows the parent adapter to PaytypeRechargeCardBean lists; the rows, the chosen index and
 * getPaytypeCode all work as in PaypursePaytypeLvAdapter.
 */
package com.prinolix.qrcode.pingdingshan.view.adapter;

import android.content.Context;

import com.prinolix.qrcode.pingdingshan.toolbean.PaytypeRechargeCardBean;

import java.util.ArrayList;

/**
 * The pay way rows of the cloud recharge; one is chosen, the first until another is set.
 */
public class RechargeCardPaytypeLvAdapter extends PaypursePaytypeLvAdapter {

    public RechargeCardPaytypeLvAdapter(Context context, ArrayList<PaytypeRechargeCardBean> payTypes) {
        super(context, payTypes);
    }
}
