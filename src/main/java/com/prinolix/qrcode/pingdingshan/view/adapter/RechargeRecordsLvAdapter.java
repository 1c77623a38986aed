/*
 * Reuses ConsumRecordsLvAdapter unchanged, so recharge rows bind the same item_records layout and
 * its four fields, the card number included.
 */
package com.prinolix.qrcode.pingdingshan.view.adapter;

import android.content.Context;

import com.prinolix.qrcode.pingdingshan.toolbean.ConsumrecordsBean;

import java.util.ArrayList;

/**
 * Recharge rows, which carry the card they recharged.
 */
public class RechargeRecordsLvAdapter extends ConsumRecordsLvAdapter {

    public RechargeRecordsLvAdapter(Context context, ArrayList<ConsumrecordsBean> records) {
        super(context, records);
    }
}
