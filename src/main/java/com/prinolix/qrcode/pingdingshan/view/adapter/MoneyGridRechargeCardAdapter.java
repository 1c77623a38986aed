/*
 * Supplies the amount strings to the grid, one item_money cell per entry, with the string as the
 * item and the position as the id. The adapter keeps no selection of its own; the chosen cell is
 * held by the grid.
 */
package com.prinolix.qrcode.pingdingshan.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;

/**
 * The amount cells. The grid's choice mode is single: it activates the checked cell, which then
 * shows selected.
 */
public class MoneyGridRechargeCardAdapter extends BaseAdapter {

    private final Context context;
    private final String[] moneys;

    public MoneyGridRechargeCardAdapter(Context context, String[] moneys) {
        this.context = context;
        this.moneys = moneys;
    }

    @Override
    public int getCount() {
        return moneys.length;
    }

    @Override
    public Object getItem(int position) {
        return moneys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The later cast needs item_money's root to be a TextView; the text is set on every call,
        // so a recycled cell shows its new amount.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_money, parent, false);
        }
        ((TextView) convertView).setText(moneys[position]);
        return convertView;
    }
}
