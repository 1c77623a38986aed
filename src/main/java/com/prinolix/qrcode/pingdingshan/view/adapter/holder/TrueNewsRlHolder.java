/*
 * Holds a news row's title, summary and image views for the adapter to fill, and reports taps on
 * the whole row to the listener given when the holder was built.
 */
package com.prinolix.qrcode.pingdingshan.view.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinolix.qrcode.pingdingshan.R;

/**
 * The views of one news row; a tap reports the row's position to the listener.
 */
public class TrueNewsRlHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    public final TextView tvTitle, tvInfo;
    public final ImageView ivImg;
    private final MyItemClickListener listener;

    public TrueNewsRlHolder(View itemView, MyItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        tvTitle = itemView.findViewById(R.id.tv_news_title);
        tvInfo = itemView.findViewById(R.id.tv_news_info);
        ivImg = itemView.findViewById(R.id.iv_news_img);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener, taps do nothing. getAdapterPosition returns
        // RecyclerView.NO_POSITION, which is -1, while the row is being removed or its data waits
        // for a layout, and that value is passed on unchanged.
        if (listener != null) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
