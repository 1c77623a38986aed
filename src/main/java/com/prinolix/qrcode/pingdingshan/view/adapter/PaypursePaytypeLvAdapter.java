/*
 * Lists pay ways as radio-button rows from item_paytype and keeps the chosen index itself, so only
 * the row at that index is drawn checked. A screen sets the index when a row is tapped and reads
 * the chosen code through getPaytypeCode.
 */
package com.prinolix.qrcode.pingdingshan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.toolbean.PaytypePrepayBean;

import java.util.ArrayList;

/**
 * The pay way rows; one is chosen, the first until another is set.
 */
public class PaypursePaytypeLvAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<? extends PaytypePrepayBean> payTypes;
    /**
     * Index into payTypes; it selects a pay way only while it is below payTypes.size().
     */
    private int paytypePosition;

    public PaypursePaytypeLvAdapter(Context context, ArrayList<? extends PaytypePrepayBean> payTypes) {
        this.context = context;
        this.payTypes = payTypes;
    }

    /**
     * Only stores the index; the radio buttons change once the list redraws, for example after
     * notifyDataSetChanged.
     */
    public void setPaytypePosition(int position) {
        paytypePosition = position;
    }

    /**
     * The code of the chosen pay way, "" while there is none.
     */
    public String getPaytypeCode() {
        // With an empty list, index 0 is not below size 0, so "" comes back and the list is not
        // read.
        return paytypePosition < payTypes.size() ? payTypes.get(paytypePosition).getPayWayCode() : "";
    }

    @Override
    public int getCount() {
        return payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_paytype, parent, false);
        }
        RadioButton payType = convertView.findViewById(R.id.rb_paytype);
        payType.setText(payTypes.get(position).getPayWayName());
        // Set on every bind, so a recycled row drops a check left over from another position.
        payType.setChecked(position == paytypePosition);
        return convertView;
    }
}
