/*
 * Each row's views are found by id once and then served from a per-holder cache, and the setText
 * helpers return the holder so several calls can be chained on one line.
 */
package com.veldelix.doctor.common.widget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * RecyclerView holder that finds the row's views by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    /**
     * Reads the cache first and searches itemView only on a miss. An id that is not in the row is
     * stored as null, which reads back as a miss, so that id is searched again on every call.
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        // The view under viewId must be a TextView, or the cast throws ClassCastException.
        TextView view = (TextView) getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setText(int viewId, int strId) {
        TextView view = (TextView) getView(viewId);
        view.setText(strId);
        return this;
    }
}
