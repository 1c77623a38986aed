// Stand-in for the quick adapter library (com.chad.library): a RecyclerView adapter that inflates
// one row layout and hands each row to convert(). Written from this project's calls only.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * K is always BaseViewHolder in this project, so rows are held by a plain BaseViewHolder.
 * A null list counts as empty.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Rows fade in the first time they are shown. */
    public static final int ALPHAIN = 0x00000001;

    private static final long ALPHAIN_DURATION_MS = 300;

    /** Row layout; subclasses may set it after calling the one-argument constructor. */
    protected int mLayoutResId;

    private List<T> data;
    private boolean alphaIn;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** Fills one row. */
    protected abstract void convert(K helper, T item);

    /** Replaces all rows and redraws the list. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void openLoadAnimation(int animationType) {
        alphaIn = animationType == ALPHAIN;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        return (K) new BaseViewHolder(row);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
        if (alphaIn && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(ALPHAIN_DURATION_MS).start();
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the data rows. The library's adapter also counts header, footer, empty and
        // load-more views, none of which this stub has.
        return data.size();
    }
}
