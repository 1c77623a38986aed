/*
 * A ListView adapter that inflates item_records and fills its four text views from one
 * ConsumrecordsBean per position. The count, the items and the rows come straight from the list
 * reference passed in, and the position serves as the id.
 */
package com.prinolix.qrcode.pingdingshan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.toolbean.ConsumrecordsBean;

import java.util.ArrayList;

/**
 * Record rows: date, amount, type and, where it has one, card. Shows the caller's own list, which
 * the caller refills before notifyDataSetChanged.
 */
public class ConsumRecordsLvAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to format the amount string.
     */
    private Context context;
    private ArrayList<ConsumrecordsBean> records;

    public ConsumRecordsLvAdapter(Context context, ArrayList<ConsumrecordsBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when ListView has no recycled row to hand back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_records, parent, false);
        }
        // All four fields are set on every call, so a reused row never keeps an earlier record's
        // text; the amount is formatted through consumrecords_money with getMoney as its argument.
        ConsumrecordsBean record = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(record.getDate());
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(context.getString(R.string.consumrecords_money, record.getMoney()));
        ((TextView) convertView.findViewById(R.id.tv_paytype)).setText(record.getPaytype());
        ((TextView) convertView.findViewById(R.id.tv_cardno)).setText(record.getCardNo());
        return convertView;
    }
}
