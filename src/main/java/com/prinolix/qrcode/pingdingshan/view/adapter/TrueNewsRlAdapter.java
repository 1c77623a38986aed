/*
 * A RecyclerView adapter that binds each TrueNewsBean's title, summary and picture into a
 * TrueNewsRlHolder inflated from item_true_news. Clicks go through the listener handed to each
 * holder when it is created, and setNewsList replaces the whole list at once.
 */
package com.prinolix.qrcode.pingdingshan.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prinolix.qrcode.pingdingshan.R;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.prinolix.qrcode.pingdingshan.toolbean.TrueNewsBean;
import com.prinolix.qrcode.pingdingshan.view.adapter.holder.TrueNewsRlHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The home news list: title, summary and picture of each item.
 */
public class TrueNewsRlAdapter extends RecyclerView.Adapter<TrueNewsRlHolder> {
    private final ParentActivity activity;
    private ArrayList<TrueNewsBean> newsList = new ArrayList<>();
    private TrueNewsRlHolder.MyItemClickListener itemClickListener;

    public TrueNewsRlAdapter(ParentActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the caller's list by reference and sends no notification; the caller calls
     * notifyDataSetChanged afterwards.
     */
    public void setNewsList(ArrayList<TrueNewsBean> newsList) {
        this.newsList = newsList;
    }

    /**
     * Call this before the RecyclerView creates rows: each holder keeps the listener it was built
     * with, so rows made earlier keep the old listener or none.
     */
    public void setItemClickListener(TrueNewsRlHolder.MyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public TrueNewsRlHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrueNewsRlHolder(LayoutInflater.from(activity).inflate(R.layout.item_true_news, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(TrueNewsRlHolder holder, int position) {
        TrueNewsBean bean = newsList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvInfo.setText(bean.getInfo());
        // Picasso loads the img address in the background into the reused ImageView and cancels
        // any earlier load aimed at the same view.
        Picasso.with(activity).load(bean.getImg()).into(holder.ivImg);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Stable ids are on: the position stands for the row, as the list is replaced as a whole.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
