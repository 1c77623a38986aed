/*
 * A ViewPager adapter that makes one ImageView per QueryNewsListItem, loads its contentImage with
 * Picasso, and opens ActivityNowTitleWeb with the item's id and name on a tap. Pages are built in
 * instantiateItem and removed in destroyItem, and each view serves as its own page key.
 * setImageList only swaps the list, so the caller calls notifyDataSetChanged afterwards to rebuild
 * the pages.
 */
package com.prinolix.qrcode.pingdingshan.view.adapter;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinolix.qrcode.pingdingshan.activity.ActivityNowTitleWeb;
import com.prinolix.qrcode.pingdingshan.parent.ParentActivity;
import com.squareup.picasso.Picasso;
import com.valteren.whpe.qrcode.bean.ack.QueryNewsListItem;

import java.util.ArrayList;

/**
 * The home banner: one picture per top news item; a tap opens the item's content.
 */
public class HomeTopPagerAdapter extends PagerAdapter {
    private final ParentActivity activity;
    private ArrayList<QueryNewsListItem> imageList = new ArrayList<>();

    public HomeTopPagerAdapter(ParentActivity activity) {
        this.activity = activity;
    }

    /**
     * A null list shows no page.
     */
    public void setImageList(ArrayList<QueryNewsListItem> imageList) {
        // Keeps the caller's list by reference, so changes made to it later appear on the next
        // rebuild.
        this.imageList = imageList == null ? new ArrayList<QueryNewsListItem>() : imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured per page, so each page opens its own entry even after the list is swapped.
        final QueryNewsListItem item = imageList.get(position);
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Picasso loads in the background; CENTER_CROP fills the page and cuts off whatever
        // overflows.
        Picasso.with(activity).load(item.getContentImage()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", item.getContentId());
                bundle.putString("webtitle", item.getContentName());
                activity.transAty(ActivityNowTitleWeb.class, bundle);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page is a fresh view and nothing is reused, so removing it from the container is
        // all the cleanup needed.
        container.removeView((View) object);
    }

    /**
     * Every page is built again after notifyDataSetChanged, so a reload shows the new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
